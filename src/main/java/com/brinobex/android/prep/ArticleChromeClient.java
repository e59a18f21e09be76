/*
 * Forwards a web view's load progress to the host activity's window progress bar, rescaled to that
 * bar's range.
 */
package com.brinobex.android.prep;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows the article page's load progress in the window's progress bar.
 */
class ArticleChromeClient extends WebChromeClient {

    final ArticleViewActivity articleActivity;
    private final SherlockFragmentActivity hostActivity;

    ArticleChromeClient(ArticleViewActivity articleActivity, SherlockFragmentActivity hostActivity) {
        this.articleActivity = articleActivity;
        this.hostActivity = hostActivity;
    }

    /**
     * Web view progress runs from 0 to 100, so 45 becomes 4500 and a finished page becomes 10000,
     * the bar's full mark.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The window's progress runs from 0 to 10000.
        hostActivity.setSupportProgress(newProgress * 100);
    }
}

package com.brinobex.android.prep;

import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The client for an article loaded by url. ArticleViewActivity always renders the content
 * instead, so this is never used.
 */
class ArticleWebViewClient2 extends WebViewClient {

    ArticleWebViewClient2(ArticleViewActivity articleActivity, SherlockFragmentActivity hostActivity) {
    }
}

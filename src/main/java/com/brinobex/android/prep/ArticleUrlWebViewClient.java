/*
 * Declares a web view client that keeps none of its constructor's arguments and overrides nothing,
 * so it acts as the default client.
 */
package com.brinobex.android.prep;

import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The client for an article loaded by url. ArticleViewActivity always renders the content
 * instead, so this is never used.
 */
class ArticleUrlWebViewClient extends WebViewClient {

    ArticleUrlWebViewClient(ArticleViewActivity articleActivity, SherlockFragmentActivity hostActivity) {
    }
}

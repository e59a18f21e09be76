/*
 * Keeps the WebView on the advert page. Navigation to the current URL or to about:blank stays
 * inside. Any other URL goes to the click handler as message 100, with the URL as its payload.
 */
package com.brinobex.android.ad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinobex.android.ads.AdClickHandler;
import com.brinobex.android.util.Logger;

class AdWebViewClient extends WebViewClient
{
	final AdLoader loader;
	private final AdClickHandler clickHandler;

	AdWebViewClient(AdLoader loader, final AdClickHandler clickHandler)
	{
		super();
		this.loader = loader;
		this.clickHandler = clickHandler;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean retVal = false;
		// The current URL is matched exactly and case-sensitively; about:blank is matched ignoring
		// case.
		if(!url.equals(loader.getCurrentUrl()) && !"about:blank".equalsIgnoreCase(url))
		{
			Logger.log("AdLoader", "the URL was NOT default, load external");
			// Any other URL goes to clickHandler as message 100, ahead of queued work, and returning true
			// keeps the WebView from loading it.
			clickHandler.sendMessageAtFrontOfQueue(clickHandler.obtainMessage(100, url));
			retVal = true;
		}
		else
		{
			Logger.log("AdLoader", "the URL was default, load inside");
			view.loadUrl(url);
		}
		return retVal;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
	{
		Logger.log("AdLoader", "doUpdateVisitedHistory -- "+url);
		// Catches a navigation that reached history without being intercepted: it stops the load,
		// steps back and reports the URL as a click.
		if(!url.equals(loader.getCurrentUrl()) && !"about:blank".equalsIgnoreCase(url))
		{
			view.stopLoading();
			view.goBack();
			clickHandler.sendMessageAtFrontOfQueue(clickHandler.obtainMessage(100, url));
		}
	}
}

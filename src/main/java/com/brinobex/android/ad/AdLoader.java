/*
 * Sets up a WebView to show one advert page and owns the parts that drive it. The constructor
 * configures and hides the view and registers the listener that builds the animations. It also
 * creates the script bridge with its hide and reload timers, and installs the client that routes
 * outside links to the click handler. loadUrl and setUrl only record the URL; loadInBackground
 * fetches it, and onResume calls it. onPause and onDestroy cancel the timers and blank the view.
 */
package com.brinobex.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;
import com.brinobex.android.ads.AdClickHandler;
import com.brinobex.android.util.Logger;

import java.io.File;

public class AdLoader
{
	final WebView webView;
	final Button closeButton;
	final AnimationDirection animation;
	final AnimatorSet showAnimator;
	final AnimatorSet hideAnimator;
	final AdBridge bridge;
	Handler handler;
	Runnable hideRunnable;
	private Runnable reloadRunnable;
	private String currentUrl;

	private AdLoader(WebView wv, Button btn, AnimationDirection a) {
		webView = wv;
		closeButton = btn;
		animation = a;
		// Only records about:blank as the current URL; nothing loads until loadInBackground runs.
		loadUrl("about:blank");
		// Both sets start empty and are shared with the bridge; AdLayoutListener fills them after
		// the first layout.
		showAnimator = new AnimatorSet();
		hideAnimator = new AnimatorSet();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.OFF);
		webSettings.setSupportZoom(false);
		webSettings.setSupportMultipleWindows(false);

		final AdClickHandler clickHandler = AdClickHandler.create(webView.getContext());

		// The button also starts fully transparent, so its fade-in runs from alpha 0.
		if(closeButton != null) {
			closeButton.setVisibility(View.GONE);
			ViewHelper.setAlpha(closeButton, 0f);
		}
		webView.setVisibility(View.INVISIBLE);
		webView.getViewTreeObserver().addOnGlobalLayoutListener(new AdLayoutListener(this));
		bridge = new AdBridge(webView, closeButton, clickHandler, showAnimator, hideAnimator);
		if(closeButton != null)
			closeButton.setOnClickListener(new AdClickListener(this));

		// Handler binds to the constructing thread's Looper, so create needs a thread with a
		// Looper, and the timers run on that thread.
		handler = new Handler();
		hideRunnable = new HideRunnable(this);
		reloadRunnable = new ReloadRunnable(this);
		bridge.setTimers(handler, hideRunnable, reloadRunnable);
		// Page scripts reach the bridge's @JavascriptInterface methods under this name. Before API 17
		// a page could reach every public method through reflection, so the bridge is left out there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(bridge, "BHMAndroid");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new AdWebViewClient(this, clickHandler));
		webView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void loadUrl(String url) {
		setUrl(url, false);
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setUrl(String url, boolean local) {
		if (local) {
			url = getCacheUrl(webView.getContext(), url);
		}
		currentUrl = url;
	}

	public void loadInBackground() {
		new LoadThread(this).start();
	}

	/**
	 * Cancels both timers before blanking the page, so no hide or reload fires while paused.
	 */
	public void onPause() {
		Logger.log("AdLoader", "AdLoader.onPause()");
		if(webView != null) {
			bridge.cancelTimers(true, true);
			webView.stopLoading();
			webView.pauseTimers();
			webView.loadUrl("about:blank");
		}
	}

	public void onResume() {
		Logger.log("AdLoader", "AdLoader.onResume()");
		if(webView != null) {
			webView.resumeTimers();
			loadInBackground();
		}
	}

	public void onDestroy() {
		Logger.log("AdLoader", "AdLoader.onDestroy()");
		if(webView != null) {
			bridge.cancelTimers(true, true);
			webView.stopLoading();
			webView.loadUrl("about:blank");
		}
	}

	public static File getCacheFile(Context c)
	{
		return getCacheFile(c, null);
	}

	/**
	 * For forUrl "x" this gives cacheDir/adCache/advert_x.html; null gives advert.html in the same
	 * folder.
	 */
	public static File getCacheFile(Context c, String forUrl)
	{
		final File cDir = new File(c.getCacheDir() + File.separator + "adCache");
		return new File(cDir, forUrl != null ? "advert_" + forUrl + ".html" : "advert.html");
	}

	public static String getCacheUrl(Context c, String defaultUrl)
	{
		return resolveUrl(c, defaultUrl, null);
	}

	/**
	 * Returns a file URI for the cached page when that file exists, otherwise defaultUrl
	 * unchanged.
	 */
	public static String resolveUrl(Context c, String defaultUrl, String forUrl)
	{
		final File f = getCacheFile(c, forUrl);
		if(f.exists())
			defaultUrl = Uri.fromFile(f).toString();
		return defaultUrl;
	}

	public static AdLoader create(WebView wv, Button btn, String url, boolean local, AnimationDirection a)
	{
		AdLoader adLoader = new AdLoader(wv, btn, a);
		adLoader.setUrl(url, local);
		return adLoader;
	}
}

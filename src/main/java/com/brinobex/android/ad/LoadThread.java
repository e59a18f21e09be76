/*
 * Loads the loader's current URL on a background thread at priority 4, just below normal; any
 * exception hides the ad.
 */
package com.brinobex.android.ad;

class LoadThread extends Thread
{
	final AdLoader loader;

	LoadThread(AdLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run()
	{
		setPriority(4);
		boolean success = false;
		try
		{
			loader.webView.loadUrl(loader.getCurrentUrl());
			success = true;
		}
		catch(Exception e) {}

		if(!success)
			loader.bridge.showAd(false);
	}
}

/*
 * Timed hide: drops any other pending copy of itself, then requests hiding through the bridge.
 */
package com.brinobex.android.ad;

import com.brinobex.android.util.Logger;

class HideRunnable implements Runnable
{
	final AdLoader loader;

	HideRunnable(AdLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run() {
		Logger.log("AdLoader", "Hit mTimedHideRunnable");
		loader.handler.removeCallbacks(this);
		loader.bridge.showAd(false);
	}
}

/*
 * Timed reload: clears its own and the pending hide callbacks, then reloads the current URL on a
 * LoadThread.
 */
package com.brinobex.android.ad;

import com.brinobex.android.util.Logger;

class ReloadRunnable implements Runnable
{
	final AdLoader loader;

	ReloadRunnable(AdLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run() {
		Logger.log("AdLoader", "Hit mTimedReloadRunnable");
		loader.handler.removeCallbacks(this);
		loader.handler.removeCallbacks(loader.hideRunnable);
		loader.loadInBackground();
	}
}

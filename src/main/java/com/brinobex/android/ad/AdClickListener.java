/*
 * Click listener for the close button; it asks the loader's bridge to hide the ad.
 */
package com.brinobex.android.ad;

import android.view.View;

class AdClickListener implements View.OnClickListener
{
	final AdLoader loader;

	AdClickListener(AdLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void onClick(View v) { loader.bridge.showAd(false); }
}

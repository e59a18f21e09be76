/*
 * Showing makes both views visible, plays the show animation when it is ready, and restarts the
 * hide and reload timers. Hiding plays the hide animation when it is ready, or else sets both
 * views to GONE at once.
 */
package com.brinobex.android.ad;

import android.view.View;

/**
 * Applies one showAd request on the click handler's thread.
 */
class VisibilityRunnable implements Runnable
{
	final AdBridge bridge;
	private final boolean visible;

	VisibilityRunnable(AdBridge bridge, boolean visible)
	{
		this.bridge = bridge;
		this.visible = visible;
	}

	@Override
	public void run()
	{
		bridge.visible = visible;
		if(visible)
		{
			if(bridge.webView.getVisibility() != View.VISIBLE)
			{
				bridge.webView.setVisibility(View.VISIBLE);
			}

			// A set counts as ready only after the layout listener has filled it and the matching
			// flag allows it.
			if(AdBridge.isAnimating(bridge.showAnimator) && bridge.canShow)
			{
				bridge.showAnimator.start();
			}

			if(bridge.closeButton != null && bridge.closeButton.getVisibility() != View.VISIBLE)
				bridge.closeButton.setVisibility(View.VISIBLE);
			//schedule visibility timers
			bridge.scheduleTimers(true, true);
		}
		else
		{
			if(AdBridge.isAnimating(bridge.hideAnimator) && bridge.canHide)
			{
				bridge.hideAnimator.start();
			}
			else
			{
				if(bridge.closeButton != null && bridge.closeButton.getVisibility() != View.GONE)
					bridge.closeButton.setVisibility(View.GONE);
				if(bridge.webView.getVisibility() != View.GONE)
				{
					bridge.webView.setVisibility(View.GONE);
				}
			}
		}
	}
}

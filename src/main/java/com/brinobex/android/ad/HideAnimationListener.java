/*
 * Updates the bridge's flags as the hide animation runs. Its start blocks a second hide and its
 * end allows the next show, so show and hide animations alternate.
 */
package com.brinobex.android.ad;

import com.nineoldandroids.animation.Animator;

class HideAnimationListener implements Animator.AnimatorListener
{
	final AdBridge bridge;

	HideAnimationListener(AdBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canHide = false;
		}
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canShow = true;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{}

	@Override
	public void onAnimationRepeat(Animator animation)
	{}
}

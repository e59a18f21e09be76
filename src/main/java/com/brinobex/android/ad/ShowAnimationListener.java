/*
 * Updates the bridge's flags as the show animation runs. Its start blocks a second show and its
 * end allows a hide, so it alternates with the hide listener.
 */
package com.brinobex.android.ad;

import com.nineoldandroids.animation.Animator;

class ShowAnimationListener implements Animator.AnimatorListener
{
	final AdBridge bridge;

	ShowAnimationListener(AdBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onAnimationStart(Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canShow = false;
		}
	}

	@Override
	public void onAnimationEnd(Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canHide = true;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation)
	{}

	@Override
	public void onAnimationRepeat(Animator animation)
	{}
}

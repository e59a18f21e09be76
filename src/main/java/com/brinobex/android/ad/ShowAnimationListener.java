package com.brinobex.android.ad;

/**
 * Passes the turn from show to hide: clearing canShow blocks a second show, and setting canHide
 * allows the hide.
 */
class ShowAnimationListener implements com.nineoldandroids.animation.Animator.AnimatorListener
{
	final AdBridge bridge;

	ShowAnimationListener(AdBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canShow = false;
		}
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canHide = true;
		}
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation)
	{}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation)
	{}
}

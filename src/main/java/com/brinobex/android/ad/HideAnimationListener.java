package com.brinobex.android.ad;

/**
 * Mirror of ShowAnimationListener: clears canHide and sets canShow, handing the turn back to show.
 */
class HideAnimationListener implements com.nineoldandroids.animation.Animator.AnimatorListener
{
	final AdBridge bridge;

	HideAnimationListener(AdBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canHide = false;
		}
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canShow = true;
		}
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animation)
	{}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation)
	{}
}

package com.brinobex.android.ad;

/**
 * Mirror of ShowAnimationListener: clears canHide and sets canShow, handing the turn back to show.
 */
class HideAnimationListener implements com.a.a.b
{
	final AdBridge bridge;

	HideAnimationListener(AdBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void a(com.a.a.a_2 animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canHide = false;
		}
	}

	@Override
	public void b(com.a.a.a_2 animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canShow = true;
		}
	}

	@Override
	public void c(com.a.a.a_2 animation)
	{}
}

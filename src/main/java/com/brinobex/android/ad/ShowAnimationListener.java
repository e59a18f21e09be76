package com.brinobex.android.ad;

/**
 * Passes the turn from show to hide: clearing canShow blocks a second show, and setting canHide
 * allows the hide.
 */
class ShowAnimationListener implements com.a.a.b
{
	final AdBridge bridge;

	ShowAnimationListener(AdBridge bridge)
	{
		this.bridge = bridge;
	}

	@Override
	public void a(com.a.a.a_2 animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canShow = false;
		}
	}

	@Override
	public void b(com.a.a.a_2 animation)
	{
		synchronized(bridge.lock)
		{
			bridge.canHide = true;
		}
	}

	@Override
	public void c(com.a.a.a_2 animation)
	{}
}

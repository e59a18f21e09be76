package com.brinobex.android.ad;

import android.os.Handler;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.brinobex.android.ads.AdClickHandler;
import com.brinobex.android.util.Logger;

/**
 * Called from page scripts and from the host. Visibility changes are posted to clickHandler rather than
 * made here.
 */
public class AdBridge
{
	/**
	 * delay in millis to hide the ad automatically
	 */
	private long hideDelay;
	/**
	 * delay in millis to reload the advert automatically
	 */
	private long reloadDelay;
	WebView webView;
	Button closeButton;
	private AdClickHandler clickHandler;
	Animator showAnimator;
	Animator hideAnimator;
	Object lock;
	/**
	 * canShow and canHide are handed back and forth by the animation listeners under lock, so show
	 * and hide alternate; the first request can only be a show.
	 */
	volatile boolean canShow;
	volatile boolean canHide;
	volatile boolean visible;
	private Handler handler;
	private Runnable hideRunnable;
	private Runnable reloadRunnable;
	/**
	 * This cancels out in scheduleTimers, so its clock base never affects when timers fire.
	 */
	private final long startTime;

	public AdBridge(WebView webView, Button btn, AdClickHandler clickHandler, Animator show, Animator hide)
	{
		hideDelay = -1L;  // i.e. use the default
		reloadDelay = -1L;  // i.e. use the default
		this.webView = webView;
		closeButton = btn;
		this.clickHandler = clickHandler;
		showAnimator = show;
		hideAnimator = hide;
		lock = new Object();
		canShow = true;
		canHide = false;
		visible = true;
		handler = null;
		hideRunnable = null;
		reloadRunnable = null;
		startTime = System.currentTimeMillis();
		showAnimator.addListener(new ShowAnimationListener(this));
		hideAnimator.addListener(new HideAnimationListener(this));
	}

	public void setTimers(Handler h, Runnable hide, Runnable reload)
	{
		handler = h;
		hideRunnable = hide;
		reloadRunnable = reload;
	}

	public void scheduleTimers(boolean hide, boolean reload)
	{
		if(handler != null)
		{
			// hide after 30 seconds and reload after 2 minutes unless other delays were set
			if(hideRunnable != null && hide)
			{
				// Removing first means a reschedule restarts the countdown instead of adding a
				// second one.
				handler.removeCallbacks(hideRunnable);
				// startTime + lag equals uptimeMillis, so the target is now plus the delay on the
				// uptime clock. For example, hideDelay -1 fires 30000 ms from now.
				long lag = SystemClock.uptimeMillis() - startTime;
				handler.postAtTime(hideRunnable, startTime+lag+(hideDelay > 0 ? hideDelay : 30000L));
				Logger.log("AdLoader", "Setting timedHide for "+(startTime+lag+(hideDelay > 0 ? hideDelay : 30000L)));
				Logger.log("AdLoader", "timedHide stats: "+startTime+" :: "+lag+" :: "+hideDelay);
			}
			if(reloadRunnable != null && reload)
			{
				handler.removeCallbacks(reloadRunnable);
				long lag = SystemClock.uptimeMillis() - startTime;
				handler.postAtTime(reloadRunnable, startTime+lag+(reloadDelay > 0 ? reloadDelay : 120000L));
				Logger.log("AdLoader", "Setting timedReload for "+(startTime+lag+(reloadDelay > 0 ? reloadDelay : 120000L)));
				Logger.log("AdLoader", "timedReload stats: "+startTime+" :: "+lag+" :: "+reloadDelay);
			}
		}
	}

	public void cancelTimers(boolean cancelHide, boolean cancelReload)
	{
		if(handler != null)
		{
			if(hideRunnable != null && cancelHide)
				handler.removeCallbacks(hideRunnable);
			if(reloadRunnable != null && cancelReload)
				handler.removeCallbacks(reloadRunnable);
		}
	}

	public static boolean isAnimating(ObjectAnimator anim)
	{
		return anim != null && anim.getTarget() != null;
	}

	/**
	 * Looks only at the first child; a null or childless set counts as not animating.
	 */
	public static boolean isAnimating(AnimatorSet anim)
	{
		boolean result = false;
		if(anim != null)
			for(Animator child : anim.getChildAnimations())
			{
				// only the first child is checked
				result = isAnimating(child);
				break;
			}
		return result;
	}

	public static boolean isAnimating(Animator anim)
	{
		// Any other type counts as not animating.
		return anim instanceof AnimatorSet ? isAnimating((AnimatorSet)anim) : anim instanceof ObjectAnimator ? isAnimating((ObjectAnimator)anim) : false;
	}

	/**
	 * Sets the delay in millis after which the ad is hidden; non-positive values use the default.
	 *
	 * @param delay
	 */
	@JavascriptInterface
	public void setHideDelay(long delay)
	{
		hideDelay = delay;
		//timer has changed, reset
		scheduleTimers(true, false);
	}

	/**
	 * Sets the delay in millis after which the ad is reloaded; non-positive values use the default.
	 *
	 * @param delay
	 */
	@JavascriptInterface
	public void setReloadDelay(long delay)
	{
		reloadDelay = delay;
		//timer has changed, reset
		scheduleTimers(false, true);
	}

	@JavascriptInterface
	public boolean supportsJSTimers()
	{
		return true;
	}

	/**
	 * Allow the javascript from the ad to control whether the advert is visible or not.
	 *
	 * @param visible whether the ad should be shown
	 */
	@JavascriptInterface
	public void showAd(final boolean visible)
	{
		Logger.log("AdLoader", "Should show ad? "+(visible ? "TRUE" : "FALSE"));
		// Script calls arrive off the UI thread, so the view change is posted to clickHandler, ahead of
		// anything already queued.
		clickHandler.postAtFrontOfQueue(new VisibilityRunnable(this, visible));
	}
}

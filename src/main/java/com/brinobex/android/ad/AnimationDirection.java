/*
 * How the ad enters: UP from below, DOWN from above, or instantly.
 */
package com.brinobex.android.ad;

public enum AnimationDirection
{
	NOANIMATION,
	UP,
	DOWN
}

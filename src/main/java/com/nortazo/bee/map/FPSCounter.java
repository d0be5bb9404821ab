/*
 * Estimates frames per second from per-frame durations, updating fps once at least a second has
 * built up and then starting a new window.
 */
package com.nortazo.bee.map;

import android.os.SystemClock;

/*====================================================================*/

/**
 * BumbleBee
 */
public class FPSCounter {
	public static final int SECOND = 1000;

	public float	fps;
	
	private int		mMillis;
	private int		mFrames;
	private long	mStartTime;

	public FPSCounter() {
		reset();
	}

	public void reset() {
		fps = 0f;
		mMillis = mFrames = 0;
		mStartTime = SystemClock.uptimeMillis();
	}
	
	/**
	 * This uses elapsed time, sleeps included.
	 */
	public void frame() {
		long	c = SystemClock.uptimeMillis();
		
		frame((int)(c - mStartTime));
		mStartTime = c;
	}

	public void frame(int millis) {
		mMillis += millis;
		mFrames++;
		if (mMillis >= SECOND) {
			// Example: 48 frames over 1020 ms gives 48 * 1000 / 1020, about 47.1.
			fps = mFrames * (float)SECOND / mMillis;
			mMillis = 0;
			mFrames = 0;
		}
	}
}

/*
 * A goodie drawn by AnimFrame, with a countdown ring whose length is the goodie lifetime from the
 * config times the thread's time-doubling factor.
 */
package com.nortazo.bee;

import android.content.Context;

public class AnimSandglass extends AnimFrame {

	private static final int SCORES = 100;

	public AnimSandglass(AnimationsList p, int x, int y) {
		super(p, ItemType.SANDGLASS, ResMan.mSandglass);
		mX = x;
		mY = y;
		// The ring rectangle is built from the current position, so mX and mY must be set before
		// this.
		setTimeIndRadius(mR*1.3f);
		startTimeInd(BeeThread.config.time_to_live_goodie * p.mBeeThread.mTimeDoubling );
	}

	@Override
	public int getColisionScores(long now) {return SCORES;}

	static int mSoundGet;

	public static void SOUND_ALLOCATOR(Context c)
	{
		mSoundGet = ResMan.loadSound(c, R.raw.darkbell, ResMan.PRIORITY_NORMAL);
	}
}

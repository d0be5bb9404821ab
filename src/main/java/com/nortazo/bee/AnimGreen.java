/*
 * Places a bad item, drawn from ResMan.mGreen, at a fixed point with a countdown ring 1.3 times
 * its radius; config.time_to_live_bad times mTimeDoubling sets the countdown. SOUND_ALLOCATOR
 * loads a shared sound into ResMan.mSoundStir.
 */
package com.nortazo.bee;

import android.content.Context;

public class AnimGreen extends AnimFrame {

	public AnimGreen(AnimationsList parent, int x, int y) {
		super(parent, ItemType.GREEN, ResMan.mGreen);
		mX = x;
		mY = y;
		setTimeIndRadius(mR*1.3f);
		startTimeInd(BeeThread.config.time_to_live_bad * mParent.mBeeThread.mTimeDoubling);
	}
	
	public static void SOUND_ALLOCATOR(Context context){
		ResMan.mSoundStir = ResMan.loadSound(context, R.raw.styr, ResMan.PRIORITY_NORMAL);
	}

}

/*
 * Places a heart goodie at a fixed point that plays its appear sound, runs a countdown ring of 35
 * dp, and scores 50 on collision. The countdown length is config.time_to_live_goodie times
 * mTimeDoubling. SOUND_ALLOCATOR must run first so the static sound ids are set.
 */
package com.nortazo.bee;

import android.content.Context;

public class AnimHeart extends AnimFrame {
	private static final int SCORES = 50;
	static int mSoundAppear = 0;
	/**
	 * Loaded here but never played in this class.
	 */
	static int mSoundGet = 0;
	
	public AnimHeart(AnimationsList parent, int x, int y) {
		super(parent, ItemType.HEART, ResMan.mHeart);
		mX = x;
		mY = y;
		startTimeInd(BeeThread.config.time_to_live_goodie * mParent.mBeeThread.mTimeDoubling);
		setTimeIndRadius(35*parent.density);
		ResMan.playSound(mSoundAppear);
	}


	@Override
	public int getColisionScores(long now) {
		return SCORES;
	}
	
	public static void SOUND_ALLOCATOR(Context context){
		mSoundAppear = ResMan.loadSound(context, R.raw.heart_appear, ResMan.PRIORITY_NORMAL);
		mSoundGet = ResMan.loadSound(context, R.raw.heart_get, ResMan.PRIORITY_NORMAL);
	}

}

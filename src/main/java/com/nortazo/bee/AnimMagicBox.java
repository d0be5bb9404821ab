/*
 * Places a goodie from ResMan.mMagicBox with a countdown ring of 1.3 times its starting radius,
 * set by config.time_to_live_goodie times mTimeDoubling. SOUND_ALLOCATOR stores a boom sound and
 * three star sounds in shared ResMan fields.
 */
package com.nortazo.bee;

import android.content.Context;

public class AnimMagicBox extends AnimFrame {

	public AnimMagicBox(AnimationsList parent, int x, int y) {
		super(parent, ItemType.MAGICBOX, ResMan.mMagicBox);
		mX = x;
		mY = y;
		setTimeIndRadius(mR*1.3f);
		startTimeInd(BeeThread.config.time_to_live_goodie * mParent.mBeeThread.mTimeDoubling);
		// Done after the ring radius is set, so the ring keeps 1.3 times the starting radius while
		// mR itself drops to 0.8 of it.
		setRadius(mR*0.8f);
	}
	
	public static void SOUND_ALLOCATOR(Context context){
		ResMan.mSoundMagicBoom = ResMan.loadSound(context, R.raw.magic_box_boom, ResMan.PRIORITY_NORMAL);
		ResMan.mSoundMagicStar1 = ResMan.loadSound(context, R.raw.magic_star1, ResMan.PRIORITY_NORMAL);
		ResMan.mSoundMagicStar2 = ResMan.loadSound(context, R.raw.magic_star2, ResMan.PRIORITY_NORMAL);
		ResMan.mSoundMagicStar3 = ResMan.loadSound(context, R.raw.magic_star3, ResMan.PRIORITY_NORMAL);
	}

}

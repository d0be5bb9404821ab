package com.nortazo.bee;

import android.content.Context;

/**
 * Angry item
 */
public class AnimAngry extends AnimFrame {

    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimAngry(AnimationsList parent, int x, int y) {
        super(parent, ItemType.ANGRY, ResMan.mAngry);
        mX = x;
        mY = y;
        // No setRadius follows here, so the collision radius stays at the default half image size.
        setTimeIndRadius(mR * 1.3f);
        // Uses the goodie lifetime, scaled by mTimeDoubling.
        startTimeInd(BeeThread.config.time_to_live_goodie * parent.mBeeThread.mTimeDoubling);
    }
 
    /**
     * Both ids stay 0 until SOUND_ALLOCATOR has run.
     */
    static int mSoundIn = 0;
    static int mSoundOut = 0; 
    
    public static void SOUND_ALLOCATOR(Context context) {
        mSoundIn = ResMan.loadSound(context, R.raw.angry_up, ResMan.PRIORITY_NORMAL);
        mSoundOut = ResMan.loadSound(context, R.raw.angry_down, ResMan.PRIORITY_NORMAL);
    }
}

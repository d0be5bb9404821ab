package com.nortazo.bee;

import android.content.Context;

/**
 * Bad amanita
 * 
 */
public class AnimAmanita extends AnimFrame {
    
    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimAmanita(AnimationsList parent, int x, int y) {
        // The time ring is sized from mR before setRadius shrinks it, so the ring stays at 1.3
        // times the image radius.
        super(parent, ItemType.AMANITA, ResMan.mAmanita);
        mX = x;
        mY = y;

        setTimeIndRadius(mR * 1.3f);
        startTimeInd(BeeThread.config.time_to_live_bad * parent.mBeeThread.mTimeDoubling);
        setRadius(mR * 0.8f);
    }
    
    public static void SOUND_ALLOCATOR(Context context) {
        // Loads into ResMan.mSoundStir, not a field of this class.
        ResMan.mSoundStir = ResMan.loadSound(context, R.raw.styr, ResMan.PRIORITY_NORMAL);
    }    
}

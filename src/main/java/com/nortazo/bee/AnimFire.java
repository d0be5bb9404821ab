package com.nortazo.bee;

import android.content.Context;

/**
 * Animted Fire 
 */
public class AnimFire extends AnimSimple {
    
    /**
     * Constructor
     * 
     * @param parent animation list for adding animation item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimFire(AnimationsList parent, int x, int y) {
        super(parent, ItemType.NOTHING, ResMan.mFire, 0.1f, 0);
        mX = x;
        mY = y;
        setTimeIndRadius(mR * 1.3f);
        float duration = BeeThread.config.time_to_live_bad * parent.mBeeThread.mTimeDoubling;
        startTimeInd(duration);
        setRadius(mR * 0.8f);        
        // The int cast applies before dividing. The +1 keeps the argument at least 1 for durations
        // under 3.
        mFireStream = ResMan.playSound(mSoundFire, (int) duration / 3 + 1);
    }

    @Override
    public void onStop() {
        // Stops the sound after the base stop handling.
        super.onStop();
        ResMan.stopSound(mFireStream);
    }

    @Override
    public void onCanceled() {
        ResMan.stopSound(mFireStream);
    }
    
    public static void SOUND_ALLOCATOR(Context context) {
        mSoundFire = ResMan.loadSound(context, R.raw.fire, ResMan.PRIORITY_NORMAL);
    }
    
    private static int mSoundFire = 0;    
    private int mFireStream;
}

package com.nortazo.bee;

/**
 * Bad death, death on lethal
 */
public class AnimDeath extends AnimFrame {

    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimDeath(AnimationsList parent, int x, int y) {
        super(parent, ItemType.DEATH, ResMan.mDeath);
        mX = x;
        mY = y;

        // The time ring is sized from mR before setRadius shrinks it.
        setTimeIndRadius(mR * 1.3f);
        startTimeInd(BeeThread.config.time_to_live_bad * parent.mBeeThread.mTimeDoubling);
        setRadius(mR * 0.8f);
    }
}

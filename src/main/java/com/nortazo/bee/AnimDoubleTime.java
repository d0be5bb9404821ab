package com.nortazo.bee;

/**
 * Item doubled time
 */
public class AnimDoubleTime extends AnimFrame {

    /**
     * Constructor
     * 
     * @param parent list of this animation item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimDoubleTime(AnimationsList parent, int x, int y) {
        super(parent, ItemType.DOUBLE, ResMan.mDoubleTime);
        mX = x;
        mY = y;
        // The time ring is sized from mR before setRadius shrinks it.
        setTimeIndRadius(mR * 1.3f);
        startTimeInd(BeeThread.config.time_to_live_goodie * parent.mBeeThread.mTimeDoubling);
        setRadius(mR * 0.8f);
    }
}

package com.nortazo.bee;

/**
 * Bomb item
 */
public class AnimBomb extends AnimFrame {
    /**
     * Constructor
     * 
     * @param parent list of this animation item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimBomb(AnimationsList parent, int x, int y) {
        // Shows only the first bomb frame. AnimArmedBomb animates the full array.
        super(parent, ItemType.BOMB, ResMan.mBomb[0]);
        mX = x;
        mY = y;
        // The ring radius comes from the list, not from the image size.
        setTimeIndRadius(parent.getTimeIndRadius());
        startTimeInd(BeeThread.config.time_to_live_weapon * parent.mBeeThread.mTimeDoubling);
    }
}

package com.nortazo.bee;

/**
 * Balloon item
 */
public class AnimBallon extends AnimFrame {

    private static final int RADIUS = 28;
    
    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimBallon(AnimationsList parent, int x, int y) {
        super(parent, ItemType.BALLOON, ResMan.mBallon);
        mX = x;
        mY = y;
        // The ring radius is converted to pixels here directly, while setDIPRadius converts RADIUS
        // on its own.
        setTimeIndRadius(RADIUS * mParent.density * 1.3f);
        setDIPRadius(RADIUS);
        // Weapons use the weapon lifetime, scaled by mTimeDoubling.
        startTimeInd(BeeThread.config.time_to_live_weapon * parent.mBeeThread.mTimeDoubling);
    }
}

package com.nortazo.bee;

/**
 * Dead Bee catched by spider web.
 */
public class AnimBeeCatched extends AnimFrame {

    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimBeeCatched(AnimationsList parent, int x, int y) {
        super(parent, ItemType.NOTHING, ResMan.mBeeLose);
        mX = x;
        mY = y;
        // 37,40 dp offset, so (x, y) is not the image centre.
        setDIPImageOffset(37, 40);
    }
}

package com.nortazo.bee;

/**
 * Animted dead bee BEE
 */
public class AnimBeeRIP extends AnimSimple { 
    
    /**
     * Constructor
     * 
     * @param parent animation list for adding animation item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimBeeRIP(AnimationsList parent, int x, int y) {
        super(parent, ItemType.NOTHING, ResMan.mBeeRIP, 0.1f, 0);
        mX = x;
        mY = y;
        // 18,55 dp offset, so (x, y) sits near the image's left side and lower down.
        setDIPImageOffset(18, 55);
     }
}

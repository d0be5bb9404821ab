package com.nortazo.bee;

/**
 * Flower (rezik).
 */
public class AnimFlower extends AnimFrame {

    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimFlower(AnimationsList parent, int x, int y) {
        super(parent, ItemType.FLOWER, ResMan.mFlower);
        mX = x;
        mY = y;
        setDIPImageOffset(27, 27);
        setDIPRadius(25);
    }
    
    @Override
    public int getColisionScores(long currentTime) {
        // The difference is negative once time passes. With the two times 3000 apart n is 7,
        // giving 210 points. From n = 1 downward the score is 10.
        final int n = (int) (mCreatedTime - currentTime) / 1000 + 10;        
        return (n > 1) ? (n * 30) : 10;
    }
}

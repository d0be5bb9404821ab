package com.nortazo.bee;

/**
 * Shot ballon 
 */
public class AnimBallonPshik extends AnimSimple {

    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param balloon shot balloon, position is taken from it 
     */
    public AnimBallonPshik(AnimationsList parent, AnimationItem balloon) {
        super(parent, ItemType.BALLOON, ResMan.mBallonPshik, 0.1f, 1);
        mX = balloon.mX;
        mY = balloon.mY;
        // 110 dp collision radius, much wider than the image-based default.
        setDIPRadius(110);
        // nextInt(64) gives 0..63, so alpha is 192..255.
        final int alpha = mParent.mBeeThread.mRandom.nextInt(64) + 192;
        getPaint().setAlpha(alpha);
    }
}

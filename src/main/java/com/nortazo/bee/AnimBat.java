/*
 * Moves a bat by a random base velocity that is bent alternately left and right of its heading,
 * giving a zigzag, and mirrors it back inside a rectangle inset by half the sprite size at each
 * edge. The constructor fixes heading, speed and bounds once; move runs the base step first, then
 * applies its own motion.
 */
package com.nortazo.bee;

/**
 * Bat flying in zigzags and bouncing off the screen edges.
 */
public class AnimBat extends AnimSimple {
    private final static int SCORES = 200;
    private final static float FRAMERATE = 0.2f;
    private final static int SIZE = 20;
    private final static float SPEED_MIN = 10f;
    private final static float SPEED_RANGE = 40f;
    private final static float ZZ_STEP_LONG = 1;
    private final static float ZZ_STEP_SPEED = 0.7f;

    private float mDir;
    
    private float mDX;
    private float mDY;
    
    private final int mLB;
    private final int mRB;
    private final int mUB;
    private final int mBB;
    
    /**
     * Constructor
     * @param parent
     * @param x in screen coordinates.
     * @param y in screen coordinates.
     */
    public AnimBat(AnimationsList parent, int x, int y) {
        super(parent, ItemType.BAT, ResMan.mBat, FRAMERATE, 0);

        double a = parent.mBeeThread.mRandom.nextDouble() * 2 * Math.PI;
        float speed = (parent.mBeeThread.mRandom.nextFloat() * SPEED_RANGE + SPEED_MIN)
                * parent.mBeeThread.mDifficulty * parent.density;

        mDX = (float) (speed * Math.cos(a));
        mDY = (float) (speed * Math.sin(a));
    
        mLB = mDWidth;
        mRB = parent.mBeeThread.mCanvasWidth - mDWidth;
        mUB = mDHeight;
        mBB = parent.mBeeThread.mCanvasHeight - mDHeight;
        
        mX = x;
        mY = y;
        
        setDIPRadius(SIZE);
     }

    @Override
    public boolean move(final float dt) {
        super.move(dt);
        
        // mDir flips whenever mT*0.7 crosses a whole number, about every 1.43 time units.
        if ((((int) (mT *ZZ_STEP_SPEED) ) & 1) > 0) {
            mDir = -1;
        } else {
            mDir = 1;
        }
        
        // Adding the base vector turned 90 degrees bends the path 45 degrees off heading; base
        // (10, 0) gives (10, 10) for mDir 1 and (10, -10) for -1.
        mX += (mDX - mDir * mDY) * dt;
        mY += (mDY + mDir * mDX) * dt;
        
        // Overshoot is mirrored back, e.g. mRB 300 and mX 305 gives 295, and that velocity
        // component is negated so the bat heads away from the edge.
        if (mX > mRB) {
            mX = mRB - (mX - mRB);
            mDX = -mDX;
        } else if (mX < mLB) {
            mX = mLB + (mLB - mX);
            mDX = - mDX;
        }
        
        if (mY > mBB) {
            mY = mBB - (mY - mBB);
            mDY = - mDY;
        } else if (mY < mUB) {
            mDY = - mDY;
            mY = mUB - (mY - mUB);
        }
        
        return true;
    }

    @Override
    public int getColisionScores(long currentTime) {
        return SCORES;
    }
    
}

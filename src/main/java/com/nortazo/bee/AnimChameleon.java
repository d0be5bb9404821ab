/*
 * Runs a chameleon through a cycle of sitting, fading to partial transparency, waiting hidden,
 * fading back in, turning toward a random destination, walking there, then sitting again. move
 * advances the state machine using mRest, the time spent in the current state, which setState
 * resets. The drawn position lives in mMatrix, which each state edits in step with mX and mY, and
 * onDraw picks the image by state. Higher difficulty raises walking speed and maximum jump range
 * and lowers the hidden alpha.
 */
package com.nortazo.bee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.FloatMath;

import java.util.Random;

/**
 * Hiding Chameleon
 */
public class AnimChameleon extends AnimationItem {
    
    private static final int SCORES = 400;
    
    private final static float WAIT_SIT = 1f;
    private final static float WAIT_SIT_HID = 5f;
    private final static float HIDDING_TIME = 1f;
    private final static float WAIT_TO_GO = 0.5f;
    
    private final static int LOW_ALPHA = 128;
    private final static int MIN_ALPHA = 50;
    
    private final static float SPEED_RANGE = 60f;
    private final static float SPEED_MIN = 40f;
    
    private final static float DST_R2_MIN = 40f * 40f;
    private final static float DST_R2_MAX = 160f * 160f;

    private States mState = States.SIT;
    private float mRest = 0;
    
    private float mDstDX;
    private float mDstDY;
    private float mDstTime;
    
    private float mSpeedX;
    private float mSpeedY;
    
    private final float mMinJumpRange2;
    private final float mMaxJumpRange2;
    private final float mSpeed;
    private final int mLowApha;
    
    private Bitmap[] images = ResMan.mChameleon;
    /**
     * These field initializers run before the constructor body, so the first setTranslate already
     * centres the image on x, y.
     */
    private int mDWidth = images[0].getWidth() / 2;
    private int mDHeight = images[0].getHeight() / 2;
    
    private Matrix mMatrix = new Matrix();
    private final Paint mPaint;
    private final Random mRandom;

    
    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param x x coord of animation item
     * @param y y coord of animation item
     */
    public AnimChameleon(AnimationsList parent, int x, int y) {
        super(parent, ItemType.CHAMELEON, (int) (20f * parent.density + 0.5f));
        
        mX = x;
        mY = y;
        
        mMatrix.setTranslate(x - mDWidth, y - mDHeight);
        mPaint = new Paint();
        mRandom = parent.mBeeThread.mRandom;
        
        float d = parent.density *  parent.mBeeThread.mDifficulty;

        // Both limits are squared distances, compared with dst2 in updateDst without taking a
        // square root.
        mMinJumpRange2 = DST_R2_MIN * parent.density;
        mMaxJumpRange2 = DST_R2_MAX * d;
        
        mSpeed = (parent.mBeeThread.mRandom.nextFloat() * SPEED_RANGE + SPEED_MIN)
                   * d;
        
        // Hidden alpha drops 64 per difficulty step above 1: difficulty 1 gives 128, 2 gives 64,
        // and 3 or more clamps at 50.
        int inc = (int) (parent.mBeeThread.mDifficulty * 64 - 64);        
        mLowApha = Math.max(MIN_ALPHA, LOW_ALPHA - inc);
    }
    
    /**
     * Base image indices for states
     */
    private enum States {
        SIT(0),
        HIDING(0),
        SIT_HID(0),
        APPEARING(0),
        ABOUT_TO_GO(0),
        GOING(1);
        
        final int baseImgId;
        
        States(int base_img_id) {
            baseImgId = base_img_id;
        }
    }
    
    public boolean move(float dt) {
        mRest += dt;
        switch (mState) {
        case SIT:
            // A wait never ends before mRest passes the threshold and becomes more likely each
            // frame after it, so the wait length varies at random.
            if (mRandom.nextFloat() * mRest > WAIT_SIT) {
                setState(States.HIDING);
                ResMan.playSound(mSoundDisappear);
            }
            break;
        case HIDING:
            if (mRest > HIDDING_TIME) {
                setState(States.SIT_HID);
            } else {
                // Linear fade from 255 down to mLowApha; with mLowApha 128 and mRest 0.5, alpha is
                // 255 - 63 = 192.
                int a = 255 - (int) ((255 - mLowApha) * mRest / HIDDING_TIME);
                mPaint.setAlpha(a);
            }
            break;
        case SIT_HID:
            if (mRandom.nextFloat() * mRest > WAIT_SIT_HID) {
                setState(States.APPEARING);
            }
            break;
        case APPEARING:
            if (mRest > HIDDING_TIME) {
                setState(States.ABOUT_TO_GO);
                updateDst();
                
                // For a destination to the right the image is mirrored, so the translate starts
                // from mX + mDWidth; both branches then rotate about the centre toward the
                // destination, the unmirrored one offset by 180 degrees.
                if (mDstDX > 0) {
                    mMatrix.setScale(-1, 1);
                    mMatrix.postTranslate(mX + mDWidth, mY - mDHeight);
                    mMatrix.postRotate(BeeThread.getAngle(mDstDX, mDstDY), mX, mY);
                } else {
                    mMatrix.setTranslate(mX - mDWidth, mY - mDHeight);
                    mMatrix.postRotate(BeeThread.getAngle(mDstDX, mDstDY) - 180, mX, mY);
                }
            } else {
                int a =  mLowApha + (int) ((255 - mLowApha) * mRest / HIDDING_TIME);
                mPaint.setAlpha(a);
            }
            break;
        case ABOUT_TO_GO:
            if (mRandom.nextFloat() * mRest > WAIT_TO_GO) {
                setState(States.GOING);
            }
            break;
        case GOING:
            if (mRest > mDstTime) {
                // On arrival the matrix is reset to a plain translate, dropping the mirror and
                // rotation before sitting again.
                mMatrix.setTranslate(mX - mDWidth, mY - mDHeight);
                setState(States.SIT);
            } else {
                mX += mSpeedX * dt;
                mY += mSpeedY * dt;
                mMatrix.postTranslate(mSpeedX * dt, mSpeedY * dt);
            }
            break;
        }
        return super.move(dt);
    }

    /**
     * Calculate new random destination for chameleon. 
     */
    private void updateDst() {
        float dst2;
        // Keeps drawing random canvas points until the squared distance falls between the two jump
        // limits.
        do {
            mDstDX = mRandom.nextInt(mParent.mBeeThread.mCanvasWidth) - mX;
            mDstDY = mRandom.nextInt(mParent.mBeeThread.mCanvasHeight) - mY;
            dst2 = mDstDX * mDstDX + mDstDY * mDstDY;
        } while ((dst2 < mMinJumpRange2) || (dst2 > mMaxJumpRange2));

        // Speed components are scaled so the step vector has length mSpeed and covers the distance
        // in exactly mDstTime.
        mDstTime = FloatMath.sqrt(dst2) / mSpeed;
        mSpeedX = mDstDX / mDstTime;
        mSpeedY = mDstDY / mDstTime;
    }
    
    /**
     * Set new chameleon state.
     * @param state chameleon state
     */
    private void setState(States state) {
        mRest = 0;
        mState = state;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // GOING draws image 1, every other state image 0.
        canvas.drawBitmap(images[mState.baseImgId], mMatrix, mPaint);
        super.onDraw(canvas);
    }
    
    @Override
    public int getColisionScores(long currentTime) {
        return SCORES;
    }
    
    public static void SOUND_ALLOCATOR(Context context) {
        mSoundDisappear = ResMan.loadSound(context, R.raw.chameleon_disappear, ResMan.PRIORITY_NORMAL);            
    }

    private static int mSoundDisappear = 0;    
}

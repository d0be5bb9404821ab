/*
 * Base for the animated bee sprite on the menu. It steers by accumulated forces, moves at a fixed
 * speed and draws one of three frames rotated to its heading. Subclasses add forces through
 * addForceSq and then call onMove here, which applies them. Movement bounds are the scaled field
 * from applySizes shifted by the drag offset, so both applySizes and drag notifications rebuild
 * them through updateBounds.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.nortazo.bee.R;

import java.util.Random;

public abstract class MenuBee implements MainMenuThread.Actor, MainMenuThread.MoveActor, MainMenuThread.OnDraggingListener {

    private static final int BEE_FRAMES = 3;
    private final Bitmap[] mBee = new Bitmap[BEE_FRAMES];
    protected static final Random random = new Random();
    private final float mSpeed;
    private float mAngle;
    private float mDX;
    private float mVY;
    protected float mX;
    protected float mY;
    private float mVX;
    private float mDY;
    private int mBeeWidth;
    private int mBeeHight;
    private int mElapsedTime;

    protected float mLeft;
    protected float mRight;
    protected float mTop;
    protected float mBottom;
    private float mSLeft;
    private float mSTop;
    private float mSRight;
    private float mSBottom;
    private float mFx;
    private float mFy;


    /**
     * Registers the bee with the scene for drag notifications. Width and height are kept as half
     * sizes so drawing can centre the frame on the position.
     */
    public MenuBee(Resources res, MainMenuThread scene, float scaleH) {
        mBee[0] = BitmapFactory.decodeResource(res, R.drawable.bee1);
        mBee[1] = BitmapFactory.decodeResource(res, R.drawable.bee2);
        mBee[2] = BitmapFactory.decodeResource(res, R.drawable.bee3);
        mBeeWidth = mBee[0].getWidth() / 2;
        mBeeHight = mBee[0].getHeight() / 2;
        mSpeed = 3;
        mAngle = 0;
        mDX = 0;
        mVY = 0;
        mVX = 0;
        scene.addOnDraggingListener(this);

    }

    /**
     * Adds a force toward (x, y) of size f divided by the distance. For example, x 3, y 4, f 50
     * adds (6, 8), which has length 10. A zero vector adds nothing.
     */
    protected void addForceSq(float x, float y, float f) {
        float lenSq = x * x + y * y;
        if (lenSq != 0) {
            f = f / (lenSq);
            mFx += (x) * f;
            mFy += (y) * f;
        }
    }

    public void applySizes(MainMenuThread scene, float x1, float y1, float screenWSize, float screenHSize) {
        mSLeft = x1;
        mSTop = y1;
        mSRight = x1 + MainMenuThread.BASE_WIDTH * screenWSize;
        mSBottom = y1 + MainMenuThread.BASE_HEIGHT * screenHSize;
        updateBounds();

        mX = (mLeft + mRight) * 0.5f;
        // 70% of the way down: with top 0 and bottom 320 this gives 224.
        mY = mTop + (mBottom - mTop) * 0.7f;
    }

    private void updateBounds() {

        mLeft = mSLeft + mDX;
        mRight = mSRight + mDX;
        mTop = mSTop + mDY;
        mBottom = mSBottom + mDY;
    }

    @Override
    public void onMove(int timeDelta) {

        mElapsedTime += timeDelta;

        // dampen the forces once the bee is far outside its bounds
        if (mY < mTop - 50 || mY > mBottom + 50 || mX < mLeft - 50 || mX > mRight + 50) {
            mFx *= 0.9f;
            mFy *= 0.9f;
        }
        // mFx and mFy are not cleared between steps, so forces keep adding to them and only the
        // 0.9 damping shrinks them.
        mVX += mFx;
        mVY += mFy;

        // keep a constant speed
        float flen = mSpeed / (float) Math.hypot(mVX, mVY);
        mVX *= flen;
        mVY *= flen;

        mX += mVX;
        mY += mVY;
        mAngle = getAngle(mVX, mVY);
    }

    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mAngle+90, mX, mY);
        // The frame index is elapsed time mod 3, so the frame changes with each time unit, and the
        // rotation turns the sprite about its centre.
        canvas.drawBitmap(mBee[mElapsedTime % BEE_FRAMES], mX - mBeeWidth, mY - mBeeHight, null);
        canvas.restore();
    }

    /**
     * A near-axis vector snaps to an exact angle when one component is under 1 in magnitude.
     * Otherwise atan2 gives degrees in -180..180; for example, (3, 3) gives 45.
     */
    public static float getAngle(float x, float y) {
        if (Math.abs(x) < 1) {
            return (y > 0) ? 90 : 270;
        }
        if (Math.abs(y) < 1) {
            return (x > 0) ? 0 : 180;
        }

        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    public void onDreggingNotify(float x, float y, int maxX, int maxY) {
        mDX = maxX * x;
        mDY = maxY * y;
        updateBounds();
    }

}

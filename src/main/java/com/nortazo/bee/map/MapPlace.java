/*
 * Represents one level marker on the map surface. It decodes a normal and an enlarged bitmap,
 * places them around an anchor scaled into the surface, and draws the enlarged one while active,
 * plus an optional stars bitmap. Touches drive a small state machine: a press inside activates the
 * marker, and a move inside starts a drag that shifts every drawn bitmap by half the finger
 * travel. A release inside reports the level to the owning thread, and then active and drag state
 * are cleared. applySizes must run before drawing or hit testing, because it computes the origin
 * and the draw point.
 */
package com.nortazo.bee.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.FloatMath;
import android.view.MotionEvent;

/**
 * direct interaction with bitmap and drawing thread
 * (except through onLevelClick when start game)
 */

public class MapPlace implements BeeMapThread.Actor, BeeMapThread.ActionActor {

    /**
     * Halves the bitmap sizes so the stored widths are half-extents around the origin, and halves
     * finger travel while dragging.
     */
    static final float DRAG_K = 0.5f;

    /**
     * Half-size of the enlarged bitmap, used to center it on the origin while active.
     */
    final float mWBig;
    final float mHBig;
    /**
     * Anchor mapped into surface pixels; it is the center of the marker and of its hit box.
     */
    float mOriginX;
    float mOriginY;

    /** draw point is left top of the bitmap */
    float mDrawX;
    float mDrawY;

    /** sate normal */
    final Bitmap mBitmapActive;

    /** sate active */
    final Bitmap mBitmapActiveBig;

    final int levelid;
    private final float mAnchorX;
    private final float mAnchorY;

    /** set true if there is active star */
    boolean mActive;

    /** true if we are dragging active star, so we draw center in the center of touch */
    boolean mDraging;
    float mDragPointX;
    float mDragPointY;

    /**
     * Drag offset added to every bitmap drawn, stars included; it is reset to zero when the drag
     * ends.
     */
    float mDX;
    float mDY;

    final BeeMapThread boss;

    /**
     * Half width and height of the normal bitmap; for example, a 64x40 bitmap gives 32 and 20.
     */
    private final float mW;
    private final float mH;

    private Bitmap mStars;
    private float mStarsX;
    private float mStarsY;
    /** stars' left top on the surface: the background's offset plus the stars' position on it */
    private float mStarsLeft;
    private float mStarsTop;

    /**
     * The stars position sx, sy is kept only when a stars bitmap is passed; it is added to the
     * surface offset without scaling, unlike the anchor.
     */
    public MapPlace(BeeMapThread boss, int level, Resources res, int bmpActive, int bmpActiveBig,
            float x, float y, Bitmap bmpStars, float sx, float sy) {

        mAnchorX = x;
        mAnchorY = y;

        this.levelid = level;
        this.boss = boss;

    	mBitmapActive = BitmapFactory.decodeResource(res, bmpActive);
    	mBitmapActiveBig = BitmapFactory.decodeResource(res, bmpActiveBig);

        mWBig = mBitmapActiveBig.getWidth() * DRAG_K;
        mHBig = mBitmapActiveBig.getHeight() * DRAG_K;
        mW = mBitmapActive.getWidth() * DRAG_K;
        mH = mBitmapActive.getHeight() * DRAG_K;

        mDrawX = mDrawY = 0f;

        mDX = mDY =  0f;

        if (bmpStars != null) {
            mStars = bmpStars;
            mStarsX = sx;
            mStarsY = sy;
        }
    }

    @Override
    public void applySizes(float offsetX, float offsetY, float w, float h) {
        // anchors are given in a 480x320 reference space
        mOriginX = offsetX + mAnchorX * w / BeeMapThread.BASE_WIDTH;
        mOriginY = offsetY + mAnchorY * h / BeeMapThread.BASE_HEIGHT;
        // With origin (100,200) and half-size 32x20, the bitmap's left top is (68,180).
        mDrawX = mOriginX - mW;
        mDrawY = mOriginY - mH;
        mStarsLeft = offsetX + mStarsX;
        mStarsTop = offsetY + mStarsY;
    }

    @Override
    public void onDraw(Canvas c) {
        if (mActive) {
            // The enlarged bitmap is centered on the origin rather than on the draw point, so it
            // grows evenly around the marker.
            c.drawBitmap(mBitmapActiveBig, mOriginX + mDX - mWBig, mOriginY + mDY - mHBig, null);
        } else {
            c.drawBitmap(mBitmapActive, mDrawX + mDX, mDrawY + mDY, null);
        }

        if (mStars != null) {
            c.drawBitmap(mStars, mDX + mStarsLeft, mDY + mStarsTop, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmapActive == null)
            return false;

        boolean res = false;

        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();

        // The press box spans the full normal bitmap, since 2 * mW is its width; for the numbers
        // above, x must fall between 68 and 132.
        if (action == MotionEvent.ACTION_DOWN
                && x > mDrawX && x < mDrawX + 2 * mW
                && y > mDrawY && y < mDrawY + 2 * mH) {

            // A press only activates the marker; the drag point is recorded on the first move that
            // follows.
            setActive();
            return true;

        } else {

            switch (action) {
                case MotionEvent.ACTION_MOVE:

                    // Range is tested against the origin, not the drag point, so a drag ends once
                    // the finger leaves the normal bitmap's area.
                    boolean inRange = isInRange(x, y);

                    if (mDraging) {
                        // drag active point
                        float dx = x - mDragPointX;
                        float dy = y - mDragPointY;

                        if (!inRange) {
                            // do not wonder far from center! or cancel drag then starts.
                            cancelDrag();
                            return res;
                        }

                        // Only half the travel is applied, so a 30 px move to the right shifts the
                        // marker 15 px.
                        mDX = dx * DRAG_K;
                        mDY = dy * DRAG_K;

                        return true;
                    } else {

                        // The first in-range move starts the drag; the touch sound plays only if a
                        // press has not already activated the marker.
                        if (inRange) {
                            mDragPointX = x;
                            mDragPointY = y;
                            mDraging = true;
                            res = true;

                            if (!mActive) {
                                // play touch
                                boss.playSound(boss.mSTouch);
                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    if (isInRange(x, y)) {
                        // A release inside hands this place to the owning thread; the fall-through
                        // below then clears active and drag state, as for a cancel.
                        onLevelClick();
                    }
                    // yes, process and break, then next step
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (mActive) {
                        // deactivate selected levels! :-)
                        mActive = false;
                    }
                    if (mDraging) {
                        cancelDrag();
                    }

            }
        }

        return res;
    }

    protected void setActive() {
        mActive = true;
        boss.playSound(boss.mSChoose);
    }

    private void onLevelClick() {
        boss.onLevelClick(this);
    }

    /**
     * Hit test against the normal bitmap's box centered on the origin; the bounds are strict, so a
     * touch exactly on the edge does not count.
     */
    boolean isInRange(float x, float y) {
        float dx = x - mOriginX;
        float dy = y - mOriginY;
        return dx > -mW && dx < mW && dy > -mH && dy < mH;
    }

    /**
     * Zeroing the offset snaps the marker back to its rest position on the next draw.
     */
    private void cancelDrag() {
        mDraging = false;
        mDX = 0f;
        mDY = 0f;
    }

    /**
     * Euclidean length of the vector (a, b).
     */
    final static float hyp(float a, float b) {
    	return FloatMath.sqrt(a*a + b*b);
    }

}

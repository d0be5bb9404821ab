/*
 * Draws one bitmap at an anchor given in base field units, offset by a pin point built from
 * Gravity flags so the anchor can mark the image's centre or far edge. applySizes rescales the
 * bitmap to the suggested density, recomputes the pin shifts from the new size and places the
 * image. checkClick tests points against that placed rectangle.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;

public class SimpleImage implements MainMenuThread.Actor {
    int mAlign = Gravity.LEFT | Gravity.TOP;
    Bitmap mBitmap;
    private final float mAnchorX;
    private final float mAnchorY;

    private float mDrawX;
    private float mDrawY;
    private float mShiftX;
    private float mShiftY;
    private int mPinPoint;
    private int mBitmapDensity;

    /**
     * Decodes with default BitmapFactory options, so the bitmap may be density-scaled on load,
     * unlike the unscaled decode in the other constructor.
     */
    public SimpleImage(Resources res, int imageId, float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        // This constructor leaves the pin point at 0, and its shifts stay 0 (top-left).
        mBitmap = BitmapFactory.decodeResource(res, imageId);
        mBitmapDensity = mBitmap.getDensity();
        mShiftX = mShiftY = 0;
    }

    public SimpleImage(Resources res, int imageId, float anchorX, float anchorY, int pinPoint) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        mBitmap = BitmapFactory.decodeResource(res, imageId, options);
        mBitmapDensity = mBitmap.getDensity();
        setPinPoint(pinPoint);
    }

    public void setPinPoint(int pinPoint ) {
        mPinPoint = pinPoint;
        updatePinPoint();
    }

    private void updatePinPoint() {

        int pinPoint = mPinPoint;
        // horizontal pin in the low bits, vertical pin in bits 4-6
        mShiftX = calcPinShift(mBitmap.getWidth(), pinPoint & Gravity.HORIZONTAL_GRAVITY_MASK);
        mShiftY = calcPinShift(mBitmap.getHeight(), (pinPoint & Gravity.VERTICAL_GRAVITY_MASK) >> Gravity.AXIS_Y_SHIFT);
    }

    /**
     * gravity is the per-axis value after masking: 1 centres, 5 is the far edge, and anything
     * else, such as left or top, gives 0. For example, center-horizontal with bottom on a 100x40
     * image gives shifts 50 and 40.
     */
    private float calcPinShift(float size, int gravity) {
        float shift = 0;
        switch (gravity) {
            case 1:     // center
                shift = size * 0.5f;
                break;
            case 5:     // right / bottom
                shift = size;
                break;
            default:
                shift = 0;
        }
        return shift;
    }


    public void applySizes(MainMenuThread scene, float fieldX1, float fieldY1, float levelWScale, float levelHScale) {

        int density = scene.screenProfile.getSuggestedDPI();

        if (density != mBitmapDensity) {
            // Multiplies before dividing in integers, so 100 px at density 160 moving to 240 gives
            // 150.
            int w = mBitmap.getWidth() * density / mBitmapDensity;
            int h = mBitmap.getHeight() * density / mBitmapDensity;
            mBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);
            // Hook for subclasses. It is called after the rescale but before mBitmapDensity
            // changes, so it sees both densities.
            onImageUpdated(mBitmapDensity, density, w, h);
            mBitmapDensity = density;
            updatePinPoint();
        }
        mDrawX = mAnchorX * levelWScale + fieldX1 - mShiftX;
        mDrawY = mAnchorY * levelHScale + fieldY1 - mShiftY;
    }

    protected void onImageUpdated(int oldDensity, int newDensity, int w, int h) {

    }

    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, mDrawX, mDrawY, null);
    }

    final boolean checkClick(float x, float y) {
        x -= mDrawX;
        y -= mDrawY;
        // Points on the edges count as hits.
        return 0 <= x && x <= mBitmap.getWidth() && 0 <= y && y <= mBitmap.getHeight();
    }
}

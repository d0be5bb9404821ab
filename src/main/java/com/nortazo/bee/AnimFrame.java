package com.nortazo.bee;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap item drawn so that (mX, mY) sits mDWidth, mDHeight inside its top-left corner.
 */
public abstract class AnimFrame extends AnimationItem {

    int mDWidth;
    int mDHeight;
    Bitmap mImage;

    /**
     * Constructor
     * 
     * @param parent list of this item
     * @param image image of item
     */
    public AnimFrame(AnimationsList parent, ItemType type, Bitmap image) {
        // The real radius is set below from the bitmap.
        super(parent, type, 0); // fake img size
        mDWidth = image.getWidth() / 2;
        mDHeight = image.getHeight() / 2;
        mImage = image;
        // A 60x40 image gives radius 30.
        setRadius(Math.max(mDHeight, mDWidth)); // set default coliision circle
                                                // radius as half of image dims
    }

    /**
     * Set image ofsets (pixels)
     * 
     * @param dx horizontal
     * @param dy vertical
     */
    public void setImageOffset(int dx, int dy) {
        mDHeight = dy;
        mDWidth = dx;
    }

    /**
     * Set image ofsets (DIP)
     * 
     * @param dx horizontal
     * @param dy vertical
     */
    public void setDIPImageOffset(int dx, int dy) {
        // Rounded to the nearest pixel. With density 1.5, 27 dp gives 41.
        mDHeight = (int) (dy * mParent.density + 0.5f);
        mDWidth = (int) (dx * mParent.density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(mImage, mX - mDWidth, mY - mDHeight, null);
        super.onDraw(canvas);
    }
}

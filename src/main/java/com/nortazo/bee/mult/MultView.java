/*
 * Shows one bitmap at a time, scaled down to fit and centered, and holds a single slot for the
 * next bitmap. Images enter the slot either synchronously or from a background decode handed back
 * to the UI thread. next moves the slot into view, and reset recycles both bitmaps and hides the
 * view.
 */
package com.nortazo.bee.mult;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * draws cartoon step by step.
 */
public class MultView extends View {

    private Matrix mMatrix;

    private Bitmap mBitmap;
    private Bitmap mPreloadedBitmap;
    private int mBitmapHeight;
    private int mBitmapWidth;

    private static final String LOG_TAG = "MultView";
    public MultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initMultView();
    }

    private void initMultView() {
        mMatrix = new Matrix();
    }

    public void preloadImage(int imageid) {
        setPreloadedImage(loadImage(getResources(), imageid));
    }

    /**
     * Decodes on a new thread and posts the result, so the slot is written only on the UI thread;
     * until the posted runnable runs, the slot keeps its previous value.
     */
    public void preloadImageBG(final int imageid) {

        final Resources res = getResources();
        final MultView view = this;

        Thread loader = new Thread() {

            public void run() {
                final Bitmap bitmap = loadImage(res, imageid);

                view.post(new Runnable() {

                    public void run() {
                        Log.i(LOG_TAG, "preloadImageBG: start loading of image.....");

                        view.setPreloadedImage(bitmap);

                        Log.i(LOG_TAG, "preloadImageBG: Done.");
                    }
                });
            }
        };
        loader.setPriority(Thread.NORM_PRIORITY);
        Log.i(LOG_TAG, "preloadImageBG: Start preloader thread.....");
        loader.start();
    }

    protected void setPreloadedImage(Bitmap bitmap) {
        mPreloadedBitmap = bitmap;
    }

    /**
     * Density scaling is turned off, so the image keeps its pixel size; returns null if decoding
     * fails.
     */
    public static Bitmap loadImage(Resources res, int imageid) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inScaled = false;
        options.inDensity = options.inTargetDensity;
        bitmap = BitmapFactory.decodeResource(res, imageid, options);

        if (bitmap != null) {
            bitmap.setDensity(options.inTargetDensity);
        }

        return bitmap;
    }

    public boolean next() {
        // An empty slot means there is no further frame, which MultActivity treats as the end of
        // the cutscene.
        if (mPreloadedBitmap == null) {
            return false;
        }

        setImage(mPreloadedBitmap);
        mPreloadedBitmap = null;
        return true;
    }

    /**
     * Aliasing the slot to the current bitmap makes setImage a no-op and keeps that bitmap from
     * being recycled.
     */
    public void setNextSame() {
        mPreloadedBitmap = mBitmap;
    }

    private void setImage(Bitmap b) {
        // setImage is called with the slot itself, so this test is false exactly when setNextSame
        // has aliased the slot to the current bitmap.
        if (mBitmap != mPreloadedBitmap) {

            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = b;
            mBitmapHeight = b.getHeight();
            mBitmapWidth = b.getWidth();

            applyBounds();
        }
    }

    public void reset() {
        // Skips the slot when it aliases the current bitmap, so that bitmap is not recycled twice.
        if (mPreloadedBitmap != null && mPreloadedBitmap != mBitmap) {
            mPreloadedBitmap.recycle();
        }
        mPreloadedBitmap = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }

        setVisibility(INVISIBLE);
    }

    private void applyBounds() {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        final int bitmapWidth = mBitmapWidth;
        final int bitmapHeight = mBitmapHeight;

        float scale = 1f;
        // Only shrinks: a bitmap smaller than the view on both sides stays at scale 1. For
        // example, a 1024x768 bitmap in an 800x480 view scales by min(0.78125, 0.625) = 0.625 to
        // 640x480, and is translated by 80.5 and 0.5 to center it.
        if (bitmapWidth >= viewWidth || bitmapHeight >= viewHeight) {
            scale = Math.min((float) viewWidth / (float) bitmapWidth,
                    (float) viewHeight / (float) bitmapHeight);
        }

        mMatrix.reset();
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(
                (viewWidth - (bitmapWidth * scale)) * 0.5f + 0.5f,
                (viewHeight - (bitmapHeight * scale)) * 0.5f + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed because the fit depends on the view size, which is 0 before layout.
        applyBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
    }

}

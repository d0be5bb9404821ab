/*
 * Holds a background bitmap, fits it to the scaled 640 by 320 field and draws it at an offset that
 * follows drag notifications. The constructor decodes the full source once. applySizes must run
 * before anything appears, since onDraw skips drawing while the fitted bitmap is null. applySizes
 * also sets the horizontal margin and the starting offset that onDreggingNotify later interpolates
 * from.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class MenuBackground implements MainMenuThread.Actor, MainMenuThread.OnDraggingListener {

    private static final float SHIFT = 160;
    private final int mBGW;
    private final int mBGH;
    private Bitmap mBitmap;
    private Bitmap mSource;
    private float mDX;
    private float mDY;
    /**
     * Horizontal margin, SHIFT scaled by screen width, which lets the drawn image start left of
     * the field.
     */
    private float mExtraX;


    public MenuBackground (Resources res, int bgResourceId) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        mSource = BitmapFactory.decodeResource(res, bgResourceId, options);
        mBGW = mSource.getWidth();
        mBGH = mSource.getHeight();
        mBitmap = null;
        mDY = 0;
    }

    public void applySizes(MainMenuThread scene, float fieldX1, float fieldY1, float screenWScale, float screenHScale) {
        int w = (int) (640 * screenWScale + 0.5f);
        int h = (int) (320 * screenHScale + 0.5f);

        int bw = mBGW;
        int bh = mBGH;

        if ( !(w> bw || h > bh)) {
            // source is large enough: crop the centre
            int x = (bw-w)>>1;
            int y = (bh-h)>>1;
            mBitmap = Bitmap.createBitmap(mSource, x, y, w, h);
        } else {
            // crop to the target aspect ratio, then scale up
            float k = ((float)w)/h;
            float kb = ((float)bw)/bh;
            Bitmap b;
            // When the target is wider than the source, keep the full width and take the top rows.
            // For example, a 960x480 target from an 800x600 source gives k 2 over kb 1.33, so an
            // 800x400 strip is cropped and then scaled up.
            if(k > kb) {
                int cropHeight = (int) (bw / k + 0.5f);
                b = Bitmap.createBitmap(mSource, 0, 0, bw, cropHeight);
            } else {
                int cropWidth = (int) (bh * k + 0.5f);
                b = Bitmap.createBitmap(mSource, (bw-cropWidth)>>1, 0, cropWidth, bh);
            }
            mBitmap = Bitmap.createScaledBitmap(b, w, h, true);
        }
        mExtraX = SHIFT*screenWScale;
        mDX = -mExtraX;
    }

    public void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mDX, mDY, null);
        }
    }

    public void onDreggingNotify(float x, float y, int maxX, int maxY) {
        mDX = -mExtraX + (maxX+mExtraX)*x;
        // Inside 0..1 the offset runs linearly from -mExtraX to maxX. Outside that range it
        // continues with slope maxX and matches at both ends. With mExtraX 160 and maxX 100, x 0.5
        // gives -30, x 1.2 gives 120 and x -0.1 gives -170.
        if(x<0) {
            mDX = maxX * x-mExtraX;
        } else if(x>1) {
            mDX = maxX * x;
        } else {
            mDX =-mExtraX+ (maxX+mExtraX)*x;
        }
        mDY = maxY * y;
    }
}

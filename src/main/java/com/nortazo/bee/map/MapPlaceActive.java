/*
 * A level marker that first fades its active bitmap in over a gray one and then flashes it with
 * rising speed, driven by onMove deltas. Once the flash ends, or the player activates the marker,
 * the paint and the gray bitmap are dropped, so the active bitmap draws at full opacity.
 */
package com.nortazo.bee.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MapPlaceActive extends MapPlace implements BeeMapThread.MoveActor {

	private boolean mIsOn;
	private Bitmap mBitmapGray;
	private int mAlphaDx;
	private int mAlpha;
	private Paint mPaint;
	private boolean mSoundFired;
	PlaceMode mMode;

	enum PlaceMode { APPEAR, FLASH, NORMAL }

	public MapPlaceActive(BeeMapThread boss, int level, Resources res, int bmpGray,
            int bmpGrayBig, int bmpActive, int bmpActiveBig,
            float x, float y) {
		super(boss, level, res, bmpActive, bmpActiveBig, x, y, null, 0, 0);
	    mBitmapGray = BitmapFactory.decodeResource(res, bmpGray);
	    mAlphaDx = 1;
	    // The counter starts at -512, so the first 512 units of delta pass with the bitmap still
	    // invisible.
	    mAlpha = -256 - 256;
	    mPaint = new Paint();
	    mPaint.setAlpha(0);
	    mSoundFired = false;

	    mMode = PlaceMode.APPEAR;
	}

	@Override
	public void onDraw(Canvas c) {
    	if (mActive) {
            c.drawBitmap(mBitmapActiveBig, mOriginX + mDX - mWBig, mOriginY + mDY - mHBig, null);
    	} else {
    	    if (mBitmapGray != null) {
                c.drawBitmap(mBitmapGray, mDrawX + mDX, mDrawY + mDY, null);
            }

    	    if (mBitmapActive != null) {
                c.drawBitmap(mBitmapActive, mDrawX + mDX, mDrawY + mDY, mPaint);
            }

    	}
	}

	@Override
	protected void setActive() {
	    super.setActive();

	    mPaint = null;
	    mBitmapGray = null;
	}

	@Override
	public void onMove(int delta) {
	    // The paint is also null after the flash finishes, so both cases stop the animation.
	    if (mPaint == null)  // we are active
	        return;

	    if (mMode == PlaceMode.APPEAR) {
	        // translucent appearing
	        mAlpha += mAlphaDx * delta;
            if (mAlpha > 1020) {
                mIsOn = true;
                mAlpha = 0;
                mAlphaDx = 2;

                mMode = PlaceMode.FLASH;
            } else if (mAlpha > 0) {
                if (!mSoundFired) {
                    boss.playSound(boss.mSAppear);
                    mSoundFired = true;
                }
                // A counter of 0..1020 shifted right by 2 gives an alpha of 0..255; for example,
                // 600 gives 150.
                mPaint.setAlpha(mAlpha >> 2);
            }
	    } else {
	        // mode.FLASH
	        mAlpha += mAlphaDx * delta;
	        // Every 512 units the bitmap toggles fully on or off and the step grows by 2, so the
	        // phases get shorter; starting from step 2, the 20th toggle takes the step to 42 and
	        // ends the flash.
	        if (mAlpha > 512) {
	            mAlphaDx += 2;
	            mAlpha = 0;
	            mIsOn = !mIsOn;
	            if (mIsOn) {
	                mPaint.setAlpha(255);
	            } else {
	                mPaint.setAlpha(0);
	            }
	            if (mAlphaDx > 40) {
	                mPaint = null;
	                mBitmapGray = null;
	            }
	        }
	    }
	}

}

/*
 * A bitmap drawn centred on its anchor in 480x320 map units, by subtracting half its own size
 * after scaling the anchor.
 */
package com.nortazo.bee.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class MapImageCentred implements BeeMapThread.Actor {
	public MapImageCentred(Resources res, int bitmapres, float x, float y) {
		mAnchorX = x;
		mAnchorY = y;
		mBitmap = BitmapFactory.decodeResource(res, bitmapres);
		// Half sizes are in bitmap pixels and are not scaled with the background.
		mW = mBitmap.getWidth() * 0.5f;
		mH = mBitmap.getHeight() * 0.5f;
	}

	/*---------------------------------------------*/

	private Bitmap					mBitmap;
	private float					mW, mH;
	
	private final float			mAnchorX;
	private final float			mAnchorY;
	private float				mDrawX;
	private float				mDrawY;

	/*---------------------------------------------*/

	public void applySizes(float l, float t, float w, float h) {
		// Example: a 40x30 bitmap anchored at (300, 65) on a 480x320 background at (0, 0) is drawn
		// from (280, 50).
		mDrawX = l + w * mAnchorX / BeeMapThread.BASE_WIDTH - mW;
		mDrawY = t + h * mAnchorY / BeeMapThread.BASE_HEIGHT - mH;
	}

	/*---------------------------------------------*/

	public void onDraw(Canvas c) {
		c.drawBitmap(mBitmap, mDrawX, mDrawY, null);
	}
}

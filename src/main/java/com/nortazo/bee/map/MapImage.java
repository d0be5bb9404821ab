/*
 * A bitmap drawn with its top-left corner at an anchor in 480x320 map units, scaled to the
 * background's pixel size on each size change; mBitmap is package-visible so the thread can read
 * the background's size.
 */
package com.nortazo.bee.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class MapImage implements BeeMapThread.Actor {
	public MapImage(Resources res, int bitmapres, float x, float y) {
		mAnchorX = x;
		mAnchorY = y;
		mBitmap = BitmapFactory.decodeResource(res, bitmapres);
	}

	/*---------------------------------------------*/

	public MapImage(Bitmap bitmap, float x, float y) {
		mAnchorX = x;
		mAnchorY = y;
		mBitmap = bitmap;
	}

	/*---------------------------------------------*/

	Bitmap						mBitmap;
	
	private final float			mAnchorX;
	private final float			mAnchorY;
	
	private float				mDrawX;
	private float				mDrawY;

	/*---------------------------------------------*/

	public void applySizes(float l, float t, float w, float h) {
		mDrawX = l + w * mAnchorX / BeeMapThread.BASE_WIDTH;
		mDrawY = t + h * mAnchorY / BeeMapThread.BASE_HEIGHT;
	}

	/*---------------------------------------------*/

	public void onDraw(Canvas c) {
		c.drawBitmap(mBitmap, mDrawX, mDrawY, null);
	}
}

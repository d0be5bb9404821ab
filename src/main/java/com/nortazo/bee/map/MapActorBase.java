/*
 * Base for actors placed by a top-left anchor in 480x320 map units; applySizes turns the anchor
 * into screen pixels in mRealX and mRealY, which subclasses read after calling it.
 */
package com.nortazo.bee.map;

import android.graphics.Paint;

/*====================================================================*/

public abstract class MapActorBase implements BeeMapThread.Actor {
	static final Paint 	mTextPaint = new Paint();
	
	static {
		mTextPaint.setColor(0xffff0000);
	}
	
	
	/*---------------------------------------------*/

	public MapActorBase(BeeMapThread parent, 
						   float anchorX, 
						   float anchorY) {
		mAnchorX = anchorX;
		mAnchorY = anchorY;
		mParent = parent;
	}
	
	/*---------------------------------------------*/

	public void applySizes(float l, float t, float w, float h) {
		// Example: anchor 200 on a 720-wide background at left 40 gives 40 + 720 * 200 / 480 =
		// 340.
		mRealX = l + w * mAnchorX / BeeMapThread.BASE_WIDTH;
		mRealY = t + h * mAnchorY / BeeMapThread.BASE_HEIGHT;
	}

	/*---------------------------------------------*/

	final BeeMapThread		mParent;
	
	final float				mAnchorX;
	final float				mAnchorY;
	float					mRealX, mRealY;

	/*---------------------------------------------*/

}

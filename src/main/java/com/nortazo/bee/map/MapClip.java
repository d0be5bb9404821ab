/*
 * Clips the canvas to a rectangle given in map units, so whatever is drawn after it in the same
 * frame stays inside that rectangle.
 */
package com.nortazo.bee.map;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

/*====================================================================*/

/**
 * BumbleBee - MapClip
 */
public class MapClip implements BeeMapThread.Actor {
	public MapClip(Resources res, float l, float t, float r, float b) {
		mAnchorLeft = l;
		mAnchorTop = t;
		mAnchorRight = r;
		mAnchorBottom = b;
	}

	/*---------------------------------------------*/

	public void applySizes(float l, float t, float w, float h) {
		// Each edge is scaled like an anchor; with a 720x480 background at (40, 0), an inset of 12
		// gives a left edge of 40 + 720 * 12 / 480 = 58.
		mRect = new RectF(l + w * mAnchorLeft / BeeMapThread.BASE_WIDTH, 
						  t + h * mAnchorTop / BeeMapThread.BASE_HEIGHT,
						  l + w * mAnchorRight / BeeMapThread.BASE_WIDTH,
						  t + h * mAnchorBottom / BeeMapThread.BASE_HEIGHT);
	}

	/*---------------------------------------------*/

	public void onDraw(Canvas c) {
		c.clipRect(mRect);
	}

	/*---------------------------------------------*/

	private final float				mAnchorLeft;
	private final float				mAnchorTop;
	private final float				mAnchorRight;
	private final float				mAnchorBottom;

	private RectF					mRect;
	
	/*---------------------------------------------*/
}

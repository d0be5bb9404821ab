/*
 * A cloud bitmap that drifts left across the background and wraps around it; its start point is
 * reset on every size change.
 */
package com.nortazo.bee.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class MapCloud extends MapActorBase implements BeeMapThread.MoveActor {
	public MapCloud(BeeMapThread boss, 
					float anchorX, 
					float anchorY, 
					Bitmap image, 
					float seconds) {
		super(boss, anchorX, anchorY);
		mImage = image;
		mSeconds = seconds;
		mDX = 0f;
		mImageW = image.getWidth();
	}
	
	/*---------------------------------------------*/

	private Bitmap      		mImage;
	private final float			mSeconds;
	private final int			mImageW;
	private float				mX, mY;
	private float				mDX;
	
	/*---------------------------------------------*/

	@Override
	public void applySizes(float l, float t, float w, float h) {
		super.applySizes(l, t, w, h);
		mX = mRealX;
		mY = mRealY;
		// Speed in pixels per ms so that one background width takes mSeconds; 720 px over 213 s is
		// about 3.4 px each second.
		mDX = -w / (mSeconds * 1000f);
	}

	/*---------------------------------------------*/

	public void onDraw(Canvas c) {
		c.drawBitmap(mImage, mX, mY, null);
	}

	/*---------------------------------------------*/

	public void onMove(int dt) {
		mX += dt * mDX;
		// Once fully off the left edge it jumps right by the background width plus its own,
		// re-entering from the right.
		if (mX < mParent.mBGLeft - mImageW)
			mX += mParent.mBGW + mImageW;
		else if (mX > mParent.mBGLeft + mParent.mBGW)
			mX -= mParent.mBGW + mImageW;
	}
}

/*
 * A base for sprites that cycle through a bitmap array. mT gathers elapsed time, and onDraw shows
 * frame mT/mFrameStep modulo the frame count, centred on (mX, mY) unless the offsets are changed.
 * move ends the item once mT passes mTMax, or when the base time indicator ends it; a non-positive
 * mTMax loops forever.
 */
package com.nortazo.bee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * if mTMax <= 0 then repeat infinitly.
 * then it returns true all time
 */

public abstract class AnimSimple extends AnimationItem {
	float mT;
	float mTMax;
	float mFrameStep;
	Bitmap[] mFrames;

	Paint mPaint;
	int mDWidth;
	int mDHeight;

	public AnimSimple(AnimationsList p, ItemType type, Bitmap[] image, float frameStep, float repeats) {
		super(p, type, 0);
		mDWidth = image[0].getWidth()/2;
		mDHeight = image[0].getHeight()/2;
		setRadius(Math.max(mDHeight, mDWidth));
		mT = 0;
		mFrameStep = frameStep;
		// For example, 1 repeat at 0.1 s per frame with 5 frames gives 0.5 s; repeats of 0 gives
		// 0, meaning endless.
		mTMax = repeats * frameStep * image.length;
		mFrames = image;
	}

	protected Paint getPaint()
	{
		if(mPaint==null)mPaint = new Paint();
		return mPaint;
	}

	public void setImageOffset(int x, int y)
	{
		mDHeight = y;
		mDWidth = x;
	}

	public void setDIPImageOffset(int x, int y)
	{
		// Converts dip to pixels, adding 0.5 to round to the nearest pixel.
		mDHeight = ((int) (y*mParent.density + 0.5f));
		mDWidth = ((int) (x*mParent.density + 0.5f));
	}

	@Override
	public void onDraw(Canvas c) {
		final int f = (int) (mT / mFrameStep);
		Bitmap frame = mFrames[f%mFrames.length];
		// mPaint stays null unless getPaint was called; Canvas accepts a null paint.
		c.drawBitmap(frame, mX  - mDWidth, mY  - mDHeight , mPaint);
		super.onDraw(c);
	}

	@Override
	public boolean move(float time) {
		if(super.move(time)) {
			// anim
			this.mT += time;
			return mTMax > 0 ? mT <= mTMax : true;
		} else return false;
	}
}

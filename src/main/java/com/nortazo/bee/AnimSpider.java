/*
 * An enemy that walks straight in a random direction, loops its frames forever and bounces off the
 * canvas edges. move ignores the base result and always returns true, so the list's move never
 * drops it.
 */
package com.nortazo.bee;

public class AnimSpider extends AnimSimple {

	private float mDX;
	private float mDY;
	private int mWidth;
	private int mHight;

	private static final float SPEED_MIN = 10; // [dip/sec]
	private static final float SPEED_RANGE = 50; // [dip/sec]

	private static final int SCORES = 200;
	static final int SIZE = 20; // [dip] 


	public AnimSpider(AnimationsList p, int x, int y) {
		super(p, ItemType.SPIDER, ResMan.mSpider, 0.3f, 0);
		double angle = p.mBeeThread.mRandom.nextDouble() * 2.0 * Math.PI;
		// Speed in px/s, from 10 to 60 dip/s scaled by difficulty and density; with difficulty 1
		// and density 2 it falls between 20 and 120.
		float speed = (SPEED_MIN + p.mBeeThread.mRandom.nextFloat()*SPEED_RANGE) * p.mBeeThread.mDifficulty * p.density;
		mDX = (float) (speed * Math.cos(angle));
		mDY = (float) (speed * Math.sin(angle));
		
		// for checkbound
		mWidth = p.mBeeThread.mCanvasWidth;
		mHight = p.mBeeThread.mCanvasHeight;

		mX = x;
		mY = y;
		setDIPRadius(SIZE);
	}

	@Override
	public boolean move(float time) {

		super.move(time);

		mX += mDX * time;
		mY += mDY * time;
		
		// Bounds are the full canvas, so the centre may touch an edge. An overshoot is mirrored
		// back: with width 480, an x of 490 becomes 470.
		if (mX > mWidth) {
			mX = mWidth - (mX - mWidth);
			mDX = -mDX;
		} else if (mX < 0) {
			mX = -mX;
			mDX = -mDX;
		}
		if (mY > mHight) {
			mY = mHight - (mY - mHight);
			mDY = -mDY;
		} else if (mY < 0) {
			mY = -mY;
			mDY = -mDY;
		}
		return true;
	}

	@Override
	public int getColisionScores(long now) {return SCORES;}
}

/*
 * An enemy that rolls in a straight line, then swings sideways in an arc, and keeps switching
 * between the two while bouncing inside the canvas and spinning. The constructor picks a random
 * heading and a speed scaled by difficulty and density. Each move advances the position for the
 * current mode, reflects it off the bounds, adds to the spin and rebuilds the matrix that onDraw
 * draws with. mRest counts seconds in the current mode, and setMode resets it to zero.
 */
package com.nortazo.bee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class AnimRoll extends AnimationItem {
	private final Bitmap mImage;
	private final int mImageWidth;
	private final int mImageHeight;
	private final float mRotateSpeed;
	private final int mWidth;
	private final int mHight;

	private final float mDNX;
	private float mDX;
	private final float mDNY;
	private float mDY;

	private float mAngle;
	private int mMode;

	private float mRest;
	private float mJumpSpeed;
	private Matrix mMatrix;

	private static final float SPEED_MIN = 25; // [dip/sec]
	private static final float SPEED_RANGE = 40; // [dip/sec]

	private static final float ROLLING_TIME = 1; // sec;
	private static final float JUMP_TIME = 2; // sec;
	private static final float JUMP_G = 100;

	private static final int M_ROLLING = 0;
	private static final int M_JUMP = 1;

	private static final int SCORES = 200;

	public AnimRoll(AnimationsList p, int x, int y) {
		super(p, ItemType.ROLLING, (int) (20*p.density));
		mImage = ResMan.mRoll;
		mImageWidth = mImage.getWidth() / 2;
		mImageHeight = mImage.getHeight() / 2;
		double angle = p.mBeeThread.mRandom.nextDouble() * 2.0 * Math.PI;
		float speed = (SPEED_MIN + p.mBeeThread.mRandom.nextFloat()*SPEED_RANGE) * p.mBeeThread.mDifficulty * p.density;
		// Spin in degrees per second for rolling without slipping on a radius of half the bitmap
		// height; for example speed 50 px/s and half height 25 gives 180*50/(3.14*25), about 115
		// deg/s.
		mRotateSpeed = 180 * speed / (3.14f * mImageHeight);

		// The far limits are inset by half the image, and the near limits are
		// mImageWidth/mImageHeight, so the whole sprite stays on screen.
		mWidth = p.mBeeThread.mCanvasWidth - mImageWidth;
		mHight = p.mBeeThread.mCanvasHeight - mImageHeight;

		mDNX = (float) Math.cos(angle);
		mDX = mDNX * speed;
		mDNY = (float) Math.sin(angle);
		mDY = mDNY * speed;
		mX = x;
		mY = y;
		mAngle = 0;
		setMode(M_ROLLING);
		mMatrix = new Matrix();
		mMatrix.setTranslate(x - mImageWidth, y - mImageHeight);
	}

	@Override
	public boolean move(float time) {
		super.move(time);
		mRest += time;
		if(mMode == M_JUMP) {
			// go by circle
			float v = mJumpSpeed - mRest * JUMP_G;
			// The push is perpendicular to the initial heading (mDNY, -mDNX). Those values never
			// flip on a bounce, unlike mDX/mDY.
			mX += (mDX + v * mDNY) * time;
			mY += (mDY -  v * mDNX) * time;
			if(mRest > JUMP_TIME) {
				setMode(M_ROLLING);
				// play sound:
				ResMan.playSound(mSoundLand);
			}
		} else // rolling
		{
			mX += mDX * time;
			mY += mDY * time;
			if(mRest > ROLLING_TIME) {
				mJumpSpeed = JUMP_G;
				setMode(M_JUMP);
			}
		}
		// Reflect the overshoot back inside: with mWidth 300, an mX of 305 becomes 295 and the
		// horizontal velocity reverses.
		if (mX > mWidth) {
			mX = mWidth - (mX - mWidth);
			mDX = -mDX;
		} else if (mX < mImageWidth) {
			mX = mImageWidth + (mImageWidth - mX);
			mDX = -mDX;
		}
		if (mY > mHight) {
			mY = mHight - (mY - mHight);
			mDY = -mDY;
		} else if (mY < mImageHeight) {
			mY = mImageHeight + (mImageHeight - mY);
			mDY = -mDY;
		}

		// The spin direction follows the horizontal direction, so the sprite turns the way it
		// rolls.
		if(mDX > 0) mAngle += mRotateSpeed * time;
		else mAngle -= mRotateSpeed * time;

		// Place the top-left corner first, then rotate about the centre; in the other order the
		// sprite would swing around the canvas origin.
		mMatrix.setTranslate(mX - mImageWidth, mY - mImageHeight);
		mMatrix.postRotate(mAngle, mX, mY);
		return true;
	}

	private void setMode(int mode)
	{
		mRest = 0;
		mMode = mode;
	}

	@Override
	public void onDraw(Canvas c)
	{
		c.drawBitmap(mImage, mMatrix, null);
		super.onDraw(c);
	}

	// params for balloons:
	@Override
	public int getColisionScores(long now) {return SCORES;}

	private static int mSoundLand;

	public static void SOUND_ALLOCATOR(Context c)
	{
		mSoundLand = ResMan.loadSound(c, R.raw.roll_impact, ResMan.PRIORITY_NORMAL);
	}
}

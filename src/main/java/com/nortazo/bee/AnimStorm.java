/*
 * An enemy that chases the bee. Each move it aims at the bee with Gaussian noise, turns its
 * heading toward that aim at a fixed rate, moves at constant speed and is clamped inside a margin.
 * Frames loop forever, and creation plays the sound that SOUND_ALLOCATOR loads.
 */
package com.nortazo.bee;

import android.content.Context;
import android.graphics.Canvas;

public class AnimStorm extends AnimSimple {

	private float mAngle; // [rad]
	private final float mSpeed; // [dpi/s]

	/** left bound */
	private final float mLB;
	/** upper bound */
	private final float mUB;
	/** right bound */
	private final float mRB;
	/** bottom bound */
	private final float mBB;
	/** [rad/s] - rotate speed */
	private static final float TURN_SPEED = 2.198f;
	private static final float SPEED = 60; // [dpi/s]
	private static final float BOUND = 10; 
	
	private static final int SCORES = 400;

	private static final float TURN_SPEED_ERROR = 90; // [degree] gauss deviation for turn speed 

	private final float mErrorDeviation;

	public AnimStorm(AnimationsList p, int x, int y) {
		super(p, ItemType.STORM, ResMan.mStorm, 0.1f, 0);
		mX = x;
		mY = y;
		mAngle = 0;
		mSpeed = SPEED * p.density * p.mBeeThread.mDifficulty;
		mLB = BOUND*p.density;
		mUB = mLB; // simetric
		mRB = p.mBeeThread.mCanvasWidth - mLB;
		mBB = p.mBeeThread.mCanvasHeight - mUB;
		// The aim spread shrinks as difficulty rises; difficulty 1 gives 90/1.1, about 82 degrees
		// of standard deviation.
		mErrorDeviation = TURN_SPEED_ERROR / (p.mBeeThread.mDifficulty * 1.1f);
		setDIPRadius(20);
		ResMan.playSound(mSoundAppear);
	}

	@Override
	public boolean move(float time) {

		// move as norm:
		float dX = mParent.mBeeThread.mBeeX - mX;
		float dY = mParent.mBeeThread.mBeeY - mY;

		// The noise is in degrees and is added before the conversion to radians.
		float fi = (float) Math.toRadians(BeeThread.getAngle(dX, dY) + mParent.mBeeThread.mRandom.nextGaussian()*mErrorDeviation);

		// Map the aim into [0, 2π) so it is comparable with mAngle.
		if(fi < 0) fi += Math.PI * 2;

		// fi >= 0, a < pi
		// consider case, when angle slightly bigger then 2*pi an d 0 (a < 0, fi < pi)
		float a = fi - mAngle;
		// Take the shortest signed turn: with fi 0.1 and mAngle 6.2, a is -6.1, which wraps to
		// about +0.18, so the storm turns forward across zero.
		if(a > Math.PI) a -= Math.PI * 2;
		else if(a < -Math.PI) a += Math.PI * 2;

		// Only the sign of a is used, so the heading always turns at 2.198 rad/s (about 126°/s),
		// however far off it is.
		mAngle += Math.signum(a) * TURN_SPEED * time;

		if(mAngle < 0) mAngle += Math.PI * 2;
		else if (mAngle > Math.PI*2) mAngle -= Math.PI * 2;

		mX += (float) Math.cos(mAngle) * mSpeed * time;
		mY += (float) Math.sin(mAngle) * mSpeed * time;

		// Unlike the spiders, the storm is clamped to the margin rather than reflected, so it
		// slides along the border.
		if(mX > mRB) mX = mRB; else if(mX < mLB) mX = mLB;
		if(mY > mBB) mY = mBB; else if(mY < mUB) mY = mUB;

		// The base call comes after the position update and advances the frame clock and time
		// indicator; its result decides removal.
		return super.move(time);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
	}

	@Override
	public int getColisionScores(long now) {return SCORES;}

	private static int mSoundAppear;

	public static void SOUND_ALLOCATOR(Context c)
	{
		mSoundAppear = ResMan.loadSound(c, R.raw.storm_appear, ResMan.PRIORITY_NORMAL);
	}
}

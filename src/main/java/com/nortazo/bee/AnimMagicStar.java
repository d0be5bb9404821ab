/*
 * Launches a star from a point at a random upward angle at 200 dp/s, pulls it down with constant
 * gravity, and wraps it across canvas edges. It lives a random 1 to 1.8 s. When it ends, onStop()
 * plays the sound passed in, calls setThreadPointToMe(), then addArtifact(false).
 */
package com.nortazo.bee;

public class AnimMagicStar extends AnimFrame {

	private static final float SPEED = 200;
	private static final float GRAVITY = 200f;
	private static final double ANGLE_RANGE = 1.012290966156711;
	private static final double ANGLE_ADD = Math.PI/6;
	private float mT;
	private final float mWidth;
	private final float mHight;
	private int mSoundId;
	private final float mVx;
	private final float mVy;
	private final float mTMax;

	public AnimMagicStar(AnimationsList parent, float x, float y, int soundid) {
		super(parent, ItemType.NOTHING, ResMan.mMagicStar);
		mX = x;
		mY = y;
		mT = 0f;
		mWidth = mParent.mBeeThread.mCanvasWidth;
		mHight = mParent.mBeeThread.mCanvasHeight;
		mSoundId = soundid;
		double angle = parent.mBeeThread.mRandom.nextDouble()*ANGLE_RANGE+ANGLE_ADD;
		// Half the time the launch angle is turned a further quarter turn, tilting the star the
		// other way.
		if (parent.mBeeThread.mRandom.nextDouble()-0.5 < 0) angle+=Math.PI/2;
		mVx = (float) (Math.cos(angle)*SPEED*parent.density);
		// Negated because screen y grows downward, so a positive sine launches the star upward.
		mVy = -(float) (Math.sin(angle)*SPEED*parent.density);
		mTMax = parent.mBeeThread.mRandom.nextFloat()*0.8f + 1;
	}
	
	@Override
	public boolean move(float dt) {
		mT += dt;
		mX += mVx*dt;
		// Vertical speed grows by GRAVITY*mT, so the star rises, slows, and falls.
		mY += (mVy + GRAVITY*mT)*dt;
		if (mX>mWidth) mX-=mWidth;
		else if (mX<0) mX+=mWidth;
		if (mY>mHight) mY-=mHight;
		else if (mY<0) mY+=mHight;
		// Returning false once mT reaches mTMax ends the star.
		return mT<mTMax;
	}
	
	@Override
	public void onStop() {
		ResMan.playSound(mSoundId);
		setThreadPointToMe();
		mParent.mBeeThread.addArtifact(false);
	}

}

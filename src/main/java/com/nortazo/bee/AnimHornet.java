/*
 * Moves a hornet each frame along the sum of unit-strength pulls and pushes: toward the bee, or
 * away from it in angry mode, away from nearby hornets and weapons, and toward goodies. move()
 * zeroes mFx/mFy, lets addForce() add one vector per source, then steps a fixed distance along the
 * result and clamps the position to the canvas. Speed and weapon repulsion grow with difficulty.
 */
package com.nortazo.bee;

import android.content.Context;
import android.util.FloatMath;

public class AnimHornet extends AnimSimple {
	private static final float SPEED_MIN = 10;
	private static final float SPEED_RANGE = 50;
	private static final float ATTRACTION_TO_BEE = 45;
	private static final float ATTRACTION_TO_MONSTER = -15f;
	private static final float ATTRACTION_TO_WEAPON = -10f;
	private static final float ATTRACTION_TO_ARTIFACT = 10f;
	private static final float MAX_MONSTER_LEN = 100f;
	private static final float MAX_ATTRACTION_LEN = 1000*1000;
	private static final int SCORES = 400;
	private static final int MY_SPOT = 25;
	private static int mSoundAppear;

	private final float mSpeed;
	float mFx;
	float mFy;
	private final float mAttractionToWeapon;
	private final float mMaxWeaponRange;
	private final float mMaxMonsterLen;
	

	public AnimHornet(AnimationsList parent, int x, int y) {
		super(parent, ItemType.HORNET, ResMan.mMonster, 0.1f, 0);
		mX = x;
		mY = y;
		setDIPRadius(MY_SPOT);
		mSpeed = (SPEED_MIN + mParent.mBeeThread.mRandom.nextFloat()*SPEED_RANGE)
				* mParent.mBeeThread.mDifficulty * parent.density;
		// Weapon repulsion is -10 at difficulty 1 and grows fivefold per extra difficulty unit,
		// for example -20 at 1.2.
		mAttractionToWeapon = ATTRACTION_TO_WEAPON * (1 + 5*(mParent.mBeeThread.mDifficulty - 1));
		ResMan.playSound(mSoundAppear);
		mMaxWeaponRange = 151f * parent.density;
		mMaxMonsterLen = MAX_MONSTER_LEN * parent.density;
	}

	@Override
	public boolean move(float dt) {
		// The superclass return value is discarded; this method always returns true, so movement
		// never ends the hornet.
		super.move(dt);
		mFy = 0;
		mFx = 0;
		
		addForce(mParent.mBeeThread.mBeeX, mParent.mBeeThread.mBeeY,
				mParent.mBeeThread.mBeeAngryMode ? -ATTRACTION_TO_BEE : ATTRACTION_TO_BEE, MAX_ATTRACTION_LEN);
		
		for (AnimationItem i: mParent.items){
			if (i==this) continue;
			if (i instanceof AnimHornet){
				addForce(i.mX, i.mY, ATTRACTION_TO_MONSTER, mMaxMonsterLen);
			}
			else if (i.getRole()==Role.WEAPON){
				addForce(i.mX, i.mY, mAttractionToWeapon, mMaxWeaponRange);
			}
			else if (i.getRole()==Role.GOODIE){
				addForce(i.mX, i.mY, ATTRACTION_TO_ARTIFACT, MAX_ATTRACTION_LEN);
			}
		}

		// Dividing by the force length makes each step exactly mSpeed*dt long, however many
		// sources add up.
		final float speed = mSpeed*dt / FloatMath.sqrt(mFx*mFx+mFy*mFy);
		mX+=mFx*speed;
		mY+=mFy*speed;
		// Clamping keeps the centre at least mDWidth/mDHeight from every edge.
		final float rb = mParent.mBeeThread.mCanvasWidth-mDWidth;
		final float bb = mParent.mBeeThread.mCanvasHeight-mDHeight;
		if (mX>rb) mX = rb;
		else if (mX<mDWidth) mX = mDWidth;
		if (mY>bb) mY = bb;
		else if (mY<mDHeight) mY = mDHeight;
		return true;
	}
	
	/**
	 * Adds a vector of length |f| pointing from the hornet toward (x,y), or away when f is
	 * negative. Sources farther than mlen, or at exactly the hornet's position, add nothing.
	 */
	private void addForce(float x, float y, float f, float mlen) {
		final float dx = x-mX;
		final float dy = y-mY;
		final float len = (float) Math.hypot(dx, dy);
		if (len == 0 || len > mlen) return;
		final float k = f / len;
		mFx+=dx*k;
		mFy+=dy*k;
	}
	
	@Override
	public int getColisionScores(long now) {
		return SCORES;
	}

	public static void SOUND_ALLOCATOR(Context context){
		mSoundAppear = ResMan.loadSound(context, R.raw.hornet_appear, ResMan.PRIORITY_NORMAL);
	}

}

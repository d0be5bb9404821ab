/*
 * Animates a frog that sits, crouches, jumps in a straight line to a random point on the canvas,
 * lands, and sits again. move() runs the cycle, using mRest as the time spent in the current mode,
 * and setMode() clears mRest on every change. updateDst() picks each jump before the crouch and
 * fixes its duration and velocity. The mode number doubles as the index of the bitmap onDraw()
 * shows, and mMatrix holds the sprite's placement, mirroring and rotation. SOUND_ALLOCATOR must
 * run before any frog is built, or the sound ids stay 0.
 */
package com.nortazo.bee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.FloatMath;

import java.util.Random;

public class AnimFrog extends AnimationItem {
	/**
	 * Mode values are also indexes into images, so the frog bitmap array needs at least four
	 * entries.
	 */
	private static final int F_SIT = 0;
	private static final int F_PREPARE = 1;
	private static final int F_JUMP = 2;
	private static final int F_LAND = 3;
	private static final float PREPARE_WAIT = 0.5f;
	
	private static final float SIT_WAIT = 1.0f;
	/**
	 * Squared jump distances in dp: 100 to 200, scaled by density squared in the constructor.
	 */
	private static final float DST_R2_MIN = 100f*100f;
	private static final float DST_R2_MAX = 200f*200f;
	private static final float SPEED_MIN = 200;
	private static final float SPEED_RANGE = 200;
	private static final int SCORES = 400;
	private static int mSoundAppear;
	private static int mSoundJump;

	private int mMode = F_SIT;
	private float mSpeedX;
	private float mSpeedY;
	private float mRest;
	private float mDstDX;
	private float mDstDY;
	private final float mMinJumpRange2;
	private final float mMaxJumpRange2;
	
	
	private final Bitmap[] images = ResMan.mFrog;
	private int mDWidth;
	private int mDHeight;
	private Matrix mMatrix;
	private final Random mRandom;
	private final float mSpeed;

	private float mDstTime;

	public AnimFrog(AnimationsList parent, float x, float y) {
		// Hit radius 15 dp plus 5 px, truncated to int.
		super(parent, ItemType.FROG, (int) (15f*parent.density + 5f));
		mDWidth = images[0].getWidth()/2;
		mDHeight = images[0].getHeight()/2;
		mMatrix = new Matrix();
		mX = x;
		mY = y;
		mMatrix.setTranslate(x-mDWidth, y-mDHeight);
		mRandom = mParent.mBeeThread.mRandom;
		mMinJumpRange2 = DST_R2_MIN * parent.density * parent.density;
		mMaxJumpRange2 = DST_R2_MAX * parent.density * parent.density;
		// Pixels per second, drawn once per frog: 200 to 400 dp/s, times difficulty.
		mSpeed = (SPEED_MIN + mParent.mBeeThread.mRandom.nextFloat()*SPEED_RANGE)
				* mParent.mBeeThread.mDifficulty * parent.density;
		ResMan.playSound(mSoundAppear);
	}

	@Override
	public boolean move(float dt) {
		mRest+=dt;
		switch (mMode) {
		case F_SIT:
			// Random times elapsed sit time must pass 1 s, so no jump comes within the first
			// second and the chance grows the longer the frog sits.
			if (mRandom.nextFloat()*mRest>SIT_WAIT){
				updateDst();
				// The bitmap faces left; for a rightward jump it is mirrored, then shifted so it
				// still spans mX±mDWidth.
				if (mDstDX>0){
					mMatrix.setScale(-1, 1);
					mMatrix.postTranslate(mX+mDWidth, mY-mDHeight);
				}
				setMode(F_PREPARE);
			}
			break;
		case F_PREPARE:
			if (mRest>PREPARE_WAIT){
				if (mDstDX>0){
					mMatrix.setScale(-1, 1);
					mMatrix.postTranslate(mX+mDWidth, mY-mDHeight);
					// Rotation is around the frog's centre, so the body points along the jump
					// path; the left-facing case subtracts 180 because the unmirrored image
					// already faces the other way.
					mMatrix.postRotate(BeeThread.getAngle(mDstDX, mDstDY), mX, mY);
				}
				else {
					mMatrix.setTranslate(mX-mDWidth, mY-mDHeight);
					mMatrix.postRotate(BeeThread.getAngle(mDstDX, mDstDY)-180, mX, mY);
				}
				ResMan.playSound(mSoundJump);
				setMode(F_JUMP);
			}
			break;
		case F_JUMP:
			// The frame that passes mDstTime adds no movement, so the frog can stop up to one
			// frame's travel short of the target.
			if (mRest>mDstTime){
				if (mDstDX>0){
					mMatrix.setScale(-1, 1);
					mMatrix.postTranslate(mX+mDWidth, mY-mDHeight);
				}
				else {
					mMatrix.setTranslate(mX-mDWidth, mY-mDHeight);
				}
				setMode(F_LAND);
			}
			else {
				mX+=mSpeedX*dt;
				mY+=mSpeedY*dt;
				// Shifting the matrix by the same step keeps the rotated sprite on the moving
				// position without rebuilding it.
				mMatrix.postTranslate(mSpeedX*dt, mSpeedY*dt);
			}
			break;
		case F_LAND:
			if (mRest>0.3f){
				// After 0.3 s on the ground the sprite goes back to unrotated, unmirrored and
				// facing left.
				mMatrix.setTranslate(mX-mDWidth, mY-mDHeight);
				setMode(F_SIT);
			}
			break;
		}
		return super.move(dt);
	}
	
	/**
	 * Retries random canvas points until the squared distance is within the jump ring, then
	 * derives flight time and velocity. Example: dx 120, dy 160 gives distance 200; at speed 300
	 * the time is 0.667 s and the velocity is (180, 240).
	 */
	private void updateDst(){
		float dst2;
		do {
			mDstDX = mRandom.nextInt(mParent.mBeeThread.mCanvasWidth)-mX;
			mDstDY = mRandom.nextInt(mParent.mBeeThread.mCanvasHeight)-mY;
			dst2 = mDstDX*mDstDX+mDstDY*mDstDY;
		} while (dst2<mMinJumpRange2 || dst2>mMaxJumpRange2);
		mDstTime = FloatMath.sqrt(dst2)/mSpeed;
		mSpeedX = mDstDX/mDstTime;
		mSpeedY = mDstDY/mDstTime;
	}
	
	private void setMode(int mode){
		mRest = 0f;
		mMode = mode;
	}


	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(images[mMode], mMatrix, null);
		super.onDraw(canvas);
	}

	@Override
	public int getColisionScores(long now) {
		return SCORES;
	}
	
	public static void SOUND_ALLOCATOR(Context context){
		mSoundAppear = ResMan.loadSound(context, R.raw.frog_appear, ResMan.PRIORITY_NORMAL);
		mSoundJump = ResMan.loadSound(context, R.raw.frog_jump, ResMan.PRIORITY_NORMAL);
	}

}

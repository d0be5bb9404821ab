/*
 * Animates a locust that waits, turns toward a random target, jumps in a straight line while
 * cycling jump frames, and lands. move() runs the Modes cycle with mRest as the time in the
 * current mode, setMode() resets it, and updateDst() picks the jump. The Modes enum maps each mode
 * and elapsed time to a bitmap index for onDraw(). Difficulty shortens the wait and scales jump
 * range and speed.
 */
package com.nortazo.bee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.FloatMath;

import java.util.Random;

public class AnimLocust extends AnimationItem {
	private static final float SIZE = 20;
	private static final float PREPARE_WAIT = 0.5f;
	private static final float LAND_WAIT = 0.1f;
	private static final float SIT_WAIT = 1.5f;
	
	private static final float DST_R2_MIN = 100f*100f;
	private static final float DST_R2_MAX = 250f*250f;
	private static final float SPEED_MIN = 200;
	private static final float SPEED_RANGE = 200;
	private static final int SCORES = 400;
	private static int mSoundAppear;
	private static int mSoundJump;

	enum Modes{
		/**
		 * LAND shares image 1 with PREPARE; only JUMP animates, over images 2 to 4, so images
		 * needs at least five bitmaps.
		 */
		SIT(0, 1, 0f), PREPARE(1, 1, 0f), JUMP(2, 3, 0.2f), LAND(1, 1, 0f);
		final int image_id;
		final int images_set_len;
		final float framerate;
		private Modes(int image_id, int images_set_len, float framerate){
			this.image_id = image_id;
			this.images_set_len = images_set_len;
			this.framerate = framerate;
		}
		final boolean isSet(){
			return images_set_len>1;
		}
		/**
		 * For animated modes the frame steps every framerate seconds and wraps. Example: JUMP at
		 * 0.5 s gives (int)(2.5 % 3) = 2, which is index 4.
		 */
		final int getFrameIndex(float time){
			return images_set_len>1 ? 
					image_id + (int) ((time/framerate) % images_set_len) : image_id;
		}
	}
	private Modes mMode;
	private float mSpeedX;
	private float mSpeedY;
	private float mRest;
	private float mDstDX;
	private float mDstDY;
	private final float mSitWait;
	private final float mMinJumpRange2;
	private final float mMaxJumpRange2;
	
	
	private final Bitmap[] images = ResMan.mLocust;
	private int mDWidth;
	private int mDHeight;
	private Matrix mMatrix;
	private final Random mRandom;
	private final float mSpeed;

	private float mDstTime;

	public AnimLocust(AnimationsList parent, float x, float y) {
		super(parent, ItemType.LOCUST, (int) (SIZE*parent.density + 0.5f));
		mDWidth = images[0].getWidth()/2;
		mDHeight = images[0].getHeight()/2;
		mMatrix = new Matrix();
		mX = x;
		mY = y;
		mMatrix.setTranslate(x-mDWidth, y-mDHeight);
		mRandom = mParent.mBeeThread.mRandom;
		final float difficulty = mParent.mBeeThread.mDifficulty;
		// Higher difficulty shortens the sit wait, for example 1.0 s at difficulty 1.5.
		mSitWait = SIT_WAIT / difficulty;
		// Squared ranges are scaled by density and difficulty, each to the first power.
		mMinJumpRange2 = DST_R2_MIN * parent.density * difficulty;
		mMaxJumpRange2 = DST_R2_MAX * parent.density * difficulty;
		mSpeed = (SPEED_MIN + mParent.mBeeThread.mRandom.nextFloat()*SPEED_RANGE)
				* difficulty * parent.density;
		setMode(Modes.SIT);
		ResMan.playSound(mSoundAppear);
	}

	@Override
	public boolean move(float dt) {
		mRest+=dt;
		switch (mMode) {
		case SIT:
			// The waiting rule is the frog's, but with mSitWait; the sprite is rotated right away,
			// so the locust faces its target during PREPARE.
			if (mRandom.nextFloat()*mRest>mSitWait){
				updateDst();
				if (mDstDX>0){
					mMatrix.setScale(-1, 1);
					mMatrix.postTranslate(mX+mDWidth, mY-mDHeight);
					// The extra ±45 degrees turns the sprite further than the frog's rotation
					// does.
					mMatrix.postRotate(BeeThread.getAngle(mDstDX, mDstDY) + 45, mX, mY);
				}
				else {
					mMatrix.setTranslate(mX-mDWidth, mY-mDHeight);
					mMatrix.postRotate(BeeThread.getAngle(mDstDX, mDstDY) - 180 - 45, mX, mY);
				}
				setMode(Modes.PREPARE);
			}
			break;
		case PREPARE:
			// Unlike the frog, the matrix is not rebuilt here; the rotation set on leaving SIT is
			// kept through the jump.
			if (mRest>PREPARE_WAIT){
				setMode(Modes.JUMP);
				ResMan.playSound(mSoundJump);
			}
			break;
		case JUMP:
			if (mRest>mDstTime){
				if (mDstDX>0){
					mMatrix.setScale(-1, 1);
					mMatrix.postTranslate(mX+mDWidth, mY-mDHeight);
				}
				else {
					mMatrix.setTranslate(mX-mDWidth, mY-mDHeight);
				}
				setMode(Modes.LAND);
			}
			else {
				mX+=mSpeedX*dt;
				mY+=mSpeedY*dt;
				// Translating the matrix by the same step keeps the rotated sprite on the moving
				// position.
				mMatrix.postTranslate(mSpeedX*dt, mSpeedY*dt);
			}
			break;
		case LAND:
			if (mRest>LAND_WAIT){
				// After LAND_WAIT the sprite goes back to unrotated, unmirrored and facing left.
				mMatrix.setTranslate(mX-mDWidth, mY-mDHeight);
				setMode(Modes.SIT);
			}
			break;
		}
		return super.move(dt);
	}
	
	/**
	 * Retries random canvas points until the squared distance is within the ring, then flight time
	 * = distance / mSpeed, and velocity = offset / time.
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
	
	private void setMode(Modes mode){
		mRest = 0f;
		mMode = mode;
	}


	@Override
	public void onDraw(Canvas canvas) {
		// mRest restarts at each mode change, so the jump frames begin at image 2.
		int frame = mMode.getFrameIndex(mRest);
		canvas.drawBitmap(images[frame], mMatrix, null);
		super.onDraw(canvas);
	}

	@Override
	public int getColisionScores(long now) {
		return SCORES;
	}
	
	public static void SOUND_ALLOCATOR(Context context){
		mSoundAppear = ResMan.loadSound(context, R.raw.locust_appear, ResMan.PRIORITY_NORMAL);
		mSoundJump = ResMan.loadSound(context, R.raw.locust_jump, ResMan.PRIORITY_NORMAL);
	}

}

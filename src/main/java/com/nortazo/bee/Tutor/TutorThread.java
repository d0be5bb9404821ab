/*
 * Runs the tutor screen's render loop: while the canvas-ready flag is set it locks the surface
 * canvas, checks whether the dragged bee has reached the flower, and draws the background, the
 * optional helper path and thumb, the flower and the rotated bee, pausing about 20 ms per frame.
 * The UI thread feeds it through setTraining, surfaceChanged, surfaceDestroyed, onTouchEvent and
 * setRunning, and each of these holds the same SurfaceHolder monitor as the frame step. Positions
 * are Training fractions scaled to the surface size, so a reset requested before the size is known
 * is kept in mResetRequest and replayed by surfaceChanged. The bee moves only in response to touch
 * drags; the loop itself only detects hits and draws.
 */
package com.nortazo.bee.Tutor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nortazo.bee.R;

/**
 * Render loop for the tutor screen. State shared with the UI thread is written only while holding
 * the SurfaceHolder monitor; the loop reads mRunning and mFlags outside it, so they are volatile.
 * The F_ constants are bits in mFlags.
 */
public class TutorThread extends Thread {
	public static final int F_RUNNING = 1;
	public static final int F_CANVAS_READY = 2;
	public static final int F_PAUSED = 4;

	private volatile int mFlags;
	private SurfaceHolder mSurfaceHolder;
	private Training mTraining;

	/**
	 * Set when resetBee runs before the surface has a size; surfaceChanged repeats the reset once
	 * width and height are known.
	 */
	private boolean mResetRequest;
	/**
	 * True from touch-down until a hit or a reset; doMove tests for a hit only while it is set, so
	 * each press reports at most one hit.
	 */
	private boolean mOnTracking;
	private Paint mBGPaint;

	private Bitmap[] mBee;
	private final int mBeeWidth, mBeeHight;
	private final float mMoveThreshold;
	private Bitmap mTarget;
	private final int mTargetWidth, mTargetHight;
	private Bitmap mThumb;
	private final int mThumbWidth, mThumbHight;

	private TutorPath mTutorPath;
	private int mWidth, mHeight;
	private volatile boolean mRunning;
	private final float mDistance;

	private long mTimeNow, mLastTime;

	public static final float MOVE_SCALE = 2f;

	private float mBeeX, mBeeY, mTargetX, mTargetY;
	private TutorView mView;
	private Bitmap mBGCache;
	private float mBeeAngle;
	private float mTouchPointX, mTouchPointY;
	private float mThumbX, mThumbY;
	private static final int BEE_FRAMES = 3;

	public TutorThread(SurfaceHolder aSurfaceHolder, TutorView theView) {
		mSurfaceHolder = aSurfaceHolder;
		mView = theView;
		Resources res = theView.getResources();
		mFlags = 0;
		mHeight = 0;
		mWidth = 0;
		mRunning = true;
		mBGPaint = new Paint();
		mBGPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(res,
				R.drawable.pat_tutor), android.graphics.Shader.TileMode.REPEAT,
				android.graphics.Shader.TileMode.REPEAT));
		mBee = new Bitmap[BEE_FRAMES];
		mBee[0] = BitmapFactory.decodeResource(res, R.drawable.bee1);
		mBee[1] = BitmapFactory.decodeResource(res, R.drawable.bee2);
		mBee[2] = BitmapFactory.decodeResource(res, R.drawable.bee3);
		// Half sizes let the draw calls centre each bitmap on its point; frame 0's size is used
		// for all three bee frames.
		mBeeWidth = mBee[0].getWidth() / 2;
		mBeeHight = mBee[0].getHeight() / 2;
		mMoveThreshold = 10;
		mTarget = BitmapFactory.decodeResource(res, R.drawable.flower);
		mTargetWidth = mTarget.getWidth() / 2;
		mTargetHight = mTarget.getHeight() / 2;
		mThumb = BitmapFactory.decodeResource(res, R.drawable.thumb);
		mThumbWidth = mThumb.getWidth() / 2;
		mThumbHight = mThumb.getHeight() / 2;
		mTutorPath = new TutorPath(MOVE_SCALE);
		mResetRequest = false;
		// Hit radius is 70% of the summed half-widths: with half-widths 40 and 60, a hit occurs
		// once the centres are closer than 70 px.
		mDistance = 0.7f * (mBeeWidth + mTargetWidth);

	}

	public void run() {
		Canvas canvas = null;
		while (mRunning) {
			if ((mFlags & F_CANVAS_READY) > 0) {
				try {
					// lockCanvas can return null while the surface is unavailable; that case
					// sleeps 100 ms and tries again.
					canvas = mSurfaceHolder.lockCanvas(null);
					if (canvas != null) {
						synchronized (mSurfaceHolder) {
							mTimeNow = System.currentTimeMillis();
							// When paused, hit detection is skipped but the frame is still drawn.
							if ((mFlags & F_PAUSED) == 0) {
								// The state is running(not paused), move the
								// canvas.
								doMove();
							}
							doDraw(canvas);
							mLastTime = mTimeNow;
						}
						// The synchronized block has ended, so touch and surface callbacks can run
						// during this pause; the canvas is posted by the finally block after it.
						yield();
						mySleep(20);
					} else {
						// I cannot get the canvas, I'd rather check the flag
						// later when I get called.
						mySleep(100);
					}
				} finally {
					// Posting in finally releases the locked canvas even if drawing throws.
					if (canvas != null)
						// Publish the dirty canvas on the SurfaceView.
						mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			} else {
				// I don't have a canvas so why I try to fight with other thread.
				// The flag will test next time when I wake up.
				mySleep(100);
			}
		}
		doCleanup();
	}

	private static void mySleep(int delay) {
		try {
			sleep(delay);
		} catch (InterruptedException e) {
		}
	}

	private void doDraw(Canvas canvas) {
		canvas.drawBitmap(mBGCache, 0, 0, null);
		if (mTraining != null) {
			if (mTutorPath != null) {
				if (mTraining.showHelper) {
					mTutorPath.doDraw(canvas);
					canvas.drawBitmap(mThumb, mThumbX, mThumbY, null);
				}
			}
			canvas.drawBitmap(mTarget, mTargetX - mTargetWidth, mTargetY
					- mTargetHight, null);
			canvas.save();
			// The canvas is rotated by the heading plus 90 degrees about the bee centre, so a
			// heading of 0 (moving right) turns the bitmap by 90.
			canvas.rotate(mBeeAngle + 90, mBeeX, mBeeY);
			// The frame index is the previous frame's time in ms modulo BEE_FRAMES, which gives 0,
			// 1 or 2.
			canvas.drawBitmap(mBee[(int) (mLastTime % BEE_FRAMES)], mBeeX
					- mBeeWidth, mBeeY - mBeeHight, null);
			canvas.restore();
		}

	}

	private void doMove() {
		if (mOnTracking) {
			if (Math.hypot(mBeeX - mTargetX, mBeeY - mTargetY) < mDistance) {
				mOnTracking = false;
				notifyHit();
			}
		}

	}

	private void notifyHit() {
		mView.publishHit();
	}

	private void doCleanup() {
	}

	public void onTouchEvent(MotionEvent mv) {

		// Once setRunning(false) has run, touches are ignored.
		if (!mRunning)
			return;
		synchronized (mSurfaceHolder) {
			switch (mv.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initMoving(mv);
				break;
			case MotionEvent.ACTION_MOVE:
				continueMoving(mv);
				break;
			case MotionEvent.ACTION_UP:
				// Lifting while still tracking means the flower was not reached; with the helper
				// shown, the bee returns to its start.
				if (mOnTracking) {
					// Missed
					if (mTraining != null) {
						if (mTraining.showHelper) {
							resetBee();
						}
					}
				}
				break;
			}
		}
	}

	private void initMoving(MotionEvent mv) {
		mTouchPointX = mv.getX();
		mTouchPointY = mv.getY();
		mOnTracking = true;
	}

	private void continueMoving(MotionEvent mv) {
		float dx = mv.getX() - mTouchPointX;
		float dy = mv.getY() - mTouchPointY;
		// Moves under 10 px on both axes are ignored and the anchor is left unchanged, so small
		// steps build up until one axis reaches the threshold.
		if (Math.abs(dx) < mMoveThreshold && Math.abs(dy) < mMoveThreshold)
			return;
		mBeeAngle = getAngle(dx, dy);
		mTouchPointX = mv.getX();
		mTouchPointY = mv.getY();
		// The bee moves twice as far as the finger: a drag of (12, 0) moves it 24 px right.
		dx *= MOVE_SCALE;
		dy *= MOVE_SCALE;
		mBeeX += dx;
		mBeeY += dy;
		// Wraps by one surface width or height: with a width of 480, x = 500 becomes 20 and x =
		// -10 becomes 470.
		if (mBeeX < 0)
			mBeeX += mWidth;
		else if (mBeeX > mWidth)
			mBeeX -= mWidth;
		if (mBeeY < 0)
			mBeeY += mHeight;
		else if (mBeeY > mHeight)
			mBeeY -= mHeight;
	}

	/**
	 * Returns a heading in screen degrees (y points down). A delta under 1 px on one axis snaps to
	 * 90/270 or 0/180; otherwise atan2 gives -180..180, so (10, 10) gives 45.
	 */
	public static float getAngle(float dx, float dy) {
		if (Math.abs(dx) < 1) {
			return dy > 0 ? 90 : 270;
		} else if (Math.abs(dy) < 1) {
			return dx > 0 ? 0 : 180;
		} else {
			return (float) Math.toDegrees(Math.atan2(dy, dx));
		}
	}

	public void setRunning(boolean aIsRunning) {
		synchronized (mSurfaceHolder) {
			mRunning = aIsRunning;
		}
	}

	public void surfaceChanged(int aWidth, int aHeight) {
		synchronized (mSurfaceHolder) {
			// The background and path are rebuilt only when the size actually changes.
			if (mHeight != aHeight || mWidth != aWidth) {
				mHeight = aHeight;
				mWidth = aWidth;
				rebuildBGCache();
				updateTutorPath();
				if (mResetRequest)
					resetBee();
			}
			// On the first call after creation or destroy, sets the ready bit and restarts the
			// frame clock.
			if ((mFlags & F_CANVAS_READY) == 0) {
				mFlags |= F_CANVAS_READY;
				mLastTime = System.currentTimeMillis();
			}
		}
	}

	public void surfaceDestroyed() {
		synchronized (mSurfaceHolder) {
			mFlags &= ~F_CANVAS_READY;
		}
	}

	private void rebuildBGCache() {
		if (mBGCache != null) {
			mBGCache.recycle();
		}
		// The tiled background is rendered once per size, so each frame draws a single bitmap.
		mBGCache = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mBGCache);
		c.drawPaint(mBGPaint);
	}

	private void updateTutorPath() {
		Training t = mTraining;
		if (t == null)
			return;
		float w = mWidth;
		float h = mHeight;
		if (w == 0 || h == 0)
			return;
		// sdx is the horizontal shift in pixels. For example, with w = 480 and shiftX = 0.25, sdx
		// = 120, dx = round(360 / 2) = 180 and dy is half the height.
		float sdx = w * t.shiftX;
		int dx = (int) ((w - sdx) * 0.5f + 0.5f);
		int dy = (int) (h * 0.5f + 0.5f);
		if (t.showHelper) {
			mTutorPath.update(t.bx * w + sdx, t.by * h, t.p1x * w + sdx, t.p1y
					* h, t.p2x * w + sdx, t.p2y * h, t.tx * w + sdx, t.ty * h,
					dx, dy, -w, 0);
		}
		// The thumb is centred halfway along the bee start, offset by (dx, dy): with bx = 0.1,
		// touchX = 180 + (48 + 120) * 0.5 = 264.
		float touchX = dx + (t.bx * w + sdx) * 0.5f;
		float touchY = dy + (t.by * h) * 0.5f;
		mThumbX = touchX - mThumbWidth;
		mThumbY = touchY - mThumbHight;
	}

	private void resetBee() {
		if (mWidth == 0 || mHeight == 0) {
			mResetRequest = true;
			return;
		}
		mResetRequest = false;
		mOnTracking = false;
		if (mTraining != null) {
			// The shifted x fraction is wrapped into 0..1 before scaling, so bx + shiftX = 1.2
			// places the bee at 0.2 of the width.
			mBeeX = getNormalized(mTraining.bx + mTraining.shiftX) * mWidth;
			mBeeY = mTraining.by * mHeight;
			mTargetX = getNormalized(mTraining.tx + mTraining.shiftX) * mWidth;
			mTargetY = mTraining.ty * mHeight;
		}
	}

	/**
	 * The path and positions are updated together under the monitor, so a frame never sees a
	 * half-applied training.
	 */
	public void setTraining(Training t) {
		synchronized (mSurfaceHolder) {
			mTraining = t;
			updateTutorPath();
			resetBee();
		}
	}

	/**
	 * Shifts v into [0, 1] by whole steps: 1.3 becomes about 0.3 and -0.2 becomes 0.8, while
	 * exactly 0 and 1 are left as they are.
	 */
	public static final float getNormalized(float v) {
		while (v > 1) {
			v -= 1;
		}
		while (v < 0) {
			v += 1;
		}
		return v;
	}
}

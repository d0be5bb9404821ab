/*
 * Runs the map's draw loop on its own thread and owns every actor drawn on it. The constructor
 * builds the actor list once, in drawing order, and splits out the ones that take touches and the
 * ones that move; level places are made disabled, active or finished from the highest open level.
 * The loop idles while frozen, and otherwise locks the canvas, moves actors, draws them and posts
 * the frame. Resizes, touches, moving and drawing all synchronize on this object, so actors never
 * see a resize or a touch in the middle of a step.
 */
package com.nortazo.bee.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nortazo.bee.GameApp;
import com.nortazo.bee.R;

import java.util.LinkedList;

/*====================================================================*/

/**
 * BumbleBee - Map drawing thread
 */
public class BeeMapThread extends Thread {
	/**
	 * Anything drawn on the map; applySizes receives the background's left, top, width and height
	 * in pixels.
	 */
	interface Actor {
		void applySizes(float l, float t, float w, float h);
		void onDraw(Canvas c);
	}

	interface ActionActor extends Actor {
		boolean onTouchEvent(MotionEvent ev);
	}

	interface MoveActor {
		void onMove(int dt);
	}

	/*---------------------------------------------*/
	
	static final float		BASE_WIDTH = 480f;
	/**
	 * Actor anchors are given in this 480x320 space and scaled to the background bitmap's pixel
	 * size.
	 */
	static final float		BASE_HEIGHT = 320f;
	
	private static final int F_FREEZE = 0x1;
	
	/*---------------------------------------------*/

	public BeeMapThread(BeeMap boss, SurfaceHolder s, int maxLevelId, boolean isMusicEnabled) {
		mHolder = s;
		mRunning = true;
		// Start frozen so run draws nothing until onSizeChanged has supplied a real size.
		mFlags = F_FREEZE;
		Resources	res = boss.getResources();
		mBoss = boss;
		if (mStars == null) {
			mStars = new Bitmap[3];
			mStars[0] = BitmapFactory.decodeResource(res, R.drawable.map_stars_easy);
			mStars[1] = BitmapFactory.decodeResource(res, R.drawable.map_stars_normal);
			mStars[2] = BitmapFactory.decodeResource(res, R.drawable.map_stars_hard);
		}
		// d only scales the star positions, which are given in pixels. All other anchors
		// are in 480x320 base units.
		float	d = res.getDisplayMetrics().density;
		
		LinkedList<Actor>	list = new LinkedList<Actor>();
		MapImage			bg = new MapImage(res, R.drawable.map_back, 0f, 0f);
		
		// The background's pixel size drives all layout: applySizes centres it and scales every
		// anchor to it.
		mBGW = bg.mBitmap.getWidth();
		mBGH = bg.mBitmap.getHeight();
		list.add(bg);
		// Added right after the background, so every actor drawn later in the frame is clipped to
		// a frame 12 base units inside the map's edges.
		list.add(new MapClip(res, 12f, 12f, BASE_WIDTH - 12f, 
				                          BASE_HEIGHT - 12f));
		list.add(new MapCloud(this, 200f, 48f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c4), 213f));
		list.add(getMapPlace(maxLevelId, this, 4 , res, R.drawable.map_level5, 0,
				R.drawable.map_level5_c, R.drawable.map_level5_cb,
				400f, 72f, 0, 373f*d, 75f*d));
		list.add(new MapCloud(this, 20f, 58f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c4), 213f));
		list.add(getMapPlace(maxLevelId, this, 3 , res, R.drawable.map_level4, 0,
				R.drawable.map_level4_c, R.drawable.map_level4_cb,
				203f, 100f, 0, 173f*d, 107f*d));
		list.add(new MapImage(res, R.drawable.map_gora, 260f, 68f));
		list.add(new MapCloud(this, 14f, 173f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c3), 193f));
		list.add(new MapImage(res, R.drawable.map_waterfall, 106f, 138f));
		list.add(new MapCloud(this, 252f, 136f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c01), 131f));
		list.add(getMapPlace(maxLevelId, this, 2 , res, R.drawable.map_level3, 0,
				R.drawable.map_level3_c, R.drawable.map_level3_cb,
				88f, 190f, 0, 58f*d, 193f*d));
		list.add(new MapCloud(this, 405f, 195f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c1), 93f));
		// List order is drawing order, so places and clouds are layered by where they are added
		// here, not by level id.
		list.add(getMapPlace(maxLevelId, this, 0 , res, R.drawable.map_level1, 0,
				R.drawable.map_level1_c, R.drawable.map_level1_cb,
				350f, 250f, 0, 320f*d, 255f*d));
		list.add(getMapPlace(maxLevelId, this, 1 , res, R.drawable.map_level2, 0,
				R.drawable.map_level2_c, R.drawable.map_level2_cb,
				217f, 285f, 0, 188f*d, 275f*d));
		list.add(new MapCloud(this, 119f, 275f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c5), 53f));
		list.add(new MapCloud(this, 360f, 80f, 
				BitmapFactory.decodeResource(res, R.drawable.map_c2), 53f));
		list.add(new MapImage(res, R.drawable.map_compass, 0f, 28f));
		// falls through: one arrow for every path already opened
		switch (maxLevelId) {
		// Any maxLevelId other than 0..3 starts here, so 4 adds all four arrows. A value of 2 adds
		// arrow2 and arrow1 only.
		default:
			list.add(new MapImageCentred(res, R.drawable.map_arrow4, 300f, 65f));
		case 3:
			list.add(new MapImageCentred(res, R.drawable.map_arrow3, 135f, 125f));
		case 2:
			list.add(new MapImageCentred(res, R.drawable.map_arrow2, 115f, 255f));
		case 1:
			list.add(new MapImageCentred(res, R.drawable.map_arrow1, 295f, 225f));
		case 0:
		}
		mActors = list;
		
		LinkedList<ActionActor>		actionActors = new LinkedList<ActionActor>();
		LinkedList<MoveActor>		moveActors = new LinkedList<MoveActor>();
		
		for (Actor a : list) {
			if (a instanceof ActionActor)
				actionActors.add((ActionActor)a);
			if (a instanceof MoveActor)
				moveActors.add((MoveActor)a);
		}
		mActionActor = actionActors;
		mMoveActor = moveActors;
		// With music off no pool is made and all three sound ids are 0, so playSound does nothing.
		if (isMusicEnabled) {
			mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			Context		ctx = boss.getContext();
			mSTouch = mSoundPool.load(ctx, R.raw.magic_star1, 1);
			mSChoose = mSoundPool.load(ctx, R.raw.pickup, 1);
			mSAppear = mSoundPool.load(ctx, R.raw.map_place_appear, 1);
		} else {
			mSAppear = mSChoose = mSTouch = 0;
		}
	}
	
	/*---------------------------------------------*/

	final int			mSTouch;
	final int			mSChoose;
	final int			mSAppear;
	
	private static Bitmap[]		mStars;
	
	private BeeMap				mBoss;
	
	private volatile boolean	mRunning;
	/**
	 * Any set bit makes run sleep instead of drawing; only F_FREEZE is used.
	 */
	private volatile int		mFlags;
	private LinkedList<Actor>		mActors;
	private LinkedList<ActionActor>	mActionActor;
	private LinkedList<MoveActor>	mMoveActor;
	private SoundPool			mSoundPool;
	private long				mLastTime;
	
	private final SurfaceHolder mHolder;

	int							mWidth;
	int							mHeight;
	int							mBGW, mBGH;
	
	/**
	 * Top-left of the centred background, read by clouds to wrap around it.
	 */
	float						mBGLeft, mBGTop;

	/*---------------------------------------------*/

	protected void onSizeChanged(int w, int h) {
		// Zero sizes are ignored, so the thread stays frozen or keeps the last layout.
		if (w == 0 || h == 0)
			return;
		synchronized (this) {
			if ((mFlags & F_FREEZE) != 0)
				mFlags &= ~F_FREEZE;
			mHeight = h;
			mWidth = w;
			applySizes();
		}
	}

	/*---------------------------------------------*/

	private void applySizes() {
		float		w = mBGW;
		float		h = mBGH;
		// Example: an 800x480 view with a 720x480 background gives l = 40 and t = 0, and an anchor
		// at x = 240 lands at 40 + 720 * 240 / 480 = 400.
		float		t = (mHeight - h) * 0.5f;
		float		l = (mWidth - w) * 0.5f;

		mBGTop = t;
		mBGLeft = l;
		for (Actor a : mActors)
			a.applySizes(l, t, w, h);
	}

	/*---------------------------------------------*/

	synchronized boolean onTouchEvent(MotionEvent ev) {
		// Actors are asked in list order and the first to return true ends the search.
		for (ActionActor a : mActionActor) {
			if (a.onTouchEvent(ev))
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view even when no actor used
		// the event.
		return true;
	}

	/*---------------------------------------------*/

	@Override
	public void run() {
		while (mRunning) {
			if (mFlags != 0) {
				throttle(50);
			} else {
				Canvas c = mHolder.lockCanvas();
				if (c != null) {
					try {
						synchronized (this) {
							onMove();
						}
						// The lock is dropped between moving and drawing so a waiting touch or
						// resize can run in between.
						yield();
						synchronized (this) {
							onDraw(c);
						}
					} finally {
						mHolder.unlockCanvasAndPost(c);
					}
					// Sleeping 20 ms after each posted frame keeps the loop below 50 frames a
					// second.
					throttle(20);
				}
			}
			yield();
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		Log.e("BeeMap", "Thread terminated!");
	}

	/*---------------------------------------------*/

	private void onMove() {
		// Steps over 1000 ms are dropped, including the first one while mLastTime is still 0,
		// but the time is still recorded.
		long	cur = SystemClock.uptimeMillis();
		int		dt = (int)(cur - mLastTime);
		
		mLastTime = cur;
		if (dt > 1000)
			return;
		for (MoveActor a : mMoveActor)
			a.onMove(dt);
	}

	/*---------------------------------------------*/

	private static final void throttle(int ms) {
		try {
			sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/*---------------------------------------------*/

	protected final void onDraw(Canvas canvas) {
		for (Actor a : mActors)
			a.onDraw(canvas);
	}

	/*---------------------------------------------*/

	void playSound(int id) {
		if (mSoundPool != null)
			mSoundPool.play(id, 1f, 1f, 1, 0, 1f);
	}

	/*---------------------------------------------*/

	public void freeze() {
		mFlags |= F_FREEZE;
	}

	/*---------------------------------------------*/

	void onLevelClick(final MapPlace mapPlace) {
		// Posting to the view's message queue means the listener always runs on the UI thread and
		// never inside this object's lock.
		mBoss.post(new Runnable() {
			public void run() {
				mBoss.onLevelClick(mapPlace.levelid);
			}
		});
	}

	/*---------------------------------------------*/

	private static Actor getMapPlace(int maxLevelId, BeeMapThread boss,
			int curLevelId , Resources res, 
			int disabled, int disabledBig, int pressed, int pressedBig, 
			float x, float y, int width, float starsX, float starsY) {
		final Actor mp;
		
		// Example with maxLevelId 2: places 0 and 1 are finished, 2 is active, and 3 and 4 show
		// only their disabled image, which takes no touches.
		if (maxLevelId < curLevelId) {
			// disabled
			mp = new MapImageCentred(res, disabled, x, y);
		} else if (maxLevelId == curLevelId) {
			mp = new MapPlaceActive(boss, curLevelId, res, disabled, disabledBig, pressed, pressedBig, x, y);
		} else {
			// A rating of 1 to 3 picks mStars[0] to mStars[2]; any other rating shows no stars.
			final int r = GameApp.getGameApp().getLevelRate(curLevelId) - 1;
			final Bitmap starsImage = r >= 0 && r <= 2? mStars[r] : null;

			mp = new MapPlace(boss, curLevelId, res, pressed, pressedBig, x, y, starsImage, starsX, starsY);
		}
		return mp;
	}

	/*---------------------------------------------*/

	public void finish() {
		// Does not wait: the thread leaves its loop after the current pass.
		mRunning = false;
	}

	/*---------------------------------------------*/
}

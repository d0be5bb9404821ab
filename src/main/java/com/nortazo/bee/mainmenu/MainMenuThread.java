/*
 * Runs the main menu's render loop on its own thread and turns touch input into either taps on
 * menu items or swipes between two side-by-side screens. The UI thread calls onSizeChanged,
 * onTouchEvent, freeze, onPause and onResume. The loop repeatedly calls onMove and then onDraw on
 * the locked surface canvas, and both sides synchronize on this object around actor and scroll
 * state. Actors are laid out in a 480x320 base space and rescaled whenever the surface size
 * changes. Menu commands leave as Handler messages, so the owning view's thread acts on them.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.nortazo.bee.R;

import java.util.LinkedList;

public class MainMenuThread extends Thread {
	static final String L_TAG = "MainMenu";
	
	/**
	 * Auto-scroll speed in screen units per millisecond; a 20 ms frame gives 0.2.
	 */
	private static final float DRAG_AUTO_STEP = .01F;
	/**
	 * Distance, in screen units, at which auto-scroll snaps to its target.
	 */
	private static final float DRAG_AUTO_CHECK = 0.1F;
	/**
	 * Finger travel in pixels, on both axes, below which a move does not yet count as a drag.
	 */
	private static final float DRAG_THRESHOLD = 5;
	/**
	 * How far past a screen boundary, as a fraction of a screen, a release must be for the view to
	 * go on to the neighbouring screen.
	 */
	private static final float DRAG_MOVE_STEP = .15f;
	
	
	/**
	 * Layout size that actor coordinates are given in; scale factors are the surface size divided
	 * by these.
	 */
	static final float BASE_WIDTH = 480;
	static final float BASE_HEIGHT = 320;
	
	
	
	public interface ActionActor {
		public boolean onTouchEvent(MotionEvent event);
	}
	public interface MoveActor {
		public void onMove(int time);
	}
	public interface Actor {
		public void onDraw(Canvas canvas);
		public void applySizes(MainMenuThread boss, float bx, float by, float scalex, float scaley);
	}

	public interface OnDraggingListener {
		public void onDreggingNotify(float screenX, float screenY, int width, int height);
	}
	
	
	/**
	 * Any set flag makes the loop idle. F_FREEZE is set until a surface size arrives and again
	 * when the surface is destroyed; F_PAUSED follows the activity's pause and resume.
	 */
	private static final int F_FREEZE = 0x01;
	private static final int F_PAUSED = 0x02;
	
	
	
	
	private long mLastTime;
	private boolean mRunning;
	int mWidth;
	int mHeight;
	private int mFlags;
	
	/*
	 * screenX, screenY: - relative screen postion. 0->1 means first->second scene 
	 */
	private float screenX;
	private float screenY;
	
	private LinkedList<Actor> mActors;
	private LinkedList<ActionActor> mActionActor;
	private LinkedList<MoveActor> mMoveActor;
	private LinkedList<OnDraggingListener> mOnDraggingListeners;
	
	private MenuBar mMenuBar;
	
	private final Handler mHandler;
	private final SurfaceHolder mHolder;
	
	/**
	 * Action actor that accepted the current gesture's DOWN; it receives the rest of the gesture
	 * and is cleared on UP, CANCEL or OUTSIDE.
	 */
	private ActionActor mEventOwner; 
	
	final ScreenProfile screenProfile;
	MainMenu mBoss;
	
	public MainMenuThread(MainMenu boss, SurfaceHolder holder, Handler handler) {
		mHolder = holder;
		mHandler = handler;
		mBoss = boss;
		mRunning = true;
		// Starting frozen keeps run from locking a canvas before the surface has a size.
		mFlags = F_FREEZE;
		
		Resources res = boss.getResources();
		screenProfile = new ScreenProfile(res.getDisplayMetrics());
		mOnDraggingListeners = new LinkedList<OnDraggingListener>();
		
		
		resourceLoad();
		
		LinkedList<Actor> actors = createActors(); 
		LinkedList<ActionActor> actions = new LinkedList<ActionActor>();
		LinkedList<MoveActor> moves = new LinkedList<MoveActor>();
		// Actors are sorted into the touch and move lists once, here, so only actors created by
		// createActors receive events or ticks.
		for (Actor a : actors) {
			if (a instanceof ActionActor) {
				actions.add((ActionActor) a);
			}
			if (a instanceof MoveActor) {
				moves.add((MoveActor) a);
			}
		}
		mActionActor = actions;
		mMoveActor = moves;
		mActors = actors;
		screenY = screenX = 0;
	}
	/**
	 *
	 *  Callback invoked when the Surface has been created or modified - This function a slow one.
	 *  It is called only a few times during workflow 
	 */
	protected void onSizeChanged(int w, int h) {
    	// A call made while paused returns before clearing F_FREEZE, so drawing resumes only after
    	// a later onSizeChanged.
    	if (w == 0 || h == 0 || (mFlags & F_PAUSED) != 0) return;
        	
        synchronized (this) {
            if ((mFlags & F_FREEZE) != 0) {
                mFlags &= ~F_FREEZE;
            }
            
            // Layout is redone only when the size really changes; an unchanged size only
            // unfreezes.
            if (mHeight != h || mWidth != w) {
                mHeight = h;
                mWidth = w;
                applySizes();
            } 
        }
	}
	private void applySizes() {
		// For example, a 960x640 surface gives scaleX = scaleY = 2, and 800x480 gives 1.667 and
		// 1.5.
		float scaleX = mWidth / BASE_WIDTH, scaleY = mHeight / BASE_HEIGHT;
		Log.e(L_TAG, "applySizes: " + mWidth + "x" + mHeight + ", flags: " + Integer.toHexString(mFlags));
		screenProfile.setSizes(mWidth, mHeight);
		for (Actor p : mActors) {
			p.applySizes(this, 0, 0, scaleX, scaleY);
		}
		Log.e(L_TAG, "applySizes: Done ");
	}
	
	
	synchronized boolean onTouchEvent(MotionEvent event) {
		// Read before startDragging, so the event that first starts a drag still passes through
		// the actor dispatch below, while later events of that drag skip it.
		boolean wasDragging = mDraggingDir != DRAG_DIR_NO;
		// Dragging is tracked only while no actor owns the gesture, so pressing a button cannot
		// scroll the screens.
		if (mEventOwner == null) {
			startDragging(event);
		}
		
		
		if (!wasDragging) {
			// Moves the event from surface pixels into scrolled content coordinates, after
			// startDragging has used the raw pixels. For example, with screenX = 1 and width 800,
			// a tap at x 100 becomes x 900.
			event.offsetLocation(screenX*mWidth, screenY*mHeight);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Actors are asked in list order, and the first one to accept the DOWN becomes the
				// owner.
				for (ActionActor p : mActionActor) {
					if (p.onTouchEvent(event)) {
						mEventOwner = p;
						break;
					}
				}
				break;
				
			default:
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				if (mEventOwner != null) {
					mEventOwner.onTouchEvent(event);
					mEventOwner = null;
				}
				break;
			}
			
			// Passes MOVE and other events to the owner. UP-type events were already delivered and
			// the owner cleared above, so they are not sent twice.
			if (event.getAction() != MotionEvent.ACTION_DOWN && mEventOwner != null) {
				mEventOwner.onTouchEvent(event);
			}
		}
		return true;
	}
	@Override
	public void run() {
		Canvas c;
		while (mRunning) {
			// Idles while frozen or paused, sleeping 50 ms between checks.
			if (mFlags != 0) {
				throttle(50);
				yield();
				continue;
			}
			c = mHolder.lockCanvas();
			if (c == null) {
				continue;
			}
			try {
				// Two separate locked sections with a yield between them let the UI thread's touch
				// and size handling take the lock mid-frame.
				synchronized (this) {
					onMove();
				}
				yield();
				synchronized (this) {
					onDraw(c);
				}
				
			} finally {
				// The canvas is posted even if moving or drawing throws, so the surface does not
				// stay locked.
				mHolder.unlockCanvasAndPost(c);
			}
			throttle(20);
			yield();
		}
		cleanup();
	}
	private void onMove() {
		long now = SystemClock.uptimeMillis();
		// mLastTime starts at 0, so the first frame's delta is far above 1000 and that frame skips
		// movement.
		int delta =(int)(now - mLastTime);
		mLastTime = now;
		
		if (delta > 1000) return; //about 1s pause - for instance - deactivating application->no need update coordinates
		if (mIsAutoDragging) {
			// Auto-scroll heads for (mTargetScreenX, 0), so it also brings any vertical offset
			// back to 0.
			float dx = mTargetScreenX - screenX, dy = 0 - screenY;
			float len = (float)Math.hypot(dx, dy), step;
			if (len < DRAG_AUTO_CHECK) {
				mIsAutoDragging = false;
				screenX = mTargetScreenX; screenY = 0;
			} else {
				// Moves delta*0.01 units toward the target, capped at 0.19 units per frame. At
				// delta 15 it moves 0.15; at delta 20 the step reaches 0.2 and becomes 0.19/len.
				step = delta * DRAG_AUTO_STEP;
				if (step >= DRAG_AUTO_CHECK * 2) step = 0.19F/len;
				else step = step/len;
				screenX += dx * step;
				screenY += dy * step;
			}
			// Listeners hear every auto-scroll frame, including the final snap.
			dragNotify();
		}
		
		for (MoveActor p : mMoveActor) {
			p.onMove(delta);
		}
	}
	private void throttle(int sleep) {
		try {
			sleep(sleep);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	protected final void onDraw(Canvas canvas) {
		// Shifts the canvas by the scroll offset in pixels so actors draw in content coordinates;
		// screenX 1 on an 800 px surface translates by -800.
		canvas.translate(-screenX * mWidth, -screenY * mHeight);
		for (Actor p : mActors) {
			p.onDraw(canvas);
		}
	}
	public void freeze() {
		mFlags |= F_FREEZE;
	}
	public void finish() {
		mRunning = false;
	}

	protected void resourceLoad() {
	}
	
	/**
	 * Builds the actors in draw order, background first and menu bar last, which is also the order
	 * in which taps are offered. Positions are in base units; items with x above 480 lie past the
	 * first screen's width, in the area shown when screenX is 1.
	 */
	protected LinkedList<Actor> createActors() {
		LinkedList<Actor> list = new LinkedList<Actor>();
		Resources res = mBoss.getResources();
		
		
		MenuBackground menuBackground = new MenuBackground(res, R.drawable.menu_bg);
		
		addOnDraggingListener(menuBackground);
		list.add(menuBackground);
		list.add(new MenuBeeMulty(res, this, 1));
		list.add(new MenuBeeMulty(res, this, 1));
		list.add(new MenuBeeSingle(res, this, 1));
		list.add(new SimpleImage(res, R.drawable.menu_logo, 240, 140, Gravity.CENTER));
		
		
		list.add(new ActionImage(res, R.drawable.about_rate1, R.drawable.about_rate2, 505, 35, 0)
			.setOnClickListener(new ActionImage.OnItemClickListener() {
				@Override
				public void onClick(ActionImage item) {
					doCommand(MainMenu.CMD_RATE);
				}
			}));
		list.add(new ActionImage(res, R.drawable.about_feedback1, R.drawable.about_feedback2, 509, 80, 0)
			.setOnClickListener(new ActionImage.OnItemClickListener() {
				@Override
				public void onClick(ActionImage item) {
					doCommand(MainMenu.CMD_FEEDBACK);
				}
			}));
		list.add(new ActionImage(res, R.drawable.about_moreapps1, R.drawable.about_moreapps2, 513, 132, 0)
			.setOnClickListener(new ActionImage.OnItemClickListener() {
				@Override
				public void onClick(ActionImage item) {
					doCommand(MainMenu.CMD_MOREAPPS);
				}
			}));
		
		list.add(new SimpleImage(res, R.drawable.about_flowers, 940, 160, Gravity.CENTER));
		
		list.add(new SimpleImage(res, R.drawable.about_version, 632, 244, Gravity.CENTER));
		// Placed at the same point as the version image and added after it, so it draws on top of
		// it.
		list.add(new ActionImage(res, R.drawable.about_site1, R.drawable.about_site2, 632, 244, Gravity.CENTER)
			.setOnClickListener(new ActionImage.OnItemClickListener() {
				@Override
				public void onClick(ActionImage item) {
					doCommand(MainMenu.CMD_SITE);
				}
			}));
		
		
			
		
		
		mMenuBar = new MenuBar(res, 
				new int[] {
					R.drawable.menu_sound_off,
					
					R.drawable.menu_intro1,
					R.drawable.menu_tutorial1,
					R.drawable.menu_play1,
					
					R.drawable.menu_about1,
				},
				
				new int[] {
					R.drawable.menu_sound_on,
						
					R.drawable.menu_intro2,
					R.drawable.menu_tutorial2,
					R.drawable.menu_play2,
					
					R.drawable.menu_about2,
				}, BASE_WIDTH/2, 255, new MenuBar.MenuBarOnClickListener() {
					
					@Override
					public void onClick(MenuBar item, int subitemid, boolean trigger) {
						// Subitem 0 toggles sound and 4 scrolls to the second screen. Subitems 1
						// to 3 map to commands by adding 2: 1 gives CMD_INTRO (3), 2 gives
						// CMD_TUTORIAL (4) and 3 gives CMD_PLAY (5).
						if (subitemid == 0) {
							doCommand(trigger?MainMenu.CMD_SOUND_ON:MainMenu.CMD_SOUND_OFF);
						} else if (subitemid == 4) {
							goScreen(1);
						} else {
							doCommand(subitemid + 2);
						}
					}
				}).setTrigger(0, true);
		list.add(mMenuBar);
		return list;
	}
	protected void doCommand(int cmd) {
		// Queues the command instead of calling the listener directly, so it runs after the
		// current touch handling returns and releases this object's lock.
		mHandler.sendEmptyMessage(cmd);
	}
	void addOnDraggingListener(OnDraggingListener listener) {
		mOnDraggingListeners.add(listener);
	}
	protected void cleanup() {
	}
	
	/**
	 * Direction locked for one gesture. Right and left share the HOR mask and down and up share
	 * the VER mask; the value resets to DRAG_DIR_NO on UP.
	 */
	private int mDraggingDir;
	private static final int DRAG_DIR_NO 	= 0;
	private static final int DRAG_DIR_RIGHT	= 1;
	private static final int DRAG_DIR_LEFT 	= 2;
	private static final int DRAG_DIR_HOR	= DRAG_DIR_LEFT|DRAG_DIR_RIGHT;
	
	private static final int DRAG_DIR_DOWN	= 4;
	private static final int DRAG_DIR_UP 	= 8;
	private static final int DRAG_DIR_VER 	= DRAG_DIR_DOWN|DRAG_DIR_UP;
	
	private float mStartDragX;
	private float mStartDragY;
	private boolean mIsAutoDragging;
	private float mTargetScreenX;
	
	private void startDragging(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mStartDragX = event.getX() ;
			mStartDragY = event.getY();
			// A new touch halts any auto-scroll in progress, leaving the view where it is.
			if (mIsAutoDragging) {
				mIsAutoDragging = false;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mStartDragX, dy = event.getY() - mStartDragY;
			if (Math.abs(dx) < DRAG_THRESHOLD && Math.abs(dy) < DRAG_THRESHOLD) break;
			// The direction is chosen once per gesture from the dominant axis of the first move
			// past the threshold.
			if (mDraggingDir == DRAG_DIR_NO) {
				if (Math.abs(dx) < Math.abs(dy)) {
					if (dy > 0) mDraggingDir = DRAG_DIR_DOWN;
					else mDraggingDir = DRAG_DIR_UP;
				} else {
					if (dx > 0) mDraggingDir = DRAG_DIR_RIGHT;
					else mDraggingDir = DRAG_DIR_LEFT;
				}
			}
			if ((mDraggingDir&DRAG_DIR_HOR) != 0 && Math.abs(dx) > DRAG_THRESHOLD) {
				// Moving the finger left makes dx negative and increases screenX; on a 960 px
				// surface a 48 px move adds 0.05.
				screenX -= dx/mWidth;
			
			} else if ((mDraggingDir&DRAG_DIR_VER) != 0 && Math.abs(dy) > DRAG_THRESHOLD) {
				screenY -= dy/mHeight;
			
			}
			
			// Advancing the start point makes each later move measured from the previous one.
			mStartDragX += dx;
			mStartDragY += dy;
			dragNotify();
			break;
		
		case MotionEvent.ACTION_UP:
			// Snaps the release to a screen. With screenX 0.2 after a left drag, sx is 0, 0.2
			// exceeds 0.15 and the target becomes 1; at 0.1 the target stays 0.
			float sx = Math.round(screenX); 
			if (mDraggingDir == DRAG_DIR_LEFT) {
				if (screenX > 1) { // cross border dragging
					mTargetScreenX = 1;	
				} else if (screenX - sx > DRAG_MOVE_STEP) {
					mTargetScreenX = sx + 1;
				} else {
					mTargetScreenX = sx;
				}
			} else if (mDraggingDir == DRAG_DIR_RIGHT) {
				if (screenX < 0) { // cross border dragging 
					mTargetScreenX = 0;
				} else if (screenX - sx < -DRAG_MOVE_STEP) {
					mTargetScreenX = sx - 1;
				} else {
					mTargetScreenX = sx;
				}
			}
			// Auto-scroll starts on every release. After a vertical drag or a plain tap the target
			// keeps its previous value, so the view settles back there.
			mIsAutoDragging = true;
			mDraggingDir = DRAG_DIR_NO;
			break;
		}		
	}
	public void goScreen(int sid) {
		// Only starts a scroll when the view is not already exactly on the requested screen.
		if (sid == 0 && screenX != 0 || sid == 1 && screenX != 1) {
			mTargetScreenX = sid;
			mIsAutoDragging = true;
		}
	}
	private void dragNotify() {
		for (OnDraggingListener p : mOnDraggingListeners) {
			p.onDreggingNotify(screenX, screenY, mWidth, mHeight);
		}
	}
	public static class ScreenProfile {
		public static final float BASE_WIDTH = 480;
		public static final float BASE_HEIGHT = 320;
		
		float systemDensity, suggestedDensity; 
		float scaleY, scaleX;
		int screenHeight, screenWidth;
		
		ScreenProfile(DisplayMetrics metrics) {
			systemDensity= metrics.density;
		}
		public ScreenProfile setSizes(int w, int h) {
			screenHeight = h;
			screenWidth = w;
			scaleY = h/BASE_HEIGHT;
			scaleX = w/BASE_WIDTH;
			suggestedDensity = Math.min(scaleX, scaleY);
			return this;
		}
		public final int getSuggestedDPI() {
			// DENSITY_DEFAULT is 160, so an 800x480 surface gives min(1.667, 1.5) = 1.5 and a DPI
			// of 240.
			return (int) (suggestedDensity*DisplayMetrics.DENSITY_DEFAULT + 0.5f);
		}
	}
	
	public interface Scene {
		public Resources getResources();
		public void addOnDraggingListener();
	}
	public void onPause() {
		mFlags |= F_PAUSED;
	}
	public void onResume() {
		mFlags &= ~F_PAUSED;
	}
	/**
	 * Synchronized so the menu bar state does not change in the middle of a frame's move or draw.
	 */
	public synchronized void setMusicEnable(boolean enabled) {
		mMenuBar.setTriggerState(0, enabled);
	}
}

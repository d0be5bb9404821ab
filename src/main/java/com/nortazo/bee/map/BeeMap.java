/*
 * Hosts the map on a SurfaceView and hands all of its work to a BeeMapThread: init registers the
 * surface callbacks and starts the thread, touches are forwarded to it, surfaceChanged passes the
 * size, surfaceDestroyed freezes drawing and detaching from the window ends the loop. Level
 * choices come back through onLevelClick and go to the one registered listener.
 */
package com.nortazo.bee.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*====================================================================*/

/**
 * BumbleBee - Map view
 */
public class BeeMap extends SurfaceView implements SurfaceHolder.Callback {
	interface OnLevelClickListener {
		void onLevelClick(int levelid);
	}
	
	/*---------------------------------------------*/

	public BeeMap(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	/*---------------------------------------------*/
	
	private BeeMapThread		thread;

	/*---------------------------------------------*/

	void init(int levelid, boolean isMusicEnabled) {
		SurfaceHolder		holder = getHolder();
		holder.addCallback(this);
		// init must run before any touch or surface callback arrives, since each of them calls
		// into thread.
		thread = new BeeMapThread(this, holder, levelid, isMusicEnabled);
		thread.start();
	}

	/*---------------------------------------------*/
	
	/**
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return thread.onTouchEvent(event);
	}

	/*---------------------------------------------*/
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The thread starts frozen and only begins drawing once this passes a nonzero size, so
		// surfaceCreated has nothing to do.
		thread.onSizeChanged(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {}

	public void surfaceDestroyed(SurfaceHolder holder) {
		thread.freeze();
	}

	/*---------------------------------------------*/

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		thread.finish();
	}
	
	/*---------------------------------------------*/

	private OnLevelClickListener			mOnLevelClickListener;
	
	public void setOnLevelClickListener(OnLevelClickListener listener) {
		mOnLevelClickListener = listener;
	}
	
	public void onLevelClick(int levelid) {
		// With no listener set, the click is dropped.
		if (mOnLevelClickListener != null)
			mOnLevelClickListener.onLevelClick(levelid);
	}

	/*---------------------------------------------*/

}

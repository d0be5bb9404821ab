package com.nortazo.bee;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * View to display animation items.
 * 
 */
public class BeeView extends SurfaceView implements SurfaceHolder.Callback {

	/** The thread that actually draws the animation */
	BeeThread thread;
	
	/** Context for work with resources */
	private Context mContext;
	/** Holder to get access to Surface object */
	private SurfaceHolder mHolder;

	public BeeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mHolder = getHolder();

		// Routes surface lifecycle events to the callbacks below.
		mHolder.addCallback(this);
	}
	
	/**
	 * Creates, initialises and starts the drawing thread. Call it once before the surface is sized
	 * or touched, because surfaceChanged, onTouchEvent and destroy use the thread without a null
	 * check.
	 */
	public void init(PlayActivity activity, int levelPack){
		thread = new BeeThread(mHolder, mContext, activity.mHandler,
				levelPack);
		thread.init();
		thread.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("Bee", "surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("Bee", "surfaceChanged");
		thread.setSurfaceSize(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		Log.d("Bee", "surfaceDestroyed");
	}
	
	public void saveState(Bundle state){
		
	}

	/**
	 * Stops the drawing thread.
	 */
	public void destroy() {
		// Only clears the running flag. It does not wait for the thread to finish.
		thread.setRunning(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		thread.onTouchEvent(event);
		// Returning true consumes every touch, so the view keeps getting the rest of the gesture.
		return true;
	}

	// thread stays null until init() is called
	public void unpause() {
		
		if (thread != null)
			thread.unfreeze();
	}

	public void pause() {
		if (thread != null)
			thread.freeze();
	}
}

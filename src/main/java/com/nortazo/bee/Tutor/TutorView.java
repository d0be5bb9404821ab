package com.nortazo.bee.Tutor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface of the tutor exercises. Owns the TutorThread that draws them, hands it touches, surface
 * sizes and the training, and reports hits to its listener on the UI thread.
 */
public class TutorView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnHitListener {
		public void notifyHit();
	}

	private TutorThread mThread;
	private OnHitListener mOnHitListener;

	public TutorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		mThread = new TutorThread(holder, this);
		mThread.start();
	}

	public void setOnHitListener(OnHitListener listener) {
		mOnHitListener = listener;
	}

	public void setTraining(Training training) {
		mThread.setTraining(training);
	}

	/**
	 * Stops the drawing thread.
	 */
	public void finish() {
		mThread.setRunning(false);
	}

	/**
	 * Called on the drawing thread; the listener hears of the hit on the UI thread.
	 */
	void publishHit() {
		post(new Runnable() {
			public void run() {
				if (mOnHitListener != null)
					mOnHitListener.notifyHit();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mThread.onTouchEvent(event);
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mThread.surfaceChanged(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mThread.surfaceDestroyed();
	}
}

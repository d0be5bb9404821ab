/*
 * SurfaceView that hosts the main menu: it creates and starts a MainMenuThread when constructed
 * and forwards touches, surface size changes and lifecycle calls to it. The thread reports menu
 * commands as Message.what values on mHandler, which hands them to the command listener on the
 * thread that created the view.
 */
package com.nortazo.bee.mainmenu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MainMenu extends SurfaceView implements SurfaceHolder.Callback {
	static final String L_TAG = "MainMenu";
	
	public static interface MainMenuCommandListener {
		public void handleMenuCommand(int cmd);
	}
	
	/**
	 * Command codes carried as Message.what; handleMenuCommand implementations switch on these
	 * values.
	 */
	static final int CMD_SOUND_ON = 1;
	static final int CMD_SOUND_OFF = 2;
	static final int CMD_INTRO = 3; 
	static final int CMD_TUTORIAL = 4;
	static final int CMD_PLAY = 5;
	static final int CMD_FEEDBACK = 6;
	static final int CMD_RATE = 7;
	static final int CMD_SITE = 8;
	static final int CMD_MOREAPPS = 9;
	
	
	private MainMenuCommandListener mMainMenuCommandListener;
	private OnLevelClickListener mOnLevelClickListener;
	private MainMenuThread thread;
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so commands
	 * queued by the thread's doCommand are handled on that thread.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(L_TAG, "MainMenu: Command: " + msg.what);
			if (mMainMenuCommandListener != null) 
				mMainMenuCommandListener.handleMenuCommand(msg.what);
		}
	};
	
	public MainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
	}
	
	void init() {
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// The thread starts frozen and draws nothing until surfaceChanged supplies a non-zero
		// size.
		thread = new MainMenuThread(this, holder, mHandler);
		thread.start();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return thread.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		thread.onSizeChanged(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops drawing until the next surfaceChanged; the loop itself keeps running.
		thread.freeze();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the render loop; the thread leaves run after its current iteration.
		thread.finish();
	}
	
	
	interface OnLevelClickListener {
		void onLevelClick(int levelid);
	}
	
	public void setOnLevelClickListener(OnLevelClickListener listener) {
		mOnLevelClickListener = listener;
	}
	public void onLevelClick(int levelid) {
		if (mOnLevelClickListener != null) {
			mOnLevelClickListener.onLevelClick(levelid);
		}
	}
	
	/**
	 * @param listener the command listener to set
	 */
	public void setMainMenuCommandListener(MainMenuCommandListener listener) {
		mMainMenuCommandListener = listener;
	}
	
	public void onPause() {
		if (thread != null)
			thread.onPause();
	}
	public void onResume() {
		if (thread != null) 
			thread.onResume();
	}
	
	public void setMusicEnable(boolean b) {
		if (thread != null) 
			thread.setMusicEnable(b);
	}
}

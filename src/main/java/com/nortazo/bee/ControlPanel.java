/*
 * Bottom game-screen panel that drives its child views through drawable levels: the action
 * button's background shows the current action or a blink, the heart frame shows whether lives
 * remain, and the jar shows the game level. Child views are looked up only in onFinishInflate, so
 * the setters need inflation to have finished. One CountDownTimer in mFlasher blinks the button,
 * and setAction or a new flash cancels it first.
 */
package com.nortazo.bee;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Panel at the bottom of game screen to dispay scores, level, bestscores, action, etc...
 *
 */
public class ControlPanel extends LinearLayout {
	
	Button mActionKey;
	private JarView mJarView;
	private TextView mHeartCnt;
	private FrameLayout mHeartCntFrame;
	int mHiScores=0;
	
	private CountDownTimer mFlasher;
	
	private static final long FLASH_DURATION = 50000;
	private static final int FLASH_FROM = 0;
	private static final long FLASH_PERIOD = 200;
	
	public ControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mActionKey = (Button) findViewById(R.id.panel_bAction);
		mJarView = (JarView) findViewById(R.id.display_jar);
		mHeartCnt =  (TextView) findViewById(R.id.display_heartcnt);
		mHeartCntFrame =  (FrameLayout) findViewById(R.id.display_heartcnt_frame);
		mHeartCnt.setTypeface(GameApp.getFontComic(getContext()));
	}
	
	public void setAction(int action) {
		// A running flash is cancelled first so its next tick cannot overwrite the level set here.
		cancelFlash();
		mActionKey.getBackground().setLevel(action);		
	}

	public void setScores(int scores) {

	}
	
	public void setLives(int cnt){
		if(cnt<=0){
			mHeartCnt.setVisibility(View.INVISIBLE);
			mHeartCntFrame.getBackground().setLevel(0);
		}else{
			// Frame level 1 is set only on the switch from hidden to shown; later counts just
			// update the text.
			if(mHeartCnt.getVisibility()!=View.VISIBLE){
				mHeartCnt.setVisibility(View.VISIBLE);
				mHeartCntFrame.getBackground().setLevel(1);
			}
			mHeartCnt.setText(String.valueOf(cnt));
		}
	}
	
	public void setLevel(int level) {
		mJarView.setLevel(level);
	}

	public void setBestScores(int scores){

	}
	
	public void flashButton() {
		
		cancelFlash();
		mFlasher = new CountDownTimer(FLASH_DURATION, FLASH_PERIOD) {
			int state = 0;

			@Override
			public void onTick(long millisUntilFinished) {
				// state alternates 1, 0, 1, and so on, so the level toggles between 3 and 0 every
				// 200 ms for up to 50 s.
				state = (state + 1) % 2;
				mActionKey.getBackground().setLevel(FLASH_FROM+ state*3);
			}
			@Override
			public void onFinish() {
				mActionKey.getBackground().setLevel(0);
				mFlasher = null;
			}
		};
		mFlasher.start();
	}
	
	private final void cancelFlash() {
		if (mFlasher != null) {
			mFlasher.cancel();
			mFlasher = null;
		}
	}

}

/*
 * Countdown timer advanced by the caller's frame time rather than the wall clock: each move(dt)
 * subtracts dt from both the remaining time and the time to the next tick, then notifies the
 * listener on a tick and when time runs out.
 */
package com.nortazo.bee;

import android.graphics.Bitmap;

/**
 * 
 * Countdown timer driven by game time, with periodic ticks.
 * 
 */
public class GameTimer {

	float mSecondsLeft;
	float mPeriod;
	private float mUntilPeriodFinished;
	private TimerEvents mListener;
	final Bitmap mIndicator;
	
	public interface TimerEvents{
		
		void onTick(GameTimer source, float secondsLeft);
		
		void onEnd(GameTimer source);
	}
	
	public GameTimer(float secInFuture,float secDownInterval, TimerEvents listener,Bitmap indicator){
		mSecondsLeft = secInFuture;
		mPeriod =  secDownInterval;
		mUntilPeriodFinished = secDownInterval;
		mListener = listener;
		mIndicator = indicator;
	}
	 
	public boolean move(float dt){
		mSecondsLeft -= dt;
		mUntilPeriodFinished -= dt;
		if(mUntilPeriodFinished <= 0){
			onTick();
			// The period restarts at full length instead of carrying the overshoot, so with period
			// 1.0 and dt 0.3, ticks fall at 1.2, 2.4 and so on.
			mUntilPeriodFinished =mPeriod;
		}
		if(mSecondsLeft<=0){
			onStop();
			return false;
		}else{
			return true;
		}
	}
		
	private void onTick(){
		if(mListener !=null){
			mListener.onTick(this, mSecondsLeft);
		}
	}
	
	public void onStop(){
		if(mListener !=null){
			mListener.onEnd(this);
		}
	}
	
	public void setTimer(float secInFuture,float secDownInterval){
		mSecondsLeft = secInFuture;
		mPeriod =  secDownInterval;
		mUntilPeriodFinished = secDownInterval;
	}
}

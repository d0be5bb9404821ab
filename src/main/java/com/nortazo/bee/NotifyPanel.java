/*
 * Shows a panel whose right-hand square, as wide as the panel is tall, acts as a button: lifting a
 * touch there calls performClick on the click target.
 */
package com.nortazo.bee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Panel with information 
 *	
 */
public class NotifyPanel extends FrameLayout implements View.OnTouchListener {
	
	private View mClickTarget;

	public NotifyPanel(Context context, int panelid, View aClickTarged) {
		super(context);
		super.setBackgroundResource(panelid);
		this.setOnTouchListener(this);	
		mClickTarget=aClickTarged;
	}//ctor
	public NotifyPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnTouchListener(this);
		mClickTarget = null;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retval;
		int act = event.getAction();
		// With width 400 and height 80, okPos is 320, so x 350 falls in the button and x 320 does
		// not.
		int okPos = this.getWidth() - this.getHeight();
		retval = true;
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the button returns false, so the view's own touch handling runs
			// instead.
			if ( !(event.getX() > okPos) ) retval = false;
			break;
		case MotionEvent.ACTION_UP:
			if ( event.getX() > okPos && mClickTarget != null) {
				mClickTarget.performClick();
			}
			break;
		default:
		}//switch
		return retval;
	}//onTouch
	public void setClickTarget(View clickTarget){
		mClickTarget=clickTarget;
	}
	
}

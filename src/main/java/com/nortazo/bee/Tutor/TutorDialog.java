/*
 * One reusable tutorial dialog: a text view in the given typeface and two buttons. reset hides
 * both buttons, and setLeftButton or setRightButton shows one again with its own background and
 * click handler.
 */
package com.nortazo.bee.Tutor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortazo.bee.R;

public class TutorDialog extends Dialog {
	private TextView mText;
	private Button mLeftButton, mRightButton;
	
	public TutorDialog(Context context, Typeface typeface) {
		super(context, R.style.TutorDialogTheme);
		setContentView(R.layout.tutor_dialog);

		mText = (TextView)findViewById(R.id.tutor_note);
		mText.setTypeface(typeface);
		
		mLeftButton = (Button)findViewById(R.id.tutor_dialog_left);
		mRightButton = (Button)findViewById(R.id.tutor_dialog_right);
	}
	
	/**
	 * Makes the button visible again after reset and replaces any earlier click handler.
	 */
	public TutorDialog setLeftButton(int bgid, View.OnClickListener l) {
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setBackgroundResource(bgid);
		mLeftButton.setOnClickListener(l);
		return this;
	}
	
	public TutorDialog setRightButton(int bgid, View.OnClickListener l) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightButton.setBackgroundResource(bgid);
		mRightButton.setOnClickListener(l);
		return this;
	}
	
	public void setText(int textid) {
		mText.setText(textid);
	}
	
	public void reset() {
		mLeftButton.setVisibility(View.GONE);
		mRightButton.setVisibility(View.GONE);
	}
}

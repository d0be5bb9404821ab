/*
 * Makes VSizeButton children act like radio buttons: a child added through addView gets the group
 * as its listener. Checking one child, by click or by check(id), unchecks the previous child and
 * reports off and then on to the group's listener.
 */
package com.nortazo.bee.difficultyChooser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VSizeButtonGroup extends LinearLayout implements
		VSizeButton.OnViewCheckedChangeListener {

	/**
	 * Mutes onChangeCheck while check() sets a button, so the listener is not told twice.
	 */
	private boolean mCheckByMySelf = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private VSizeButton mChecked = null;

	public VSizeButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addView(View child) {
		super.addView(child);
		if (child instanceof VSizeButton) {
			((VSizeButton) child).addOnViewCheckedChangeListener(this);
		}
	}

	public void addView(View child, int index,
			android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof VSizeButton) {
			((VSizeButton) child).addOnViewCheckedChangeListener(this);
		}

	}

	/**
	 * An id that is not a VSizeButton is ignored. Checking the id that is already checked unchecks
	 * and rechecks it, and reports off then on for the same button.
	 */
	public void check(int id) {
		View v = findViewById(id);
		if (v == null)
			return;
		if (v instanceof VSizeButton) {
			if (mChecked != null) {
				mChecked.setChecked(false);
				if (mOnCheckedChangeListener != null)
					mOnCheckedChangeListener.onCheckedOff(this, mChecked);
			}
			mChecked = (VSizeButton) v;
			mCheckByMySelf = true;
			mChecked.setChecked(true);
			mCheckByMySelf = false;
			if (mOnCheckedChangeListener != null)
				mOnCheckedChangeListener.onCheckedOn(this, mChecked);
		}
	}

	public void addOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	public interface OnCheckedChangeListener {
		public void onCheckedOn(VSizeButtonGroup aVSizeButtonGroup,
				VSizeButton aVSizeButton);

		public void onCheckedOff(VSizeButtonGroup aVSizeButtonGroup,
				VSizeButton aVSizeButton);
	}

	@Override
	public void onChangeCheck(VSizeButton aVSizeButton, boolean checked) {
		if (mCheckByMySelf)
			return;
		// Only check events matter; a button unchecked on its own stays in mChecked.
		if (checked) {
			if (mChecked == aVSizeButton)
				return;
			if (mChecked != null) {
				// This setChecked(false) re-enters onChangeCheck with false, which has no effect.
				mChecked.setChecked(false);
				if (mOnCheckedChangeListener != null)
					mOnCheckedChangeListener.onCheckedOff(this, mChecked);
			}
			mChecked = aVSizeButton;
			if (mOnCheckedChangeListener != null)
				mOnCheckedChangeListener.onCheckedOn(this, mChecked);
		}
	}

}

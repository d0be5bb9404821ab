/*
 * Draws one drawable as a checkable view and animates a size change for 800 ms whenever its
 * checked state changes. onDraw advances the progress, sets mScale and calls requestLayout and
 * postInvalidateDelayed every 20 ms until the progress reaches an end. Checking grows the view
 * from 1x toward 1.5x along an accelerate-decelerate curve. At the end it sets mImageScaled, which
 * adds state_checked to the drawable state and makes onMeasure use the drawable's own size in that
 * state. Unchecking shrinks the view linearly back to 1x, and a click can only check.
 */
package com.nortazo.bee.difficultyChooser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.nortazo.bee.R;

public class VSizeButton extends View {

	private static final float SCALE_UP = 0.5f;
	private static final int SCALE_TIME = 800;
	/**
	 * Progress per millisecond: a 20 ms tick adds 0.025, so a full run takes 800 ms.
	 */
	private static final float SCALE_SPEED = 1.0f / SCALE_TIME;
	private static final int ANIMATION_TICK = 20;
	private Drawable mDrawable;

	/** When not -1, means this view is under scaling animation. */
	private long mAnimationTimer = -1;
	/**
	 * Animation progress in 0..1; a reversed change continues from wherever the previous one
	 * stopped.
	 */
	private float mNormalizedScale;
	private static final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	private int mDrawableWidth = 0;
	private int mDrawableHeight = 0;
	private boolean mChecked;
	private float mScale;

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	private boolean mImageScaled;
	private OnViewCheckedChangeListener mOnViewCheckedChangeListener;

	public VSizeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.VSizeButton);
		final int resid = a.getResourceId(R.styleable.VSizeButton_image, 0);
		a.recycle();
		mChecked = false;
		mImageScaled = false;
		mScale = 1.0f;
		if (resid != 0)
			setDrawable(getResources().getDrawable(resid));
		OnClickListener listener = new OnClickListener() {
			public void onClick(View v) {
				setChecked(true);
			}
		};
		setOnClickListener(listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable != null) {
			// If we are under scaling, we would ask the parent to resize me.
			if (mAnimationTimer > 0l) {
				long now = SystemClock.uptimeMillis();
				long dT = now - mAnimationTimer;
				mAnimationTimer = now;
				if (mChecked) {
					// Scaling from 0 to 1.
					mNormalizedScale = mNormalizedScale + dT * SCALE_SPEED;
					if (mNormalizedScale >= 1.0f) {
						// Finished!
						mNormalizedScale = 1.0f;
						mAnimationTimer = -1;
						setImageScaled(true);
					}
					// The curve is applied only while growing: an interpolated value of 0.5 gives
					// a scale of 1.25.
					mScale = 1.0f + SCALE_UP
							* mInterpolator.getInterpolation(mNormalizedScale);
				} else {
					// Scaling back to normal.
					mNormalizedScale = mNormalizedScale - dT * SCALE_SPEED;
					if (mNormalizedScale <= 0.0f) {
						// Finished!
						mNormalizedScale = 0.0f;
						mAnimationTimer = -1;
					}
					// Shrinking is linear, with no interpolator.
					mScale = 1.0f + SCALE_UP * mNormalizedScale;
				}
				// requestLayout makes onMeasure apply the new scale; the delayed invalidate keeps
				// the animation going until the timer is -1.
				requestLayout();
				// Set timer for next update.
				postInvalidateDelayed(ANIMATION_TICK);
			}

			// Draw the image
			mDrawable.draw(canvas);
		}
	}

	public void setDrawable(Drawable image) {
		if (mDrawable != image) {
			mDrawable = image;
			updateSizes();
		}
	}

	private void updateSizes() {
		Drawable aDrawable = mDrawable;
		if (aDrawable == null) {
			return;
		}
		int h = aDrawable.getIntrinsicHeight();
		int w = aDrawable.getIntrinsicWidth();
		if (w == mDrawableWidth && h == mDrawableHeight)
			return;
		mDrawableWidth = w;
		mDrawableHeight = h;
		requestLayout();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mDrawableWidth;
		int h = mDrawableHeight;
		if (w <= 0)
			w = 1;
		if (h <= 0)
			h = 1;
		// After growing finishes, the scale is dropped and the checked drawable's intrinsic size
		// is used instead.
		if (!mImageScaled) {
			w = (int) (w * mScale + 0.5f);
			h = (int) (h * mScale + 0.5f);
		}
		if (mDrawable != null) {
			// Bounds are set during measure, so the drawable fills the measured size.
			mDrawable.setBounds(0, 0, w, h);
		}
		this.setMeasuredDimension(w, h);
	}

	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves one extra slot so state_checked can be merged in.
		final int[] drawableState = super.onCreateDrawableState(++extraSpace);
		if (mImageScaled) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	protected void drawableStateChanged() {
		final Drawable d = mDrawable;
		super.drawableStateChanged();
		if (d != null && d.isStateful()) {
			d.setState(getDrawableState());
			// A stateful drawable can change its intrinsic size with its state, so the sizes are
			// read again.
			updateSizes();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		boolean result = super.verifyDrawable(who);
		if (!result) {
			if (who == mDrawable) {
				result = true;
			}
		}
		return result;
	}

	public void toggle() {
		setChecked(!mChecked);
	}

	public void setChecked(boolean checked) {
		if (mChecked == checked)
			return;
		// Restarts the animation from the current progress and clears the scaled state before the
		// listener hears of the change.
		mAnimationTimer = SystemClock.uptimeMillis();
		setImageScaled(false);
		mChecked = checked;
		invalidate();
		if (mOnViewCheckedChangeListener != null)
			mOnViewCheckedChangeListener.onChangeCheck(this, checked);
	}

	private void setImageScaled(boolean scaled) {
		if (scaled == mImageScaled)
			return;
		mImageScaled = scaled;
		refreshDrawableState();
	}

	public void addOnViewCheckedChangeListener(
			OnViewCheckedChangeListener onViewCheckedChangeListener) {
		mOnViewCheckedChangeListener = onViewCheckedChangeListener;
	}

	public interface OnViewCheckedChangeListener {
		public void onChangeCheck(VSizeButton aVSizeButton, boolean checked);
	}

}

/*
 * Image button for the main menu: a touch that begins inside it swaps in a pressed bitmap, and
 * lifting the finger while still inside reports a click to the registered listener. The render
 * thread's touch dispatch hands it the rest of a gesture once it accepts the DOWN event.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

public class ActionImage extends SimpleImage implements MainMenuThread.ActionActor {
	public interface OnItemClickListener {
		public void onClick(ActionImage item);
	}
	
	private static final String L_TAG = "MainMenu"; 
	//==================================================
	protected boolean mIsActive = false;
	Bitmap mActionImage;	
	private OnItemClickListener mOnClickListener;
	//==================================================

	public ActionImage(Resources res, int imgid, int actimgid, float x, float y, int pinPoint) {
		super(res, imgid, x, y, pinPoint);
		setActionImage(res, actimgid);
	}
	public ActionImage(Resources res, int imgid, float x, float y, int pinPoint) {
		super(res, imgid, x, y, pinPoint);
	}
	
	/**
	 * Decodes the pressed bitmap at its stored pixel size, with no density scaling, as ARGB_8888,
	 * and returns this so calls can be chained.
	 */
	public ActionImage setActionImage(Resources res, int resid) {	
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		mActionImage = BitmapFactory.decodeResource(res, resid, options);
		return this;
	}
	/**
	 * Returns true only for events it consumes: a DOWN inside its bounds, or an UP, CANCEL or
	 * OUTSIDE while pressed. Moves while pressed return false and leave it pressed, even if the
	 * finger drifts off.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean itisme = checkClick(event.getX(), event.getY());
		if (action == MotionEvent.ACTION_DOWN && itisme) {
			setActive(true);
		} else if (mIsActive){
			if (action == MotionEvent.ACTION_UP) {
				// A click needs the UP to land inside the bounds; releasing outside only
				// unpresses.
				if (itisme)
					onClick();
				setActive(false);
			} else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
				setActive(false);
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	private void onClick() {
		if (mOnClickListener != null) {
			mOnClickListener.onClick(this);
		}
	}
	
	public ActionImage setOnClickListener(OnItemClickListener listener) {
		mOnClickListener = listener;
		return this;
	}
	
	private void setActive(boolean active) {
		// The swap is a toggle, so this guard stops a repeated call from swapping back. While
		// active, mActionImage holds the normal bitmap.
		if (mIsActive == active) return;

		if (mActionImage != null) {
			Bitmap b = mBitmap;
			mBitmap = mActionImage;
			mActionImage = b;
		}
	

		mIsActive = active;
	}
	@Override
	protected void onImageUpdated(int oldDensity, int newDensity, int w, int h) {
		// Rescales whichever bitmap is currently swapped out to w by h, so both images keep the
		// same size.
		if (mActionImage != null) {
			mActionImage = Bitmap.createScaledBitmap(mActionImage, w, h, true);
		}
	}
}

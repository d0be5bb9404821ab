/*
 * Shows a rising text label that fades out over the note's lifetime. The constructor sets a bold,
 * antialiased paint and shifts the text left if it would run past the right edge. move() sets the
 * paint's alpha before AnimNote advances the position and time.
 */
package com.nortazo.bee;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class AnimNoteText extends AnimNote {
	private static final int TEXT_SIZE = 22;
	/**
	 * The shadow starts transparent; move() replaces it on every frame.
	 */
	private static final int SHADOW_COLOR = Color.TRANSPARENT;
	private static final int TEXT_COLOR = Color.GREEN;
	private Paint mPaint;
	private String mText;
	
	public AnimNoteText(AnimationsList parent, float x, float y, String text) {
		this(parent, x, y, text, TEXT_COLOR);
	}

	public AnimNoteText(AnimationsList parent, float x, float y, String text, int color) {
		super(parent, x, y);
		mText = text;
		mPaint = new Paint();
		mPaint.setColor(color);
		mPaint.setShadowLayer(2, 0, 0, SHADOW_COLOR);
		mPaint.setTextSize(TEXT_SIZE * parent.density);
		mPaint.setFakeBoldText(true);
		mPaint.setAntiAlias(true);
		float textWidth = mPaint.measureText(text);
		if (textWidth + x > parent.mBeeThread.mCanvasWidth)
			mX = parent.mBeeThread.mCanvasWidth - textWidth;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// mY is the text baseline.
		canvas.drawText(mText, mX, mY, mPaint);
	}

	@Override
	public boolean move(float dt) {
		// Alpha drops linearly from 255 to 0 over DURATION. Example: at 1.5 s it is 255 − 127 =
		// 128.
		int alpha = 255 - (int) (mT * 255 / DURATION);
		mPaint.setAlpha(alpha);
		// alpha<<24 with zero RGB gives a black shadow that fades together with the text.
		mPaint.setShadowLayer(2, 0, 0, alpha<<24);
		return super.move(dt);
	}
}

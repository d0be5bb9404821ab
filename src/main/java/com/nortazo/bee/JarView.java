/*
 * Jar image whose drawable level follows the given level; at TOP_LEVEL (6) or above it blinks
 * between levels 6 and 7 every 300 ms for 5 s, then rests on 6.
 */
package com.nortazo.bee;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Animated user life-status jar.
 * 
 */
public class JarView extends ImageView {

	static private final int TOP_LEVEL = 6;
	private static final int FLASH_DURATION = 5000;
	private static final int FLASH_PERIOD = 300;

	private CountDownTimer mTimer;

	public JarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLevel(int level) {
		if (level < TOP_LEVEL) {
			// A lower level cancels any blink so its later ticks cannot override the level set
			// here.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			getDrawable().setLevel(level);
		} else {
			// A repeated top level restarts the blink from phase 0.
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new CountDownTimer(FLASH_DURATION, FLASH_PERIOD) {
				int phase = 0;
				@Override
				public void onTick(long millisUntilFinished) {
					if(mTimer != null){
						getDrawable().setLevel(TOP_LEVEL+phase);
						phase = (phase + 1) % 2;
					}
				}

				@Override
				public void onFinish() {
					getDrawable().setLevel(TOP_LEVEL);
				}
			};
			mTimer.start();
		}
	}
}

/*
 * Shows the level map and returns the chosen level to the caller. onCreate either inflates a
 * layout holding the map or, on screens close to the map's size, makes the view itself exactly the
 * 480x320 base size scaled by density and centred, then starts it with the highest open level.
 * Theme music follows resume and pause, and a level click finishes the activity with that level as
 * its result.
 */
package com.nortazo.bee.map;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.nortazo.bee.GameApp;
import com.nortazo.bee.R;

/*====================================================================*/

/**
 * BumbleBee - Map activity
 */
public class BeeMapActivity extends Activity implements BeeMap.OnLevelClickListener {
    public static final String RESULT_LEVEL = "RL";
    public static final String CURRENT_LEVEL = "CL";
    public static final String MAX_LEVEL = "ML";

    /**
     * Pixels of slack allowed beyond the scaled base map size before the inflated layout is used.
     */
    private static final int MAP_BORDER = 40;

	/*---------------------------------------------*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mGame = GameApp.getGameApp(this);

		BeeMap			map;
		DisplayMetrics  dm = getResources().getDisplayMetrics();
    	final float mapDensity = dm.density;

		// Example at density 1.5: the scaled map is 720x480, so an 800x480 screen passes the 760
		// width limit and gets the layout, while 740x500 keeps the fixed-size view.
		if ((dm.widthPixels > mapDensity * BeeMapThread.BASE_WIDTH 
											+ MAP_BORDER) ||
			(dm.heightPixels > mapDensity * BeeMapThread.BASE_HEIGHT 
											+ MAP_BORDER)) {
			setContentView(R.layout.map);
			map = (BeeMap)findViewById(R.id.map_map);
		} else {
			map = new BeeMap(this, null);
			setContentView(map, 
					new FrameLayout.LayoutParams(
							(int)(mapDensity * BeeMapThread.BASE_WIDTH + 0.5f),
							(int)(mapDensity * BeeMapThread.BASE_HEIGHT + 0.5f),
							Gravity.CENTER));
		}
		Intent			in = getIntent();
		// With no extra, places 0 to 4 all show as finished, and the current pack defaults to that
		// same value.
		final int levelMax = in.getIntExtra(MAX_LEVEL, 5);

		mCurrentLevelPack = in.getIntExtra(CURRENT_LEVEL, levelMax);
		// The highest open level is passed as the map's maxLevelId. It decides which places are
		// active, done or disabled, and which arrows are shown.
		map.init(levelMax, mGame.mIsMusicEnabled);
		map.setOnLevelClickListener(this);
	}

	/*---------------------------------------------*/

    private int						mCurrentLevelPack;
    private GameApp                 mGame;

    /*---------------------------------------------*/

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mGame.playThemeMusic(mCurrentLevelPack);
	    Log.w("Bee", "BeeMapActivity.onResume()");
	}

	/*---------------------------------------------*/

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mGame.pauseMusic();
	    Log.w("Bee", "BeeMapActivity.onPause()");
	}

	/*---------------------------------------------*/

	/**
	 * @see com.nortazo.bee.map.BeeMap.OnLevelClickListener#onLevelClick(int)
	 */
	public void onLevelClick(int levelid) {
		Intent	result = new Intent();

		// The caller reads the chosen id from RESULT_LEVEL.
		result.putExtra(RESULT_LEVEL, levelid);
		setResult(RESULT_OK, result);
		finish();
	}

	/*---------------------------------------------*/

}

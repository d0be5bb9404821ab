/*
 * Activity that shows the MainMenu view and carries out its commands. These include toggling music
 * and opening the intro, tutorial, game and more-apps screens. They also include sending feedback
 * and opening the rating page or the website through implicit intents. It pauses and resumes the
 * menu's render thread and the main theme together with its own lifecycle.
 */
package com.nortazo.bee.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.nortazo.bee.GameApp;
import com.nortazo.bee.PlayActivity;
import com.nortazo.bee.R;
import com.nortazo.bee.Tutor.TutorActivity;
import com.nortazo.moreapps.MoreAppsActivity;
import com.nortazo.moreapps.content.Content;

public class MainMenuActivity extends Activity implements MainMenu.MainMenuCommandListener {

	private static final String 	L_TAG = "MainMenu";
	
	private static final String 	MYSITE = "http://www.beegames.example/";
	private static final String 	VERSION = "1.0"; 
	private static final String[] 	EMAIL = new String[] {"support@beegames.example"};
	//==========================================================================
	private GameApp mGame;
	private MainMenu mMainmenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Content.update runs on a separate thread, so the layout is inflated without waiting for
		// it.
		Thread thread = new Thread() {
            @Override
            public void run() {
            	Log.i(L_TAG, "Start dowonloading ....");
                Content.update(MainMenuActivity.this);
        		Log.i(L_TAG, "dowonloading complete");
            }
        };
        thread.start();		
		setContentView(R.layout.mainmenu);
		
		mGame = GameApp.getGameApp(this);
		mMainmenu = (MainMenu)findViewById(R.id.mainmenu);
		// Commands from the menu arrive through handleMenuCommand.
		mMainmenu.setMainMenuCommandListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(L_TAG, "MainMenuActivity.onStart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(L_TAG, "MainMenuActivity.onStop");
	}
	@Override
	protected void onResume() {
		super.onResume();
		mGame.playMainTheme();
		// Syncs the sound toggle with the stored music setting before the thread resumes drawing.
		mMainmenu.setMusicEnable(mGame.mIsMusicEnabled);
		mMainmenu.onResume();
		Log.d(L_TAG, "MainMenuActivity.onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the thread's pause flag, so it stops drawing while the activity is hidden.
		mMainmenu.onPause();
		mGame.stopPlaying();
		Log.d(L_TAG, "MainMenuActivity.onPause");
	}
	/**
	 * Runs on the view's thread via its Handler. Codes 1 to 9 match the CMD_ constants and any
	 * other value is ignored. For example, menu bar subitem 2 posts 2 + 2 = 4, CMD_TUTORIAL, which
	 * starts TutorActivity.
	 */
	@Override
	public void handleMenuCommand(int cmd) {
		switch (cmd) {
		case MainMenu.CMD_SOUND_ON:
			mGame.setMusicEnabled(true);
			// Enabling music also starts the theme at once; disabling relies on setMusicEnabled
			// alone.
			mGame.playMainTheme();
			break;
		
		case MainMenu.CMD_SOUND_OFF:
			mGame.setMusicEnabled(false);
			break;
		
		case MainMenu.CMD_INTRO:
			GameApp.startIntroMult(this);
			break;
			
		case MainMenu.CMD_TUTORIAL:
			startActivity(new Intent(this, TutorActivity.class));
			break;
			
		case MainMenu.CMD_PLAY:
			startActivity(new Intent(this, PlayActivity.class));
			break;
			
		case MainMenu.CMD_FEEDBACK:
			onFeedback();
			break;
			
		case MainMenu.CMD_RATE:
			onRate();
			break;
			
		case MainMenu.CMD_SITE:
			openOffSite();
			break;
			
		case MainMenu.CMD_MOREAPPS:
			startActivity(new Intent(this, MoreAppsActivity.class));
			break;			
		}
	}
	
    private void onFeedback() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, EMAIL);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "About Bee Brave " + VERSION); 
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Bee Brave,");
        // A chooser lets the user pick which app sends the message, prefilled with the support
        // address, subject and greeting.
        startActivity(Intent.createChooser(emailIntent, "Choice App to send email:"));
    }
	
    private void openOffSite() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(MYSITE));
		// startActivity throws when no installed app handles the intent; the toast reports that
		// instead of the activity failing.
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "Can't open browser.", Toast.LENGTH_SHORT).show(); 
		}
	}
	
	private void onRate() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The store URI is built from this app's own package name.
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.about_cant_launch_market, Toast.LENGTH_SHORT).show();
		}
	}
}

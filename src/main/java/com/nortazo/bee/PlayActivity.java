/*
 * Runs the game screen: it wires the BeeView, control panel, notify panel, sound checkbox and
 * difficulty button, and mHandler turns messages from the game thread into UI updates. Each
 * creation opens the map activity, and its result either restarts the current level pack or loads
 * a new one. The intro dialog then stays up until the pack reports that loading is complete, for
 * at least INTRO_DIALOG_MINTIME. A win records the solved pack and shows the stats dialog, which
 * leads to a replay, back to the map, or past the last pack to the final activity.
 */
package com.nortazo.bee;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortazo.bee.Tutor.TutorActivity;
import com.nortazo.bee.map.BeeMapActivity;

import java.util.Map;

public class PlayActivity extends Activity {
	
    /**
     * Intent extra: show the tutorial once the intro dialog is dismissed
     */
    public static final String SHOW_TUTOR = "PA_SHOW_TUTOR";

	/**
	 * Highest pack number; winning it makes doWin reset the stored level to 0 and leave this
	 * activity.
	 */
	static final int LAST_LEVEL_PACK = 4;
	
    /**
     * Minimum display time for the intro dialog in milliseconds, counted on the uptime clock from
     * onPrepareDialog.
     */
    private static final int INTRO_DIALOG_MINTIME = 3000;
    private BeeView mBeeView;
    
    /** 
     * This one used to show textual status info
     */
    private TextView mStatusText;

    /**
     * Unique L&F panel
     */
    private ControlPanel mControlPanel;
    
    /**
     * This one changes it's appearance to match "Notify"  message
     */
    private NotifyPanel mNotifyPanel;

    private Button mDLButton;

    public static final int ACTION_RESTART = 0;
    public static final int ACTION_PAUSE = 1;
    public static final int ACTION_PLAY = 2;
	
    /**
     * Message "what" codes read by mHandler; CMD_LOOSE has no case, so it falls to default and
     * does nothing here.
     */
    public static final int CMD_STATUS_TEXT = 1;
    public static final int CMD_ACTION = 2;
	public static final int CMD_SCORES = 3;
	public static final int CMD_LEVEL = 4;
	public static final int CMD_WIN = 5;
	public static final int CMD_LOOSE = 6;
	public static final int CMD_LIVES = 7;
	public static final int CMD_DLEVELMENU = 8;
	public static final int CMD_LP_LOAD_COMPLETE = 9;

    private GameApp mGame;

    /**
     * Ids passed to showDialog; onCreateDialog builds each dialog, while onPrepareDialog refreshes
     * the intro dialog every time it is shown.
     */
    public static final int DIALOG_INTRO=0;  //show level pack description
    public static final int DIALOG_STATS=1;  //show level stats
    public static final int DIALOG_DLEVEL=2; //show difficulty level chooser dialog;

    private int mLevelsPack;
    SharedPreferences mPrefereces;
    
	/**
	 * Uptime stamp of the last intro dialog preparation; CMD_LP_LOAD_COMPLETE measures elapsed
	 * time from it.
	 */
	private long mIntroDialogTime;
    
    /**
     * Handle messages from game thread. 
     */
    final Handler mHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
			switch (msg.what){
			case CMD_STATUS_TEXT:
				// arg1 of 0 means show a status whose string id is in arg2: pause and loose switch
				// to a notify image and hide the text, and any other id is shown as text. A
				// non-zero arg1 hides both.
				if (msg.arg1 == 0){
					if (msg.arg2 == R.string.status_pause) {
						showNotifyPane(R.drawable.nty_paused);
						mStatusText.setVisibility(View.INVISIBLE);
					} else if (msg.arg2 == R.string.status_loose) {
						showNotifyPane(R.drawable.nty_failed);
						mStatusText.setVisibility(View.INVISIBLE);
					} else {
                        mStatusText.setText(msg.arg2);
                        mStatusText.setVisibility(View.VISIBLE);
                        hideNotifyPane();
                    }
				} else {
					hideNotifyPane();
					mStatusText.setVisibility(View.INVISIBLE);
				}
				break;
			case CMD_ACTION:
				//action label id
				mControlPanel.setAction(msg.arg1);
				if (msg.arg2 == 1){//flash the button
					mControlPanel.flashButton();
				}
				break;
			case CMD_SCORES:
				mControlPanel.setScores(msg.arg1);
				break;
			case CMD_LEVEL:
				mControlPanel.setLevel(msg.arg1);
				break;
			case CMD_LIVES:
				mControlPanel.setLives(msg.arg1);
				break;
			case CMD_WIN:
			    doWin();
				break;
			case CMD_DLEVELMENU:
			    // arg1 of 0 hides the difficulty button; any other value shows it with the current
			    // difficulty image.
			    if (msg.arg1 == 0) {
			        hideDLButton();
			    } else {
			        showDLButton();
			    }
			    break;
        case CMD_LP_LOAD_COMPLETE:
            // keep the intro dialog on screen for at least INTRO_DIALOG_MINTIME
            long elapsed = SystemClock.uptimeMillis() - mIntroDialogTime;
            // The message is reposted for the remaining time. For example, if loading finishes
            // 1200 ms after the dialog was prepared, it is resent after 1800 ms, and on redelivery
            // elapsed is at least 3000, so the dialog is dismissed.
            if (elapsed >= INTRO_DIALOG_MINTIME){
				dismissDialog(DIALOG_INTRO);
			}else{
				mHandler.sendEmptyMessageDelayed(CMD_LP_LOAD_COMPLETE, INTRO_DIALOG_MINTIME - elapsed);
			}
			break;
			default:
				break;
			}
    	}
    };
    /**
     * Read from the SHOW_TUTOR extra; the intro dialog clears it after starting the tutorial, so
     * the tutorial runs at most once per activity instance.
     */
    private boolean mShowTutor;
    private static final int REQ_MAP=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        //set the hardware buttons control the music volumn of the device.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
        
		mGame = GameApp.getGameApp(this);
        mPrefereces = PreferenceManager.getDefaultSharedPreferences(this);
        
        mBeeView = (BeeView) findViewById(R.id.beeView_id);
       
        mStatusText = (TextView) findViewById(R.id.tStatus);

        mControlPanel = (ControlPanel) findViewById(R.id.panel);
        
        mDLButton = (Button) findViewById(R.id.dl_button);
        
        CheckBox cb = (CheckBox)findViewById(R.id.panel_bSFX);
        // One stored setting drives both music and sound effects. Turning it on also asks the game
        // thread, if one exists, to play music again.
        cb.setChecked(mGame.mIsMusicEnabled);
        ResMan.setEnableSFX(mGame.mIsMusicEnabled);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mGame.setMusicEnabled(isChecked);
			    ResMan.setEnableSFX(isChecked);
			    // The thread can be null here, so it is checked before use.
			    BeeThread tread = mBeeView.thread;
			    if(isChecked && tread != null) {
			        tread.playMusic();
			    }
			}			
		});
        
        mNotifyPanel = (NotifyPanel) findViewById(R.id.notifyPanel);
        View button = findViewById(R.id.panel_bAction);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBeeView.thread.onActionKey();
            }
        });
        mNotifyPanel.setClickTarget(button);
        
        mLevelsPack = mGame.getCurrentLevel();
		mGame.playThemeMusic(mLevelsPack);

        mShowTutor = getIntent().getBooleanExtra(SHOW_TUTOR, false);
        
        // Only a fresh start initialises the view with the pack; after a restore the view keeps
        // the state written by onSaveInstanceState.
        if (savedInstanceState == null) { 
        	mBeeView.init(this, mLevelsPack);
        }else{
        	Log.d("Bee", "PlayActivity.onCreate: Restore from SIS");
        }
        
        // The map opens on every creation, including a restore, and its result drives the rest of
        // setup.
        showMap();
    }
    
    private void showMap() {
        Intent mapi = new Intent(this, BeeMapActivity.class);
        mapi.putExtra(BeeMapActivity.MAX_LEVEL, mGame.getMaxLevel());
        mapi.putExtra(BeeMapActivity.CURRENT_LEVEL, mLevelsPack);
        startActivityForResult(mapi, REQ_MAP);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays -1 for a cancelled map, missing data or another request code; a negative result or
        // the current pack restarts the current pack.
        int result = -1;
        
        if (requestCode == REQ_MAP) {
            // level pack chosen on the map
            if (resultCode == RESULT_OK && data != null) {
                result = data.getIntExtra(BeeMapActivity.RESULT_LEVEL,-1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
        // now decide what to do here
        
        if (result < 0 || result == mLevelsPack) {
            // replay same level pack
            restartLevelPack();
        } else {
            // A different pack is stored and loaded, freeing the previous pack's resources first.
            mLevelsPack = result;
            playLevelPack(result);
        }
        
        // Shown after every return from the map; onPrepareDialog stamps the time that
        // CMD_LP_LOAD_COMPLETE waits against.
        showDialog(PlayActivity.DIALOG_INTRO);
    }
    
    private void playLevelPack(int levelsPack) {
        // A new pack frees the old resources and switches theme music before asking the thread to
        // initialise; restartLevelPack skips both steps and reuses what is loaded.
        ResMan.cleanupLevelResources(); //free previous level resources

        mGame.playThemeMusic(levelsPack);
        mBeeView.thread.requestLevelPackInit(levelsPack);
    }
    
    private void restartLevelPack() {
        mBeeView.thread.requestLevelPackInit(mLevelsPack);
    }
    
	protected void doWin() {
		BeeThread tread = mBeeView.thread;
		
		// The difficulty read from the thread is saved with the solved pack and also passed to the
		// stats dialog.
		BeeThread.DifficultyConfig d = tread.getDifficultyConfig();
		
		mGame.setLevelSolved(mLevelsPack,d);
		
		Map<AnimationItem.ItemType, BeeThread.StatEntry> stats = tread.getStats();
		
        StatsDialog dialog = new StatsDialog(this, stats, tread.getDifficultyConfig());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface d) {
				// A restart replays the same pack at once without going through the map.
				if (dialog.mRestart) {
					restartLevelPack();
				} else {
                    // Advances to the next pack and stores it; past LAST_LEVEL_PACK (e.g. 4
                    // becomes 5) the stored level is reset to 0 and the final activity replaces
                    // this one.
                    mLevelsPack += 1;
                    mGame.setCurrentLevel(mLevelsPack);

                    if (mLevelsPack > LAST_LEVEL_PACK) {
                        mGame.setCurrentLevel(0);
                        GameApp.startFinalMult(PlayActivity.this);

                        PlayActivity.this.finish();
                    } else {
                        showMap();
                    }
				}
				
			}
        	
        });
        dialog.show();
        // Plays the stats_appear sound as the dialog opens.
        mGame.playMusic(R.raw.stats_appear, 0);
	}
	
    /**
     * Saves the game view's state along with the Activity's state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the view store its state, so onCreate can skip re-initialising it on restore.
        mBeeView.saveState(outState);
        
        Log.w("Bee", "PlayActivity.onSaveInstanceState: SIS called");
    }
    
    /**
     * Invoked during app init after Activity's onCreate but before onResume
     */
    @Override
    protected void onStart() {
    	super.onStart();
        Log.w("Bee", "PlayActivity.onStart()");
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
        Log.w("Bee", "PlayActivity.onResume()");
    	//note: unpause thread
    	mBeeView.unpause();
        mGame.playThemeMusic(mLevelsPack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("Bee", "PlayActivity.onPause()");
        
        // Pauses the view and silences both sound effects and music while the activity is hidden.
        mBeeView.pause();
    	ResMan.stopAllSounds();
        mGame.stopPlaying();

    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Log.w("Bee", "PlayActivity.onStop()");
        //called by system after onPause on app close/home click 
    }
    
    @Override
    public void finish(){
    	super.finish();
    	// Every finish, including the one after the last pack, also tears down the view.
    	mBeeView.destroy();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog result = null;
    	// The intro dialog shows the pack description; dismissing it may start the tutorial the
    	// first time.
    	if (id == DIALOG_INTRO){
    		ChooserDialog dialog = new ChooserDialog(this);
    		result = dialog;
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface d) {
					if (mShowTutor){
						mShowTutor = false; // show tutor only once 
						startActivity(new Intent(PlayActivity.this, TutorActivity.class));
					}
				}
			});
    	}else if (id == DIALOG_STATS){
    		// The stats id builds a ChooserDialog too; doWin builds its own StatsDialog directly.
    		result = new ChooserDialog(this);
    	}else if (id == DIALOG_DLEVEL){
    	    DifficultyLevelDialog dialog = new DifficultyLevelDialog(this);
    	    result = dialog;
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface d) {
		           // A null result means no difficulty was chosen. Otherwise the choice goes to
		           // the thread and the app, and the button image is refreshed.
		           if (dialog.mResult != null) {
		                setDifficultyConfig(dialog.mResult);
		            	showDLButton();
		           }
		            }
		        });
    	}
    	return result;
    }
    
    private void showNotifyPane(int drawableId)
    {
        // Guards against a layout without a notify panel.
        if(mNotifyPanel != null) {
            mNotifyPanel.setBackgroundResource(drawableId);
            mNotifyPanel.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideNotifyPane() {
        // GONE removes the panel from the layout rather than just hiding it, and this happens only
        // when it is visible.
        if(mNotifyPanel != null 
        		&& mNotifyPanel.getVisibility() == View.VISIBLE)
            mNotifyPanel.setVisibility(View.GONE);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	// Called before each showing; the intro dialog is updated with the current pack and the
    	// display time is recorded.
    	if (id == DIALOG_INTRO){
    		((ChooserDialog)dialog).setLevelsPack(mLevelsPack);
			mIntroDialogTime = SystemClock.uptimeMillis();
    	}
    }
    
    /**
     * Applies the difficulty to the running thread when one exists and stores it in the app, so
     * later packs use it.
     */
    void setDifficultyConfig(BeeThread.DifficultyConfig dLevel) {
        if(mBeeView.thread != null) {
            mBeeView.thread.setDifficultyConfig(dLevel);
        }
        if (mGame != null) {
        	mGame.setDifficultyConfig(dLevel);
        }
    }

    public void onClickDLButton(View v) {
        showDialog(DIALOG_DLEVEL);
    }
    
    void showDLButton() {
        // The background drawable level is set to the difficulty's ordinal, which selects the
        // button's look for each difficulty.
        mDLButton.getBackground().setLevel(mGame.getDifficultyConfig().ordinal());
        mDLButton.setVisibility(View.VISIBLE);
    }
    
    void hideDLButton() {
        mDLButton.setVisibility(View.INVISIBLE);
    }    
}

package com.nortazo.bee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nortazo.bee.mult.MultActivity;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Process-wide singleton for music, difficulty and saved progress. Create it with
 * getGameApp(Context) first; the no-argument getter throws until then.
 */
public final class GameApp {

	private static final String DIFFICULTY_CONFIG = "DIFFICULTY_CONFIG";
	private static final String LEVELS_SOLVED = "LEVELS_SOLVED1";
	
	private static final int LEVELS_TO_SOLVE = 5;
	
	static final String MAX_LEVEL ="MAX_LEVEL";
	private static final String CURRENT_LEVEL = "CURRENT_LEVEL";
	private static final String ENABLE_MISIC = "ENABLE_MUSIC"; 
	public static final String APPNAME = "Bee";
	public static final int REQ_MULT_INTRO =1; 
	public static final int REQ_MULT_FINAL =2;
	
	private static GameApp mIntance = null;
	private MusicBox mPlayer;
	/** If true, music will be played. settings dependent */
	public boolean mIsMusicEnabled;
	/** If true, don't play music without user prompt */
	private boolean mIsThemeMusicBanned;
	private Context mContext;
	private BeeThread.DifficultyConfig mDifficultyConfig = null;
	/**
	 * For each levels pack stores the best difficulty level it was solved on:
	 * 0 - not solved yet, otherwise DifficultyConfig ordinal + 1.
	 * Persisted as a string of digits, one per pack.
	 */
	private byte[] mLevelsSolved;
	private SharedPreferences mPrefereces;
	
	private static Typeface mFontComic =null;
	
	private int mMaxLevel;
	private int mThemeToPlay;
	
	public static final int[] mThemes = {R.raw.theme_jungle,R.raw.theme_desert, R.raw.theme_steppe, R.raw.theme_water, R.raw.theme_lug};
	
	private GameApp(Context context){
		
		// Keeps the application context so the singleton holds no activity.
		mContext = context.getApplicationContext();
		
		mPlayer = new MusicBox();
		
		mPrefereces = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Music defaults to enabled. setMusicEnabled also writes the value back.
		setMusicEnabled(mPrefereces.getBoolean(ENABLE_MISIC, true));
		
		// -1 means max level is not loaded from preferences yet
		mMaxLevel = -1;
	}

	public static synchronized GameApp getGameApp(Context context){
		if(mIntance == null){
			mIntance = new GameApp(context);
		}
		return mIntance;
	}
	
	public static synchronized GameApp getGameApp(){
		if(mIntance == null){
			throw new IllegalStateException("GameApp not inited yet");
		}
		return mIntance;
	}
	
	public void saveState(){
	}
	
	/**
	 * Set music enanbled/disabled
	 * @param isEnable if true, music will be played. otherwise... you can guess
	 */
	public void setMusicEnabled(boolean isEnable){
		mIsMusicEnabled = isEnable;
		if(!isEnable){
			stopPlaying();
		}
		// Preference writes and the cached difficulty and solved-levels values share this lock.
		synchronized (mPrefereces) {
			final SharedPreferences.Editor editor = mPrefereces.edit();
			editor.putBoolean(ENABLE_MISIC, isEnable);
			editor.commit();				
		}
		
	}
	
	public static void startIntroMult(Activity context){
		Intent mult = new Intent(context, MultActivity.class);
		mult.putExtra(MultActivity.MULT_CLIP_ID, 1);
		context.startActivityForResult(mult,REQ_MULT_INTRO);
	}
	
	public static void startFinalMult(Activity context){
		Intent mult = new Intent(context, MultActivity.class);
		mult.putExtra(MultActivity.MULT_CLIP_ID, 2);
		context.startActivityForResult(mult,REQ_MULT_FINAL);
	}
	
	public boolean isIntroEnabled() {
		 return true;
	}
	
	public void setDifficultyConfig(BeeThread.DifficultyConfig dLevel) {
		// Null or unchanged values skip the preference write.
		if (dLevel == null || mDifficultyConfig == dLevel) {
			return;
		} else {
			synchronized (mPrefereces) {
				mDifficultyConfig = dLevel;
				final SharedPreferences.Editor edit = mPrefereces.edit();
				edit.putInt(DIFFICULTY_CONFIG, dLevel.ordinal());
				edit.commit();
			}
		}
	}
	
	public BeeThread.DifficultyConfig getDifficultyConfig() {
		synchronized (mPrefereces) {
			if (mDifficultyConfig == null) {
				// The stored value is the enum ordinal, and the default 0 is the first constant.
				// Reordering DifficultyConfig changes what saved values mean. An ordinal out of
				// range throws ArrayIndexOutOfBoundsException.
				final int id = mPrefereces.getInt(DIFFICULTY_CONFIG, 0);
				mDifficultyConfig = BeeThread.DifficultyConfig.values()[id];
			}
			return mDifficultyConfig;		
		}
	}
	
	public static Typeface getFontComic(Context context){
		if(mFontComic != null){
			return mFontComic;
		}
		mFontComic = Typeface.createFromAsset(context.getAssets(), "comic.ttf");
		return mFontComic;
	}
	
	public GameApp setCurrentLevel(int level){
		synchronized (mPrefereces) {
			final SharedPreferences.Editor edit = mPrefereces.edit();
			edit.putInt(CURRENT_LEVEL, level);
			// This only raises the maximum; resetGame is the only place that lowers it, back to 0.
			if(level>getMaxLevel())
				{mMaxLevel = level;
				edit.putInt(MAX_LEVEL, level);}			
			edit.commit();		
			return this;
		}
	}
	
	public int getCurrentLevel(){
		return mPrefereces.getInt(CURRENT_LEVEL, 0);
	}

	public void resetGame(){
		mMaxLevel = 0;
		final SharedPreferences.Editor edit = mPrefereces.edit();
		edit.putInt(CURRENT_LEVEL, 0);
		edit.putInt(MAX_LEVEL, 0);			
		edit.commit();
	}
	
	public int getMaxLevel(){
		 // Loaded lazily on the first call.
		 if(mMaxLevel<0){
			 mMaxLevel = mPrefereces.getInt(MAX_LEVEL, 0);
		 }
		 return mMaxLevel;
	}
	/*******************************************************************************************
	 * Music methods
	 ******************************************************************************************/

	public boolean playMusic(int musicResId,int offsetMS) {
		// Clears the remembered theme, so the next playThemeMusic starts its theme again instead
		// of treating it as current.
		mThemeToPlay = 0;
		if (mIsMusicEnabled) {
			mPlayer.playMusic(musicResId,offsetMS,false);
			return true;
		} else {
			return false;
		}
	}
	
	public void pauseMusic(){
		if(mIsMusicEnabled){
			mPlayer.pause();
		}
	}
	
	public void unpauseMusic(int seekToMiliseconds){
		if(mPlayer != null)
			mPlayer.unpause(seekToMiliseconds);			
	}

	public boolean playThemeMusic(int packid) {
		
		if (mIsMusicEnabled) {
			
			int musicId;

			// Clamps the pack to the theme list: negative packs get the first theme and packs past
			// the end get the last one. For example, packid 9 plays theme_lug.
			if (packid < 0) {
				musicId = mThemes[0];
			} else if (packid >= mThemes.length) {
				musicId = mThemes[mThemes.length - 1];
			} else {
				musicId = mThemes[packid];
			}

			final PlayerState state = mPlayer.getState();
			
			// A new theme is remembered even while banned, but only started when not banned; so is
			// the same theme once the player was stopped. For the same theme, a paused player is
			// only resumed, so it keeps its position.
			if(mThemeToPlay !=musicId || state==PlayerState.STOPED){
				if (!mIsThemeMusicBanned) {
					mPlayer.playMusic(musicId, 0, true);
				}
				
				mThemeToPlay = musicId;
			}else if(state==PlayerState.PAUSED){
				mPlayer.unpause();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Play main theme menu.
	 * @return true if music is enabled and playing was started
	 */
	public boolean playMainTheme(){
		mThemeToPlay = 0;
		if (mIsMusicEnabled) {
			mPlayer.playMusic(R.raw.theme_menu);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Stops 'theme music' like other theme, menu,loose, won activities themes.<br>
	 * Do nothing if no playing theme music.Does NOT affect mIsThemeMusicBanned
	 */
	public void stopThemeMusic(){
		Log.i(APPNAME, "GA.stopThemeMusic: mThemeToPlay:"+mThemeToPlay);
		// 0 means no theme is selected, so there is nothing to stop.
		if(mThemeToPlay == 0)
			return;
		
		mPlayer.stop();
		mThemeToPlay = 0;
	}
	
	public void stopPlaying() {
		mThemeToPlay=0;
		mPlayer.stop();
	}

	/**
	 * Sets flag to deny/allow automatically playing of theme music.
	 * @param banned
	 */
	public void setThemeMusicBanned(boolean banned){
		if(banned != mIsThemeMusicBanned){
			mIsThemeMusicBanned = banned;
			if(banned){
				mPlayer.stop();
			}	
		}
	}
	
	/**
	 * 
	 * @return Current game's music player offset.E.g. for saving game,
	 * resuming from onPause etc
	 */
	public int getPlayOffset(){
		return (mPlayer !=null) ? mPlayer.mPlayer.getCurrentPosition():0;
	}
	
	/**
	 * Store that player solved level with specified difficulty-level or higher.
	 * If difficultyLevel is lower than previous stored, do nothing
	 * 
	 * @param levelsPack
	 * @param d
	 *            - Must be one of DifficultyConfig.EASY|NORMAL|HARD
	 */
	public void setLevelSolved(int levelsPack, BeeThread.DifficultyConfig d) {

		// Stored as ordinal + 1 so that 0 can mean "unsolved". The first constant is stored as 1.
		final byte did = (byte) (d.ordinal() + 1);//so ids will start from 1

		final byte[] levels = getLevelsSolved();

		// Only a better rating is saved. levelsPack must be 0..4. The whole array is rewritten as
		// one digit per pack, for example {0,1,3,0,0} becomes "01300".
		if (did > levels[levelsPack]) {
			synchronized (mPrefereces) {
				levels[levelsPack] = did;

				char[] tmp = new char[LEVELS_TO_SOLVE];
				for (int i = 0; i < LEVELS_TO_SOLVE; i++) {
					tmp[i] = (char) (levels[i] + '0');
				}
				final SharedPreferences.Editor editor = mPrefereces.edit();
				editor.putString(LEVELS_SOLVED, String.valueOf(tmp));

				editor.commit();
			}
		}
	}

	/**
	 * @param levelsPack
	 * @return 0 - level was not solved yet, otherwise DifficultyConfig ordinal + 1
	 */
	public final byte getLevelRate(int levelsPack) {
		return getLevelsSolved()[levelsPack];
	}

	/**
	 * Return buffer with 0 - not yet solved, otherwise DifficultyConfig
	 * ordinal + 1 of the best difficulty level it was solved on
	 * 
	 * @return
	 */
	private byte[] getLevelsSolved() {

		synchronized (mPrefereces) {
			if (mLevelsSolved != null) {
				return mLevelsSolved;
			} else {
				final String levels = mPrefereces.getString(LEVELS_SOLVED, null);
				mLevelsSolved = new byte[LEVELS_TO_SOLVE];

				// A stored string of the wrong length is ignored completely. Any character outside
				// '0'..'4' is read as 0.
				if (levels != null && levels.length() == LEVELS_TO_SOLVE) {
					for (int i = 0; i < LEVELS_TO_SOLVE; i++) {
						final char ch = levels.charAt(i);
						if (ch >= '0' && ch <= '4') {
							mLevelsSolved[i] = (byte) (ch - '0');
						} else {
							mLevelsSolved[i] = 0;
						}
					}
				} else {
					Arrays.fill(mLevelsSolved, (byte) 0);
				}
				return mLevelsSolved;
			}
		}
	}
	
	enum PlayerState {
		STOPED, PLAYING, PAUSED
	};

	/**
	 * Wraps a single MediaPlayer, and all state-changing methods lock the box. mState is the box's
	 * own view of the player state.
	 */
	class MusicBox implements MediaPlayer.OnCompletionListener {

		private final LinkedList<Integer> mQueue = new LinkedList<Integer>();
		private final MediaPlayer mPlayer = new MediaPlayer();
		private int mLastPlay;
		private PlayerState mState;

		public MusicBox(){
			mPlayer.setOnCompletionListener(this);
			mLastPlay = 0;
			mState = PlayerState.STOPED;
		}
		
		public void playMusic(int res_id) {
			playMusic(res_id, 0, true);
		}

		public synchronized void playMusic(int res_id, int offset,
				boolean looping) {
			try {
				// reset returns the player to the idle state, which MediaPlayer requires before a
				// new data source can be set.
				mPlayer.reset();
				AssetFileDescriptor fd = mContext.getResources().openRawResourceFd(res_id);
		        mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),fd.getLength());
		        fd.close();
				mPlayer.prepare();
				mPlayer.setLooping(looping);
				// Only positive offsets seek; 0 starts from the beginning.
				if (offset > 0) {
					mPlayer.seekTo(offset);
				}
				mPlayer.start();
				mLastPlay = res_id;
				mState = PlayerState.PLAYING;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Play resource or put it in queue if player is busy.
		 * 
		 * @param res_id
		 */
		public synchronized void playMusicQueue(int res_id) {
			// While something is playing, the id is only appended to mQueue; stop() clears the
			// queue.
			if (mPlayer.isPlaying()) {
				mQueue.add(res_id);
			} else {
				playMusic(res_id);
			}
		}

		public synchronized void stop() {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mState = PlayerState.STOPED;
			mQueue.clear();

		}

		public synchronized void play() {
			try {
				if (!mPlayer.isPlaying()) {
					mPlayer.start();
					mState = PlayerState.PLAYING;
				}
			} catch (IllegalArgumentException e) {
				playMusic(mLastPlay);
			}
		}

		@Override
		public synchronized void onCompletion(MediaPlayer mp) {
			// MediaPlayer does not report completion for looping tracks, so only one-shot tracks
			// reach this method.
			mState = PlayerState.STOPED;
			
		}

		/**
		 * Pause music.
		 * State will set to PAUSED only if player was in playing state
		 */
		public synchronized void pause(){
			if(mPlayer.isPlaying()){
				mPlayer.pause();
				mState = PlayerState.PAUSED;
			}
		}
		
		public synchronized void unpause(){
			try {
				if(!mPlayer.isPlaying()){
					mPlayer.start();				
				}
				mState = PlayerState.PLAYING;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 
		 * @param seekTo
		 *            Position in milliseconds to seek to
		 */
		public synchronized void unpause(int seekTo){
			try {
				// The seek only applies when the player is not playing; a running track keeps its
				// position.
				if(!mPlayer.isPlaying()){
					mPlayer.seekTo(seekTo);
					mPlayer.start();				
					mState = PlayerState.PLAYING;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		public PlayerState getState(){
			return mState;
		}
	}
}

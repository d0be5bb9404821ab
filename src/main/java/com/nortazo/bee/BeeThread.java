package com.nortazo.bee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.nortazo.bee.AnimationItem.ItemType;
import com.nortazo.bee.AnimationItem.Role;
import com.nortazo.bee.GameTimer.TimerEvents;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class BeeThread extends Thread {
	/** Message msg.what code. */
	private static final int CMD_PLAY_SOUND = 1;
	/** Period for notification of angry bee (blinking start). */
	private static final float BEE_ANGRY_NOTIFY_FLASH_PERIOD = 0.2f;
	/** Length of blinking notification before angry mode ends. */
	private static final float BEE_ANGRY_NOTIFY_LEN = 1;
	/** Number of animation frames for hero bee. */
	private static final int BEE_FRAMES = 3;
	/** Delay for the lose message. */
	public static final int LOSE_MSG_DELAY = 1500; // milliseconds
	/** Minimal distance for new objects to keep from hero */
	private static final int NON_BEE_RANGE = 180;
	/** Range of balloon explosion. */
	static final int BALLON_RANGE = 110;
	/** Range of bomb explosion. */
	static final float EXPLOSION_RANGE = 125.0f;
	/** Limit for touch-caused movement consideration. */
	private static final float MOVE_THRESHOLD = 5;
	/** Offset margin for random placement of objects. */
	private static final int XY_GEN_BORDER = 20;
	/** Delay to switch to Win screen after Win sound is played. */
	private static final long WIN_DELAY_MUSIC = 6000;
	/** Delay to switch to Win screen in case of no sound. */
	private static final long WIN_DELAY_NO_MISIC = 2000;
	/** Time factor in time regress mode. */
	private static final float TIME_REGRESS_FACTOR = 0.2f;
	/** Indexes for game timer array. */
	private static final int TIMER_ANGRY_MODE = 0;
	private static final int TIMER_IMMORTAL = 1;
	private static final int TIMER_PANNING = 2;
	private static final int TIMER_DOUBLING = 3;
	private static final int TIMER_TIME_FACTOR = 4;

	/**
	 * Class incapsulates difficulty level elements.
	 */
	static enum DifficultyConfig {
		/** constants of special goodies and enemies. */
		EASY(R.string.dlevel_easy, 10, 10, 6, 3, 5, 10, 5, 10), NORMAL(R.string.dlevel_normal, 5, 5, 6, 2, 4, 10, 3, 10), HARD(
				R.string.dlevel_hard, 3, 3, 6, 1, 3, 5, 2.5f, 10);

		/** Text resource for level name. */
		public final int textid;
		/** Time to live for goodies and bonuses (sec). */
		public final float time_to_live_goodie;
		/** Time to live for weapons (sec). */
		public final float time_to_live_weapon;
		/** Time to live for enemies (sec). */
		public final float time_to_live_bad;
		/** Bee immortal period length (sec). */
		public final float bee_immortal_len;
		/** Angry mode length (sec). */
		public final float bee_angry_len;
		/** x2 mode length (sec). */
		public final float doubling_len;
		/** Time regress mode length (sec). */
		public final float timeregress_len;
		/** Bee panning length (sec). */
		public final float panning_len;

		/**
		 * Single level.
		 * 
		 * @param textid
		 *            Text resource ID for level name.
		 * @param time_to_live_goodie
		 *            Time to live (sec) for good items.
		 * @param time_to_live_weapon
		 *            Time to live (sec) for weapons.
		 * @param time_to_live_bad
		 *            Time to live (sec) for bad enemies.
		 * @param bee_immortal_len
		 *            Bee immortal period length (sec).
		 * @param bee_angry_len
		 *            Angry mode length (sec).
		 * @param doubling_len
		 *            x2 mode length (sec).
		 * @param timeregress_len
		 *            Time regress mode length (sec).
		 * @param panning_len
		 *            Bee panning length (sec).
		 */
		private DifficultyConfig(final int textid, final float time_to_live_goodie, final float time_to_live_weapon,
				final float time_to_live_bad, final float bee_immortal_len, final float bee_angry_len,
				final float doubling_len, final float timeregress_len, final float panning_len) {
			this.textid = textid;
			this.time_to_live_goodie = time_to_live_goodie;
			this.time_to_live_weapon = time_to_live_weapon;
			this.time_to_live_bad = time_to_live_bad;
			this.bee_immortal_len = bee_immortal_len;
			this.bee_angry_len = bee_angry_len;
			this.doubling_len = doubling_len;
			this.timeregress_len = timeregress_len;
			this.panning_len = panning_len;
		}
	}

	/**
	 * A static shared by every BeeThread. Each constructor overwrites it with the app's setting.
	 */
	static DifficultyConfig config = DifficultyConfig.NORMAL;

	/** Current difficulty multiplier (over level). */
	float mDifficulty;

	/**
	 * Slots are indexed by the TIMER_* constants 0..4. The length must stay above the largest
	 * index.
	 */
	private final GameTimer[] mTimers = new GameTimer[5];

	private Context mContext;
	private AnimationsList mAnimations;
	private Bitmap mBee[];
	private Bitmap mBeeAngryBitmap[];
	protected boolean mBeeImmortal;
	int mCanvasHeight;
	int mCanvasWidth;

	private Hashtable<AnimationItem.ItemType, StatEntry> mStats;
	private LevelPack mCurrentLevelPack;
	private Handler mHandler;
	private int mLevel;
	private LevelPacks mLevelPacks;
	private volatile boolean mRun;
	private volatile boolean mFrozen;
	private SurfaceHolder mSurfaceHolder;
	private long mLastTime;
	public final ThreadState STATE_READY = new ReadyState();
	public final ThreadState STATE_RUNNING = new RunningState();
	public final ThreadState STATE_PAUSE = new PauseState();
	public final ThreadState STATE_LOOSE = new LoseState();
	public final ThreadState STATE_WIN = new WinState();
	public ThreadState mMode;
	private Bitmap mBeeStop;
	private float mBeeAngle = 180;
	/** Bee should blink by gameticks. */
	private boolean mBeeAngryView;
	/** Bee is in "bee angry" mode. */
	boolean mBeeAngryMode;
	private int mBeeWidth;
	private int mBeeHight;
	private float mBeeR;
	private int mBeeAngryWidth;
	private int mBeeAngryHight;
	/** Bee's X position. */
	int mBeeX;
	/** Bee's Y position. */
	int mBeeY;
	private boolean mIsPanning = false;
	private float mPanY;
	private float mTouchPointX;
	private float mTouchPointY;
	private final float mMoveThreshold;
	private long mTimeNow;
	/** Money accumulated on current level. */
	private int mLevelScores;
	/** Total money earned. */
	private int mScores;

	private float mPanX;

	/**
	 * Coefficient for timers ticking; slows animation down in time regress
	 * mode.
	 */
	float mTimeFactor = 1;

	/** Factor for doubling scores. */
	float mTimeDoubling;

	private int mRequestLevelPackInit;

	private int mLives;

	final Paint mTranparentPaint;

	final Point mPoint;

	private Paint mFirstPatPaint;

	private Paint mSecondPatPaint;

	/** Minimal distance from the bee for newly created objects. */
	private final int mNonBeeRange;

	private final int mBallonRange;

	private final GameApp mGame;

	final float mDensity;

	Paint mPaint;

	Random mRandom;

	private final int mTimerIndicatorStep;

	public BeeThread(SurfaceHolder surfaceHolder, Context context, Handler handler, int levelPack) {

		mRequestLevelPackInit = levelPack;
		mSurfaceHolder = surfaceHolder;
		mHandler = handler;

		mCanvasHeight = 0;
		mCanvasWidth = 0;
		mPoint = new Point();
		mRandom = new Random();

		mTranparentPaint = new Paint();
		mTranparentPaint.setAlpha(128);

		mGame = GameApp.getGameApp();
		config = mGame.getDifficultyConfig();
		ResMan.init();

		mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(18);

		mStats = new Hashtable<AnimationItem.ItemType, BeeThread.StatEntry>();

		Resources res = context.getResources();

		mContext = context;
		mDensity = res.getDisplayMetrics().density;
		/** Timer elements offset for X-coordinate. */
		mTimerIndicatorStep = (int) (33 * mDensity + .5f);
		ResMan.prepareStaticResources(context);

		mLevelPacks = new LevelPacks(res);

		BitmapFactory.decodeResource(res, R.drawable.bee_lose);
		mBeeStop = BitmapFactory.decodeResource(res, R.drawable.bee_stop);
		mBee = new Bitmap[BEE_FRAMES];
		mBee[0] = BitmapFactory.decodeResource(res, R.drawable.bee1);
		mBee[1] = BitmapFactory.decodeResource(res, R.drawable.bee2);
		mBee[2] = BitmapFactory.decodeResource(res, R.drawable.bee3);

		mBeeWidth = mBee[0].getWidth() / 2;
		mBeeHight = mBee[0].getHeight() / 2;
		// The collision radius is 80% of the smaller half-extent of the first frame. A 64x48
		// bitmap gives halves 32 and 24, so R = 19.2.
		mBeeR = Math.min(mBeeHight, mBeeWidth) * 0.8f;

		mBeeAngryBitmap = new Bitmap[BEE_FRAMES];
		mBeeAngryBitmap[0] = BitmapFactory.decodeResource(res, R.drawable.bee_angry1);
		mBeeAngryBitmap[1] = BitmapFactory.decodeResource(res, R.drawable.bee_angry2);
		mBeeAngryBitmap[2] = BitmapFactory.decodeResource(res, R.drawable.bee_angry3);

		mBeeAngryWidth = mBeeAngryBitmap[0].getWidth() / 2;
		mBeeAngryHight = mBeeAngryBitmap[0].getHeight() / 2;

		mAnimations = new AnimationsList(context, this);

		mMoveThreshold = MOVE_THRESHOLD * mDensity;
		mNonBeeRange = (int) (NON_BEE_RANGE * mDensity);

		mBallonRange = (int) (BALLON_RANGE * mDensity);

		res.getString(R.string.status_loading);

	}

	void init() {
		freeze();
		setRunning(true);
	}

	public boolean initLevelPack(int id) {
		boolean ret = true;
		synchronized (mSurfaceHolder) {
			// A pack cannot be set up before the surface has a size: the background cache and the
			// start flower position both need it. Returning false makes the caller retry later.
			if (mCanvasWidth != 0 && mCanvasHeight != 0) {
				final Resources res = mContext.getResources();
				mCurrentLevelPack = mLevelPacks.getLevelPack(res, id, config);
				LevelPack levelPack = mCurrentLevelPack;
				levelPack.setDifficultyConfig(config);

				ResMan.prepareLevelResources(mContext, levelPack.mArtifacts, levelPack.mEnemies);
				mDifficulty = levelPack.getDifficult(0);
				mFirstPatPaint = levelPack.getFirstPatPaint();
				mSecondPatPaint = levelPack.getSecondPatPaint();
				rebuildBGCache();
				// doReady must come last: it uses mCurrentLevelPack through setLevel and the
				// canvas size through addFlowerStart.
				doReady();
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * initialize game
	 */
	private void doReady() {
		setState(STATE_READY);
		setPanning(false, null);
		setTimeRegress(false);
		setDoubleTimeMode(false);
		unsetAllGameTimers();
		mAnimations.clear();
		mScores = 0;
		mStats.clear();
		mBeeAngryView = false;
		mBeeAngryMode = false;
		// The bee must be centred before addFlowerStart, which keeps the flower 100 px away from
		// it.
		mBeeX = mCanvasWidth / 2;
		mBeeY = mCanvasHeight / 2;
		mTimeFactor = 1f;
		mTimeDoubling = 1;
		mLives = 0;

		setBeeAngry(false);
		setBeeImmortal(false);
		publishLives();

		// setLevel sets mLevelScores before addScores(0) publishes the reset total.
		setLevel(0);
		addScores(0);
		addFlowerStart();
	}

	private void doStart() {
		setState(STATE_RUNNING);
		// The clock is reset so READY time is not counted in the first running frame.
		mLastTime = System.currentTimeMillis();
	}

	public void pause() {
		synchronized (mSurfaceHolder) {
			if (mMode == STATE_RUNNING) {
				setState(STATE_PAUSE);
			}
		}
	}

	public void unpause() {
		// Move the real time clock up to now
		synchronized (mSurfaceHolder) {
			if (mMode == STATE_PAUSE) {
				setState(STATE_RUNNING);
				// Restarting the clock keeps the paused interval out of the next frame's delta.
				mLastTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Does things on level-pack finished (won or lost).
	 */
	private void doLevelPackCleanup() {
	}

	/**
	 * "Game over" state handler.
	 */
	private void doGameOver() {
		setState(STATE_LOOSE);
		doLevelPackCleanup();
	}

	/**
	 * Level Pack finished handler.
	 */
	private void doWin() {
		doLevelPackCleanup();
		setState(STATE_WIN);
		/* Play Win-melody */
		if (mGame.playMusic(R.raw.win, 0)) {
			// The win screen switch waits longer when the win music actually started.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(PlayActivity.CMD_WIN), WIN_DELAY_MUSIC);
		} else {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(PlayActivity.CMD_WIN), WIN_DELAY_NO_MISIC);
		}
	}

	void unfreeze() {
		synchronized (mSurfaceHolder) {
			mFrozen = false;
			if (mMode != null) {
				mMode.onUnfreeze();
			}
		}
	}

	void freeze() {
		synchronized (mSurfaceHolder) {
			mFrozen = true;
			if (mMode != null) {
				mMode.onFreeze();
			}
			// A running game is paused on freeze. unfreeze does not resume it, so the player must
			// unpause.
			if (mMode == STATE_RUNNING) {
				pause();
			}
		}
	}

	/**
	 * Switch angry mode of the Bee.
	 * 
	 * @param newAngryMode
	 *            New mode: On/Off.
	 */
	private void setBeeAngry(final boolean newAngryMode) {
		if (newAngryMode) {
			// The first tick falls BEE_ANGRY_NOTIFY_LEN before the end (NORMAL: 4 - 1 = 3 s in).
			// onTick then shortens the period to 0.2 s, toggling mBeeAngryView so the bee blinks
			// for the last second. The exit sound plays on the tick with less than one period
			// left.
			setGameTimer(TIMER_ANGRY_MODE, config.bee_angry_len, config.bee_angry_len - BEE_ANGRY_NOTIFY_LEN,
					new TimerEvents() {
						public void onTick(GameTimer timer, float secUntilFinished) {
							timer.mPeriod = BEE_ANGRY_NOTIFY_FLASH_PERIOD;
							mBeeAngryView = !mBeeAngryView;
							if (secUntilFinished < BEE_ANGRY_NOTIFY_FLASH_PERIOD) {
								ResMan.playSound(AnimAngry.mSoundOut);
							}
						}

						public void onEnd(GameTimer timer) {
							setBeeAngry(false);
						}
					}, ResMan.mAngryInd);
		} else {
			unsetGameTimer(TIMER_ANGRY_MODE);
		}
		mBeeAngryMode = newAngryMode;
		mBeeAngryView = newAngryMode;
	}

	@Override
	public void run() {
		while (mRun) {
			// While frozen or before any state exists, the loop polls every 100 ms and retries a
			// pending level-pack load. initLevelPack fails until the surface size is known.
			if (mFrozen || mMode == null) {
				if (mRequestLevelPackInit >= 0) {
					if (initLevelPack(mRequestLevelPackInit)) {
						// -1 means no load is pending; any value >= 0 is a pack id.
						mRequestLevelPackInit = -1;
						mHandler.sendEmptyMessage(PlayActivity.CMD_LP_LOAD_COMPLETE);
					}
				}
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			Canvas c = null;
			float dt;
			mTimeNow = System.currentTimeMillis();
			// Skip frames where the clock has not advanced, so dt is never zero or negative.
			if (mTimeNow <= mLastTime) {
				yield();
				continue;
			}
			try {
				c = mSurfaceHolder.lockCanvas(null);
				if (c != null) {
					synchronized (mSurfaceHolder) {
						if (mRequestLevelPackInit >= 0) {
							setStatusText(View.VISIBLE, R.string.status_loading);
							if (initLevelPack(mRequestLevelPackInit)) {
								mRequestLevelPackInit = -1;
								mHandler.sendEmptyMessage(PlayActivity.CMD_LP_LOAD_COMPLETE);
							}
						}
						if (mMode != null) {

							// time step is capped at 0.3 sec
							if (mTimeNow - mLastTime < 300) {
								dt = (float) (mTimeNow - mLastTime) / 1000;
							} else {
								dt = .3f;
							}

							// State permission bits gate movement and collision. READY enables BEE
							// and COLLISION but not ANIMATION, so nothing moves, yet touching the
							// first flower still reaches processCollision, which starts the game.
							if ((mMode.getPermitions() & ThreadState.FLAG_ENABLE_ANIMATION) != 0) {
								doMove(dt);
							}

							if ((mMode.getPermitions() & ThreadState.FLAG_ENABLE_COLLISION) != 0) {
								// collision detection
								LinkedList<AnimationItem> bingo;
								bingo = mAnimations.checkCollision(mBeeX, mBeeY, mBeeR);
								if (bingo != null) {
									for (AnimationItem i : bingo) {
										processCollision(i);
									}
								}
							}

							// These two layers move on every drawn frame whatever the state
							// permits, and with the unscaled dt, so time regress does not slow
							// them.
							mAnimations.move2(dt);
							mAnimations.move3(dt);

							doDraw(c);
						}
					}
				}
				yield();
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}

			// Gives CPU time to other threads.
			try {
				sleep(25);
			} catch (InterruptedException e) {
			}
			// Only frames that passed the clock check reach this point, and mLastTime advances to
			// this frame's time for the next delta.
			mLastTime = mTimeNow;
		}
		cleanup();
	}

	/**
	 * Write to statistics data.
	 * 
	 * @param item
	 *            Key element for statistics.
	 * @param num
	 *            Change to enemies counter.
	 */
	private void addStatTaken(final ItemType item, final int num) {
		StatEntry val = mStats.get(item);
		if (val == null) {
			val = new StatEntry();
		}
		val.taken += num;
		// put is needed only for a newly created entry; it also stores existing ones again.
		mStats.put(item, val);
	}

	/**
	 * Adds items to statistics data.
	 * 
	 * @param item
	 *            Key element for statistics.
	 * @param num
	 *            Change to enemies counter.
	 */
	private void addStatTotal(final ItemType item, final int num) {
		StatEntry val = mStats.get(item);
		if (val == null) {
			val = new StatEntry();
		}
		val.total += num;
		mStats.put(item, val);
	}

	/**
	 * Statistics data accessor.
	 * 
	 * @return Map from item type to statistics for it.
	 */
	public Map<AnimationItem.ItemType, StatEntry> getStats() {
		synchronized (mSurfaceHolder) {
			// The wrapper is backed by the live table, so later game-thread updates show through
			// it.
			return Collections.synchronizedMap(mStats);
		}
	}

	/**
	 * Accessor for game thread to be signaled to initialize new level pack.
	 * 
	 * @param levelPackId
	 *            Level pack ID.
	 */
	public void requestLevelPackInit(int levelPackId) {
		synchronized (mSurfaceHolder) {
			mRequestLevelPackInit = levelPackId;
		}
	}

	/**
	 * Processes situations of Collision with objects of different kinds.
	 * 
	 * @param bingo
	 *            Colliding object.
	 */
	private void processCollision(AnimationItem bingo) {
		// flower is good for everyone ;)
		if (bingo instanceof AnimFlower) {
			if (mMode == STATE_READY) {
				// In READY, the first flower only starts the game and earns no score.
				doStart();
			} else {
				int score = bingo.getColisionScores(mTimeNow);
				addScores(score);
				mAnimations.items3.add(new AnimNoteText(mAnimations, bingo.getX(), bingo.getY(), "+"
						+ score));
			}
			// Every flower, including the starting one, is replaced by a new flower plus one
			// artifact and one enemy. Each flower therefore grows the enemy count by one.
			mAnimations.remove(bingo);
			addArtifact(true);
			addEnemy();
			addFlower();
			// Play collect sound
			ResMan.playSound(ResMan.mSoundFlower);

			addStatTaken(AnimationItem.ItemType.FLOWER, 1);
		} else if (bingo.getRole() == Role.ENEMY) {
			// in angry mode enemies should die
			if (mBeeAngryMode) {
				mAnimations.removeAndPshik(bingo);
				// Play killing enemy sound
				ResMan.playSound(ResMan.mSoundPoke);

				int score = bingo.getColisionScores(mTimeNow);
				addScores(score);
				mAnimations.items3.add(new AnimNoteText(mAnimations, bingo.getX(), bingo.getY(), "+"
						+ score));
				addStatTaken(bingo.getType(), 1);
			} else {
				if (!mBeeImmortal) {
					// possible bee death
					if (tryDie()) {
						// Play Death sound
						ResMan.playSound(ResMan.mSoundHihi);
						// add "catched" animation
						mAnimations.items2.add(new AnimBeeCatched(mAnimations, mBeeX, mBeeY));
						doGameOver();
					}
				}
			}
		} else {
			if (bingo instanceof AnimBallon) {
				AnimBallon ball = (AnimBallon) bingo;
				// Enemies inside the balloon radius are removed and their scores are summed, then
				// credited once.
				mAnimations.items2.add(new AnimBallonPshik(mAnimations, ball));
				mAnimations.remove(ball);
				addStatTaken(ball.getType(), 1);
				// Play Explosion sound
				ResMan.playSound(ResMan.mSoundPshik);
				// Note: items2 internal collection can't help here
				Iterator<AnimationItem> l = mAnimations.getItemsInRange(ball.mX, ball.mY,
						mBallonRange).iterator();
				int score = 0;
				while (l.hasNext()) {
					AnimationItem item = l.next();
					if (item.getRole() == Role.ENEMY) {
						int s = item.getColisionScores(mTimeNow);
						score += s;
						mAnimations.items3.add(new AnimNoteText(mAnimations, item.getX(), item
								.getY(), "+" + s));
						mAnimations.removeAndPshik(item);
						addStatTaken(item.getType(), 1);
					}
				}
				if (score > 0) {
					addScores(score);
				}
			} else if (bingo instanceof AnimBomb) {
				// getting bomb - make anim and prepare to trow it
				AnimBomb bomb = (AnimBomb) bingo;
				mAnimations.push(new AnimArmedBomb(mAnimations, bomb));
				mAnimations.remove(bomb);
				addStatTaken(bomb.getType(), 1);
			} else if (bingo instanceof AnimAngry) {
				// getting Angry Potion - enter Angry mode
				mAnimations.remove(bingo);
				setBeeAngry(true);
				addStatTaken(bingo.getType(), 1);
				addTextNote(bingo.mX, bingo.mY, R.string.note_angry);
				// Play collect sound
				ResMan.playSound(AnimAngry.mSoundIn);

			} else if (bingo instanceof AnimMagicBox) {
				// getting magic box = random action
				mAnimations.remove(bingo);
				mAnimations.items2.add(new AnimMagicFire(mAnimations, bingo));
				ResMan.playSound(ResMan.mSoundMagicBoom);
				
				addStatTaken(bingo.getType(), 1);
				addTextNote(bingo.mX, bingo.mY, R.string.note_surprise);

				// adding env. animations: stars of different kinds
				mAnimations.push(new AnimMagicStar(mAnimations, bingo.mX, bingo.mY, ResMan.mSoundMagicStar1));
				mAnimations.push(new AnimMagicStar(mAnimations, bingo.mX, bingo.mY, ResMan.mSoundMagicStar2));
				mAnimations.push(new AnimMagicStar(mAnimations, bingo.mX, bingo.mY, ResMan.mSoundMagicStar3));
			} else if (bingo instanceof AnimDoubleTime) {
				// getting DoublePoints as reward
				ResMan.playSound(ResMan.mSoundPickup);
				mAnimations.remove(bingo);
				setDoubleTimeMode(true);

				addStatTaken(bingo.getType(), 1);
			} else if (bingo instanceof AnimGreen || bingo instanceof AnimAmanita) {
				// Magical goodies: background panning
				mAnimations.remove(bingo);
				setPanning(true, bingo instanceof AnimGreen ? ResMan.mGreenInd
						: ResMan.mAmanitaInd);
				addStatTaken(bingo.getType(), 1);
				// Play stir sound
				ResMan.playSound(ResMan.mSoundStir);
			} else if (bingo instanceof AnimDeath || bingo instanceof AnimFire) {
				if (mBeeAngryMode) {
					// Play killing enemy sound
					ResMan.playSound(ResMan.mSoundPoke);
					mAnimations.remove(bingo);
					addStatTaken(bingo.getType(), 1);
				} else {
					if (!mBeeImmortal) {
						// possible bee death
						if (tryDie()) {
							// Play killing enemy sound
							ResMan.playSound(ResMan.mSoundPoke);
							// add "RIP" animation
							AnimationItem rip = new AnimBeeRIP(mAnimations, mBeeX, mBeeY);
							mAnimations.items2.add(rip);
							mAnimations.items2.add(new AnimSmoke(mAnimations, rip));

							mLocalHandler.sendMessageDelayed(mLocalHandler.obtainMessage(
									CMD_PLAY_SOUND, ResMan.mSoundHaha, 0), 700);
							doGameOver();
						}
					}
				}
			} else if (bingo instanceof AnimSandglass) {
				// TimeRegress manifest
				mAnimations.remove(bingo);
				setTimeRegress(true);
				addStatTaken(bingo.getType(), 1);
				addTextNote(bingo.mX, bingo.mY, R.string.note_time);
				// Play sandglass sound
				ResMan.playSound(AnimSandglass.mSoundGet);
			} else if (bingo instanceof AnimHeart) {
				// Getting heart -> increasing lives
				mAnimations.remove(bingo);
				mLives++;
				publishLives();
				// Play Life sound
				ResMan.playSound(AnimHeart.mSoundGet);

				addStatTaken(bingo.getType(), 1);
				addTextNote(bingo.mX, bingo.mY, R.string.note_live_plus);
			}
		}
	}

	/**
	 * Adds artifact animation.
	 * 
	 * @param seedRandomPosition
	 *            Should new artifact be generated at an empty position for
	 *            Bee?
	 */
	void addArtifact(boolean seedRandomPosition) {
		// The total is counted before placement, even for a type the switch below does not list.
		// Such a type adds nothing to the scene.
		AnimationItem.ItemType choice = mCurrentLevelPack.getRandomAritfact(mLevel);
		addStatTotal(choice, 1);

		// generate random place for artifact
		if (seedRandomPosition) {
			getNonBeePoint(mPoint, mNonBeeRange);
		}
		switch (choice) {
		case ANGRY:
			mAnimations.push(new AnimAngry(mAnimations, mPoint.x, mPoint.y));
			break;
		case BOMB:
			mAnimations.push(new AnimBomb(mAnimations, mPoint.x, mPoint.y));
			break;
		case DOUBLE:
			mAnimations.push(new AnimDoubleTime(mAnimations, mPoint.x, mPoint.y));
			break;
		case HEART:
			mAnimations.push(new AnimHeart(mAnimations, mPoint.x, mPoint.y));
			break;
		case MAGICBOX:
			mAnimations.push(new AnimMagicBox(mAnimations, mPoint.x, mPoint.y));
			break;
		case SANDGLASS:
			mAnimations.push(new AnimSandglass(mAnimations, mPoint.x, mPoint.y));
			break;
		case BALLOON:
			mAnimations.push(new AnimBallon(mAnimations, mPoint.x, mPoint.y));
			break;
		case FIRE:
			mAnimations.push(new AnimFire(mAnimations, mPoint.x, mPoint.y));
			break;
		case DEATH:
			mAnimations.push(new AnimDeath(mAnimations, mPoint.x, mPoint.y));
			break;
		case GREEN:
			mAnimations.push(new AnimGreen(mAnimations, mPoint.x, mPoint.y));
			break;
		case AMANITA:
			mAnimations.push(new AnimAmanita(mAnimations, mPoint.x, mPoint.y));
			break;
		}
	}

	/**
	 * Enemy creator
	 */
	private void addEnemy() {
		AnimationItem.ItemType choice = mCurrentLevelPack.getRandomEnemy(mLevel);

		addStatTotal(choice, 1);

		getNonBeePoint(mPoint, mNonBeeRange);
		switch (choice) {
		case SPIDER:
			mAnimations.add(new AnimSpider(mAnimations, mPoint.x, mPoint.y));
			break;
		case CHAMELEON:
			mAnimations.add(new AnimChameleon(mAnimations, mPoint.x, mPoint.y));
			break;
		case ROLLING:
			mAnimations.add(new AnimRoll(mAnimations, mPoint.x, mPoint.y));
			break;
		case STORM:
			mAnimations.add(new AnimStorm(mAnimations, mPoint.x, mPoint.y));
			break;
		case SPIDER2:
			mAnimations.add(new AnimSpider2(mAnimations, mPoint.x, mPoint.y));
			break;
		case LOCUST:
			mAnimations.add(new AnimLocust(mAnimations, mPoint.x, mPoint.y));
			break;
		case BAT:
			mAnimations.add(new AnimBat(mAnimations, mPoint.x, mPoint.y));
			break;
		case FROG:
			mAnimations.add(new AnimFrog(mAnimations, mPoint.x, mPoint.y));
			break;
		case BAT2:
			mAnimations.add(new AnimBat2(mAnimations, mPoint.x, mPoint.y));
			break;
		case HORNET:
			mAnimations.add(new AnimHornet(mAnimations, mPoint.x, mPoint.y));
			break;
		}
	}

	/**
	 * Adds flower animation at a point away from the Bee.
	 */
	private void addFlower() {
		getNonBeePoint(mPoint, mNonBeeRange);
		mAnimations.push(new AnimFlower(mAnimations, mPoint.x, mPoint.y));
	}

	/**
	 * Add flower animation in a non-Bee posoition,
	 * at distance from Bee (100 px)
	 */
	private void addFlowerStart() {
		int border = (int) (96 * mDensity);
		int x, y;
		do {
			// x falls in [border, width - 20) and y in [20, height - 20). The loop repeats until
			// the point is at least 100 px from the bee (10000 = 100 squared).
			x = mRandom.nextInt(mCanvasWidth - XY_GEN_BORDER - border) + border;
			y = mRandom.nextInt(mCanvasHeight - 2 * XY_GEN_BORDER) + XY_GEN_BORDER;
		} while ((mBeeX - x) * ((mBeeX - x)) + (mBeeY - y) * (mBeeY - y) < 10000);
		mAnimations.push(new AnimFlower(mAnimations, x, y));
	}

	/**
	 * Gets a point for an object, that does not collide with Bee.
	 * 
	 * @param p
	 *            Point for result placement.
	 * @param r
	 *            Range to keep from the center of present Bee object.
	 */
	private void getNonBeePoint(final Point p, final int r) {
		int x, y;
		final int r2 = r * r;
		do {
			// Rejection sampling: draw uniformly inside a 20 px margin until the point lies at
			// least r from the bee. Comparing squares avoids sqrt. At density 2, r = 360 px, so
			// the canvas must have room outside that circle. Each side must also exceed 2 *
			// XY_GEN_BORDER, or nextInt gets a non-positive bound.
			x = mRandom.nextInt(mCanvasWidth - 2 * XY_GEN_BORDER) + XY_GEN_BORDER;
			y = mRandom.nextInt(mCanvasHeight - 2 * XY_GEN_BORDER) + XY_GEN_BORDER;
		} while ((mBeeX - x) * ((mBeeX - x)) + (mBeeY - y) * (mBeeY - y) < r2);
		p.set(x, y);
	}

	/**
	 * Increases current scores and decreases the level counter;
	 * reaching zeros leads to next level.
	 * 
	 * @param s
	 *            Amount of scores earned.
	 */
	private void addScores(final int s) {
		// Negative amounts are ignored; zero still publishes the total. mLevelScores counts down,
		// and the level advances only once it goes below zero. With a step of 100, earning exactly
		// 100 leaves 0 and no advance; one more point advances. setLevel then reloads the full
		// step, and any overshoot is dropped.
		if (s >= 0) {
			mScores += s;
			mLevelScores -= s;
			if (mLevelScores < 0) {
				setLevel(mLevel + 1);
			}
			// publish scores
			mHandler.sendMessage(mHandler.obtainMessage(PlayActivity.CMD_SCORES, mScores, 0));
		}
	}

	private void doDraw(final Canvas canvas) {
		// Draw background.
		float dx, dy;
		if (mIsPanning) {
			// Draw background layers shifted against each other.
			canvas.save();
			dx = mPanX * 0.2f;
			dy = -mPanY * 0.3f;
			canvas.translate(dx, dy);
			canvas.drawPaint(mFirstPatPaint);
			canvas.translate(mPanX, mPanY);
			// The second pattern paint is shared with the cached background. Its alpha is restored
			// to 255 after the half-transparent layer.
			mSecondPatPaint.setAlpha(128);
			canvas.drawPaint(mSecondPatPaint);
			canvas.translate(dy, mPanX * 0.5f);
			mSecondPatPaint.setAlpha(255);
			canvas.drawPaint(mSecondPatPaint);
			canvas.restore();
		} else {
			if (mBGCache == null) {
				// bg is not ready yet
				return;
			}
			canvas.drawBitmap(mBGCache, 0, 0, null);
		}

		if (mMode != STATE_LOOSE) {
			canvas.save();
			// rotating bee; canvas.restore() is in the end
			canvas.rotate(mBeeAngle + 90, mBeeX, mBeeY);

			if ((mMode.getPermitions() & ThreadState.FLAG_ENABLE_BEE) != 0) {
				if (mBeeAngryView) {
					// The frame index is derived from the clock: mLastTime % BEE_FRAMES gives 0..2.
					// For example, ...1234 ms picks frame 1.
					canvas.drawBitmap(mBeeAngryBitmap[(int) (mLastTime % BEE_FRAMES)], mBeeX - mBeeAngryWidth, mBeeY
							- mBeeAngryHight, null);
				} else {
					if (mBeeImmortal) {
						canvas.drawBitmap(mBee[(int) (mLastTime % BEE_FRAMES)], mBeeX - mBeeWidth,
								mBeeY - mBeeHight, mTranparentPaint);
					} else {
						canvas.drawBitmap(mBee[(int) (mLastTime % BEE_FRAMES)], mBeeX - mBeeWidth,
								mBeeY - mBeeHight, null);
					}
				}
			} else {
				// bee paused
				canvas.drawBitmap(mBeeStop, mBeeX - mBeeWidth, mBeeY - mBeeHight, null);
			}
			canvas.restore();
		}

		mAnimations.doDraw2(canvas);
		mAnimations.doDraw(canvas);
		mAnimations.doDraw3(canvas);
		// draw active timers indicators
		int s = mTimers.length;
		for (int i = 0, j = 0; i < s; i++) {
			GameTimer t = mTimers[i];
			if (t != null && t.mIndicator != null) {
				// Indicators are laid out right to left. j counts only drawn indicators, so unset
				// timers leave no gap: the first is at width - step, the second at width - 2 *
				// step.
				canvas.drawBitmap(t.mIndicator, mCanvasWidth - mTimerIndicatorStep * ++j, 10, null);
			}
		}
	}

	/**
	 * Moves all the elements of session.
	 * 
	 * @param dt Time Delta
	 */
	private void doMove(final float dt) {
		float actualDt = dt * mTimeFactor;
		mAnimations.move(actualDt);
		if (mIsPanning) {
			mPanX += 90 * actualDt;
			mPanY += 90 * actualDt;
		}
		int tc = mTimers.length;
		for (int i = 0; i < tc; i++) {
			if (mTimers[i] != null) {
				// Timers advance by the time-factor-scaled delta, so time regress also slows every
				// mode timer, itself included. With factor 0.2, a 3 s time regress (HARD) lasts 15
				// s of wall-clock time.
				mTimers[i].move(actualDt);
			}
		}
	}

	public void setSurfaceSize(int width, int height) {
		// synchronized to make sure these all change atomically
		Log.d("Bee", "setSurfaceSize: " + width + " x " + height);
		synchronized (mSurfaceHolder) {
			mCanvasWidth = width;
			mCanvasHeight = height;
			if (width > 0 && height > 0) {
				// scale backGround
				rebuildBGCache();
			} else {
				// A zero or negative size releases the cached bitmap. doDraw then returns early
				// until a valid size arrives.
				if (mBGCache != null) {
					mBGCache.recycle();
				}
				mBGCache = null;
			}
		}
	}

	private void rebuildBGCache() {
		// rebuild backGroud for new size
		if (mFirstPatPaint == null || mSecondPatPaint == null) {
			// Without both pattern paints there is nothing to cache. The bitmap is released so
			// drawing waits for a pack.
			if (mBGCache != null) {
				mBGCache.recycle();
				mBGCache = null;
			}
			return;
		}

		if (mBGCache != null) {
			mBGCache.recycle();
		}
		// The cache has the current canvas size, so it is rebuilt on every size change and on
		// every pack load.
		mBGCache = Bitmap.createBitmap(mCanvasWidth, mCanvasHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mBGCache);
		c.drawPaint(mFirstPatPaint);
		c.drawPaint(mSecondPatPaint);
	}

	private Bitmap mBGCache;

	public void setRunning(boolean b) {
		synchronized (mSurfaceHolder) {
			mRun = b;
		}
	}

	/**
	 * Changes thread state, performs cleanup various elements.
	 * 
	 * @param mode
	 *            New mode to activate.
	 */
	private void setState(final ThreadState mode) {
		// Re-entering the current state is a no-op. On a real change the old state's exit runs
		// before the new state's entry.
		if (mMode != mode) {
			if (mMode != null) {
				mMode.onStateOut();
			}
			mMode = mode;
			mode.onStateIn();
		}

	}

	public void onTouchEvent(MotionEvent event) {
		synchronized (mSurfaceHolder) {
			if (mMode != null) {
				mMode.onTouchEvent(event);
			}
		}
	}

	public void onActionKey() {
		synchronized (mSurfaceHolder) {
			if (mMode != null) {
				mMode.onActionKey();
			}
		}
	}

	abstract class ThreadState {
		static final int FLAG_ENABLE_BEE = 1;
		static final int FLAG_ENABLE_ANIMATION = 2;
		public static final int FLAG_ENABLE_COLLISION = 4;

		void onStateIn() {
		}

		void onStateOut() {
		}

		void onActionKey() {
		}

		boolean onTouchEvent(final MotionEvent event) {
			return true;
		}

		int getPermitions() {
			return 0;
		}

		public void onFreeze() {
		}

		public void onUnfreeze() {
		}
	}

	private class RunningState extends ThreadState {
		@Override
		int getPermitions() {
			return FLAG_ENABLE_BEE | FLAG_ENABLE_ANIMATION | FLAG_ENABLE_COLLISION;
		}

		@Override
		void onStateIn() {
			setStatusText(View.INVISIBLE, 0);
			setAction(PlayActivity.ACTION_PAUSE, 0);
			mGame.setThemeMusicBanned(true);
		}

		@Override
		void onStateOut() {
			mGame.setThemeMusicBanned(false);
		}

		@Override
		boolean onTouchEvent(final MotionEvent event) {
			return moveBeeTouchEvent(event);
		}

		@Override
		void onActionKey() {
			pause();
		}
	}

	private class PauseState extends ThreadState {
		@Override
		void onStateIn() {
			setStatusText(View.VISIBLE, R.string.status_pause);
			setAction(PlayActivity.ACTION_PLAY, 0);
			mGame.setThemeMusicBanned(true);
		}

		@Override
		void onStateOut() {
			mGame.setThemeMusicBanned(false);
		}

		@Override
		void onActionKey() {
			unpause();
		}
	}

	private class ReadyState extends ThreadState {
		@Override
		int getPermitions() {
			return FLAG_ENABLE_BEE | FLAG_ENABLE_COLLISION;
		}

		@Override
		void onStateOut() {
			mHandler.sendMessage(mHandler.obtainMessage(PlayActivity.CMD_DLEVELMENU, 0, 0));
			Log.d("Bee", "BT.Ready.onStateOut: stopMusic");
		}

		@Override
		void onStateIn() {
			setStatusText(View.VISIBLE, R.string.status_ready);
			setAction(PlayActivity.ACTION_RESTART, 0);
			mHandler.sendMessage(mHandler.obtainMessage(PlayActivity.CMD_DLEVELMENU, 1, 0));
			mGame.setThemeMusicBanned(false);
			// Entering READY (new pack, restart after loss) always restarts the pack's theme.
			mGame.playThemeMusic(mCurrentLevelPack.mId);
			Log.d("Bee", "BT.Ready.onStateIn: playMusic");
		}

		@Override
		public void onFreeze() {
		}

		@Override
		public void onUnfreeze() {
		}

		@Override
		boolean onTouchEvent(MotionEvent event) {
			return moveBeeTouchEvent(event);
		}

		@Override
		void onActionKey() {
			// The action key in READY resets the session to a fresh start.
			doReady();
		}
	}

	private class LoseState extends ThreadState {
		@Override
		void onStateIn() {
			setStatusText(View.VISIBLE, R.string.status_loose, LOSE_MSG_DELAY);
			setAction(PlayActivity.ACTION_RESTART, 1);
			mGame.setThemeMusicBanned(true);
		}

		@Override
		void onActionKey() {
			doReady();
		}

		@Override
		void onStateOut() {
			mGame.setThemeMusicBanned(false);
		}
	}

	private class WinState extends ThreadState {
		@Override
		void onStateIn() {
			setStatusText(View.VISIBLE, R.string.status_win);
			setAction(PlayActivity.ACTION_RESTART, 0);
		}

		@Override
		void onActionKey() {
		}
	}

	/**
	 * Processes touch events for bee movement.
	 * 
	 * @param event
	 *            Motion event by screen touch.
	 * @return Event processed (true/false).
	 */
	private boolean moveBeeTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initMoving(event);
			break;
		case MotionEvent.ACTION_MOVE:
			continueMoving(event);
			break;
		case MotionEvent.ACTION_UP:
			stopMoving(event);
			break;
		}
		return true;
	}

	/**
	 * Saves touch coordinates to calc offset.
	 * 
	 * @param event
	 *            Current motion event by touching.
	 */
	private void initMoving(final MotionEvent event) {
		mTouchPointX = event.getX();
		mTouchPointY = event.getY();
	}

	/**
	 * Process touch move event to control the hero bee's position.
	 * 
	 * @param event
	 *            Current motion event by touching.
	 */
	private void continueMoving(final MotionEvent event) {
		final float dx = event.getX() - mTouchPointX;
		final float dy = event.getY() - mTouchPointY;

		// Small moves are ignored on both axes. Because the anchor point is not updated until the
		// threshold is passed, slow drags accumulate until they count.
		if (Math.abs(dx) < mMoveThreshold && Math.abs(dy) < mMoveThreshold) {
			return;
		}

		mBeeAngle = getAngle(dx, dy);
		mTouchPointX = event.getX();
		mTouchPointY = event.getY();
		// The bee travels twice the finger distance and wraps once at each edge. With width 480, x
		// = 470 plus 20 gives 490, which wraps to 10. A delta larger than the canvas is wrapped
		// only once.
		mBeeX += dx * 2;
		mBeeY += dy * 2;
		if (mBeeX < 0) {
			mBeeX += mCanvasWidth;
		} else if (mBeeX > mCanvasWidth) {
			mBeeX -= mCanvasWidth;
		}
		if (mBeeY < 0) {
			mBeeY += mCanvasHeight;
		} else if (mBeeY > mCanvasHeight) {
			mBeeY -= mCanvasHeight;
		}
	}

	/**
	 * Calculates degrees of move by two screen points of movement.
	 * 
	 * @param dx
	 *            Delta X.
	 * @param dy
	 *            Delta Y.
	 * @return Degrees of angle.
	 */
	public static float getAngle(final float dx, final float dy) {
		// Deltas under 1 px snap to an exact axis; y grows downward, so 90 means down. atan2
		// returns -180..180, while the snap uses 270 for up, which rotates the same as -90. If
		// both deltas are under 1 px, the result is 90 or 270.
		if (Math.abs(dx) < 1) {
			return (dy > 0 ? 90 : 270);
		} else if (Math.abs(dy) < 1) {
			return (dx > 0 ? 0 : 180);
		} else {
			return (float) Math.toDegrees(Math.atan2(dy, dx));
		}
	}

	/**
	 * Handles the end of touch movement.
	 * 
	 * @param event
	 *            Current motion event by touching.
	 */
	private void stopMoving(final MotionEvent event) {
	}

	/**
	 * Send message to UI hadler to show message (localized text).
	 * 
	 * @param visible
	 *            View Visibility: View.VISIBLE/INVISIBLE/GONE
	 * @param textid
	 *            Resource ID of text to show, or zero.
	 */
	private void setStatusText(final int visible, final int textid) {
		setStatusText(visible, textid, 0);
	}

	/**
	 * Send message to UI hadler to show message (localized text) after delay.
	 * 
	 * @param visible
	 *            View Visibility: View.VISIBLE/INVISIBLE/GONE.
	 * @param textid
	 *            Resource ID of text to show, or zero.
	 * @param delay
	 *            Message send delay.
	 */
	private void setStatusText(final int visible, final int textid, final int delay) {
		Message msg = mHandler.obtainMessage();
		msg.what = PlayActivity.CMD_STATUS_TEXT;
		msg.arg1 = visible;
		msg.arg2 = textid;
		// Dropping pending status messages first lets a later status cancel a delayed one, for
		// example the lose text scheduled 1500 ms ahead.
		mHandler.removeMessages(PlayActivity.CMD_STATUS_TEXT);
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Sends message to hadler to be displayed various game action buttons.
	 * 
	 * @param action
	 *            Action code: PlayActivity.ACTION_RESTART, ACTION_PAUSE or ACTION_PLAY.
	 * @param flash
	 *            Animate notification.
	 */
	private void setAction(final int action, final int flash) {
		mHandler.sendMessage(mHandler.obtainMessage(PlayActivity.CMD_ACTION, action, flash));
	}

	/**
	 * Change the level and makes other corresponding game changes: recalculate
	 * scores, change the enemies sets and number of them.
	 * 
	 * @param level
	 *            New level to switch to.
	 */
	private void setLevel(final int level) {
		mHandler.sendMessage(mHandler.obtainMessage(PlayActivity.CMD_LEVEL, level, 0));
		LevelPack levelPack = mCurrentLevelPack;
		// Reaching mMaxLevel wins the pack. mLevel, mDifficulty and mLevelScores are left at the
		// last playable level.
		if (level >= levelPack.mMaxLevel) {
			// level pack finished: win
			ResMan.playSound(ResMan.mSoundJarFull);
			doWin();
		} else {
			mLevel = level;
			mDifficulty = levelPack.getDifficult(level);
			mLevelScores = levelPack.getScoresStep(level);
			Log.w("Bee", "setLevel: Level: " + level + " Difficulty: " + mDifficulty
					+ " LevelScores:" + mLevelScores);
		}
	}

	/**
	 * Processes death of bee influented by explosion.
	 * 
	 * @param bomb
	 *            Bomb animation.
	 */
	void doExplosion(final AnimArmedBomb bomb) {
		final float dx = bomb.mX - mBeeX, dy = bomb.mY - mBeeY;
		final int r = bomb.getRange();
		// Squared distances avoid a square root. A bomb 30 px right and 40 px down with range 50
		// gives 900 + 1600 = 2500, which is not < 2500, so the bee survives.
		boolean beedeath = dx * dx + dy * dy < r * r;

		mAnimations.items2.add(new AnimExplosion(mAnimations, bomb));
		ResMan.playSound(ResMan.mSoundBoom);

		// Note: items2 internal collection can't help here
		Iterator<AnimationItem> l = mAnimations.getItemsInRange(bomb.mX, bomb.mY, r).iterator();
		int scores = 0;
		while (l.hasNext()) {
			AnimationItem item = l.next();
			if (item.getRole() == Role.ENEMY) {
				mAnimations.removeAndPshik(item);
				int s = item.getColisionScores(mTimeNow);
				scores += s;
				mAnimations.items3.add(new AnimNoteText(mAnimations, item.mX, item.mY, "+" + s));
				addStatTaken(item.getType(), 1);
			}
		}

		// fix scores and death
		boolean trueDeath = false;
		if (beedeath) {
			// The smoke is shown whenever the bee is inside the blast, even if immortal or saved
			// by a life. The RIP sprite only appears on a real death.
			AnimationItem rip = new AnimBeeRIP(mAnimations, mBeeX, mBeeY);
			mAnimations.items2.add(new AnimSmoke(mAnimations, rip));
			if (!mBeeImmortal && tryDie()) {
				mAnimations.items2.add(rip);
				mLocalHandler.sendMessageDelayed(mLocalHandler.obtainMessage(CMD_PLAY_SOUND,
						ResMan.mSoundHaha, 0), 700);
				doGameOver();
				trueDeath = true;
			}
		}
		// Blast scores are not credited when the blast ended the game.
		if (scores > 0 && !trueDeath) {
			addScores(scores);
		}
	}

	/**
	 * Handler built with the no-argument looper form, so it is bound to the Looper of the thread
	 * that constructs BeeThread, not to this game thread. Delayed sounds (700 ms after a death)
	 * therefore play there, even if the game thread has moved on.
	 */
	final Handler mLocalHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
			case CMD_PLAY_SOUND:
				ResMan.playSound(msg.arg1, msg.arg2);
				break;
			}
			return false;
		}
	});

	public Paint getPaint() {
		return mPaint;
	}

	/**
	 * Changes panning mode for bee magical super-power.
	 * 
	 * @param panning
	 *            New state for active panning.
	 * @param indicator
	 *            Indicator for a timer (or null).
	 */
	private void setPanning(final boolean panning, final Bitmap indicator) {
		mIsPanning = panning;
		if (mIsPanning) {
			setGameTimer(TIMER_PANNING, config.panning_len, config.panning_len,
					new TimerEvents() {
						@Override
						public void onTick(GameTimer timer, float secUntilFinished) {
						}

						@Override
						public void onEnd(GameTimer timer) {
							setPanning(false, null);
						}
					}, indicator);
		} else {
			unsetGameTimer(TIMER_PANNING);
			// Pan offsets reset so the next panning starts aligned.
			mPanX = mPanY = 0;
		}
	}

	/**
	 * Switches time regress mode has come.
	 * 
	 * @param timeRegress
	 *            New state for time regress mode.
	 */
	private void setTimeRegress(final boolean timeRegress) {
		if (timeRegress) {
			setGameTimer(TIMER_TIME_FACTOR, config.timeregress_len, config.timeregress_len,
					new TimerEvents() {
						@Override
						public void onTick(GameTimer timer, float secUntilFinished) {
						}

						@Override
						public void onEnd(GameTimer iTimer) {
							setTimeRegress(false);
						}
					}, ResMan.mSandglassInd);
			// With factor 0.2, a 0.04 s frame advances scaled objects by 0.008 s.
			mTimeFactor = TIME_REGRESS_FACTOR;
		} else {
			unsetGameTimer(TIMER_TIME_FACTOR);
			mTimeFactor = 1;
		}
	}

	/**
	 * Checks possibility to leave bee alive.
	 * 
	 * @return <code>true</code> if there is no hope for bee now.
	 */
	private boolean tryDie() {
		// Every hit plays the burn sound and restarts the immortality timer. A spare life is
		// consumed if present. The return is true only when no lives were left.
		boolean ret = true;
		// Play "Burn Bee" sound
		ResMan.playSound(ResMan.mSoundBurn);
		setBeeImmortal(true);
		if (mLives > 0) {
			mLives--;
			publishLives();
			addTextNote(mBeeX, mBeeY, R.string.note_live_minus, Color.RED);
			ret = false;
			setBeeImmortal(true);
		}
		return ret;
	}

	/**
	 * Puts lives total value into UI text view.
	 */
	private void publishLives() {
		Message msg = mHandler.obtainMessage();
		msg.what = PlayActivity.CMD_LIVES;
		msg.arg1 = mLives;
		mHandler.sendMessage(msg);
	}

	/**
	 * Makes bee immortal (no minus-live after burning by fire) for a time-limit
	 * set.
	 * 
	 * @param isImmortal
	 *            Immortal flag: on/off.
	 */
	private void setBeeImmortal(boolean isImmortal) {
		if (isImmortal) {
			setGameTimer(TIMER_IMMORTAL, config.bee_immortal_len, config.bee_immortal_len,
					new TimerEvents() {
						@Override
						public void onTick(GameTimer timer, float secUntilFinished) {
						}

						@Override
						public void onEnd(GameTimer timer) {
							setBeeImmortal(false);
						}
					}, null);
		} else {
			unsetGameTimer(TIMER_IMMORTAL);
		}
		mBeeImmortal = isImmortal;
	}

	private void cleanup() {
		Log.d("Bee", "finish().....");
		synchronized (mSurfaceHolder) {
			if (mMode != null) {
				// The current state's exit hook runs before mMode is cleared, so music bans are
				// lifted.
				mMode.onStateOut();
			}

			mMode = null;
			mContext = null;
			ResMan.release();
		}
		Log.d("Bee", "finish() DONE");
	}

	/**
	 * Adds morphing textual animation to current session, moving to top.
	 * 
	 * @param x
	 *            Left coordinate for start of text.
	 * @param y
	 *            Top coordinate.
	 * @param textid
	 *            Resource id to string to display.
	 */
	private void addTextNote(float x, float y, int textid) {
		mAnimations.items3.add(new AnimNoteText(mAnimations, x, y, mContext.getResources()
				.getString(textid)));
	}

	/**
	 * Adds morphing textual animation to current session, moving to top.
	 * 
	 * @param x
	 *            Left coordinate for start of text.
	 * @param y
	 *            Top coordinate.
	 * @param textid
	 *            Resource id to string to display.
	 * @param color
	 *            Base color for text animation.
	 */
	private void addTextNote(float x, float y, int textid, int color) {
		mAnimations.items3.add(new AnimNoteText(mAnimations, x, y, mContext.getResources()
				.getString(textid), color));
	}

	/**
	 * Sets a game timer for some timed behavior. Only one timer of any kind
	 * could be active.
	 * 
	 * @param id
	 *            Timer ID that should be unique.
	 * @param secInFuture
	 *            Seconds to before timer finishes.
	 * @param secDownInterval
	 *            Notification interval.
	 * @param listener
	 *            Timer listener to receive messages.
	 * @param indicator
	 *            Indicator to display near elements bar (top-right).
	 * @return <code>true</code> if new was created, or <code>false</code> if old
	 *         was reset to new values.
	 * @throws IllegalArgumentException
	 *             To indicate invalid id.
	 */
	private boolean setGameTimer(final int id, final float secInFuture,
			final float secDownInterval, final TimerEvents listener, final Bitmap indicator)
			throws IllegalArgumentException {
		if (id < 0 || id >= mTimers.length) {
			throw new IllegalArgumentException("setAnimTimer(): timer id " + id + " is out of range");
		}
		boolean ret = true;
		if (mTimers[id] != null) {
			// An existing timer only gets new times. Its listener and indicator stay those of the
			// first call, so taking Amanita while Green panning runs keeps the Green indicator.
			mTimers[id].setTimer(secInFuture, secDownInterval);
			ret = false;
		} else {
			mTimers[id] = new GameTimer(secInFuture, secDownInterval, listener, indicator);
		}
		return ret;
	}

	/**
	 * Stops and unsets a game timer.
	 * 
	 * @param id
	 *            Timer ID that should be unique.
	 * @throws IllegalArgumentException
	 *             To indicate invalid id.
	 * @see {@link #setGameTimer(int, float, float, TimerEvents, Bitmap)}
	 */
	private void unsetGameTimer(final int id) throws IllegalArgumentException {
		if (id < 0 || id >= mTimers.length) {
			throw new IllegalArgumentException("unsetAnimTimer(): timer id " + id + " is out of range");
		}
		if (mTimers[id] != null) {
			mTimers[id] = null;
		}
	}

	/**
	 * Stops and unsets all registered game timers.
	 */
	private void unsetAllGameTimers() {
		int len = mTimers.length;
		for (int i = 0; i < len; i++) {
			if (mTimers[i] != null) {
				mTimers[i] = null;
			}
		}
	}

	/**
	 * Changes coefficient for score doubling.
	 * 
	 * @param doubleMode
	 *            New coefficient state.
	 */
	private void setDoubleTimeMode(final boolean doubleMode) {
		if (doubleMode) {
			setGameTimer(TIMER_DOUBLING, config.doubling_len, config.doubling_len, new TimerEvents() {
				@Override
				public void onTick(GameTimer timer, float secUntilFinished) {
				}

				@Override
				public void onEnd(GameTimer timer) {
					setDoubleTimeMode(false);
				}
			}, ResMan.mDoubleInd);
			mTimeDoubling = 2;
		} else {
			unsetGameTimer(TIMER_DOUBLING);
			mTimeDoubling = 1;
		}
	}

	public void playMusic() {
		if (mMode == STATE_READY && mCurrentLevelPack != null) {
			mGame.playThemeMusic(mCurrentLevelPack.mId);
		}
	}

	public DifficultyConfig getDifficultyConfig() {
		return config;
	}

	public BeeThread setDifficultyConfig(DifficultyConfig difficulty) {
		// Before a pack is loaded the new difficulty is ignored; the static config is left
		// unchanged.
		if (mSurfaceHolder != null && mCurrentLevelPack != null) {
			synchronized (mSurfaceHolder) {
				config = difficulty;
				mCurrentLevelPack.setDifficultyConfig(difficulty);
				mDifficulty = mCurrentLevelPack.getDifficult(mLevel);
				// Changing difficulty reloads the full score step for the current level, so
				// progress toward the next level restarts.
				mLevelScores = mCurrentLevelPack.getScoresStep(mLevel);
			}
		}
		return this;
	}

	/**
	 * Class holds two game statistic entries: total existed and taken
	 */
	public static class StatEntry {
		int taken;
		int total;

		public StatEntry(int taken, int total) {
			this.taken = taken;
			this.total = total;
		}

		public StatEntry() {
			taken = total = 0;
		}
	}
}

/*
 * Loads the game's bitmaps and sound effects and holds them in static fields that other code reads
 * directly. The expected call order is init, then prepareStaticResources, then
 * prepareLevelResources once per level. prepareLevelResources creates the SoundPool on first use
 * and lets each item class load its own sounds. It then decodes bitmaps for item types that are
 * newly needed and nulls those from the previous level that are no longer listed. playSound
 * records each stream ID so that stopAllSounds can stop them, while cleanupLevelResources and
 * release tear down the pool, and release also drops the bitmaps.
 */
package com.nortazo.bee;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

/**
 * All state is static, so every caller shares one set of bitmaps, one sound pool and one record of
 * streams.
 */
public class ResMan {
	static Bitmap mFlower;
	static Bitmap mBallon;
	static Bitmap mAngry;
	static Bitmap mAmanita;
	static Bitmap mBeeLose;
	static Bitmap mHeart;
	static Bitmap mGreen;
	static Bitmap mDeath;
	static Bitmap mSandglass;
	static Bitmap mRoll;
	static Bitmap mDoubleTime;
	static Bitmap mMagicBox;
	static Bitmap mMagicStar;
	
	/**
	 * Second images for the timed pickups, decoded and nulled together with their pickup bitmap in
	 * prepareLevelResources.
	 */
	static Bitmap mAngryInd;
	static Bitmap mAmanitaInd;
	static Bitmap mGreenInd;
	static Bitmap mSandglassInd;
	static Bitmap mDoubleInd;
	
	/**
	 * Animation frame arrays stay null until the matching prepare method decodes them, and
	 * prepareLevelResources sets them back to null when their item type drops out of a level.
	 */
	static Bitmap[] mBomb = null;
	static Bitmap[] mBallonPshik = null;
	static Bitmap[] mSpider = null;
	static Bitmap[] mSpider2 = null;
	static Bitmap[] mBat = null;
	static Bitmap[] mFrog = null;
	static Bitmap[] mBat2 = null;
	static Bitmap[] mLocust = null;
	static Bitmap[] mSmoke = null;
	static Bitmap[] mExplosion = null;
	static Bitmap[] mMonster = null;
	static Bitmap[] mBeeRIP = null;
	static Bitmap[] mStorm = null;
	static Bitmap[] mMigicFire = null;
	static Bitmap[] mFire = null;
	static Bitmap[] mChameleon = null;
	
	/**
	 * SoundPool sound IDs returned by loadSoundStatic, valid only while the current pool exists.
	 */
	static int mSoundTick;
	static int mSoundArmed;
	static int mSoundHihi;
	static int mSoundBoom;
	static int mSoundPoke;
	static int mSoundPshik;
	static int mSoundHaha;
	static int mSoundFly;
	static int mSoundBurn;
	static int mSoundFlower;
	static int mSoundPickup;
	static int mSoundMagicBoom;
	static int mSoundMagicStar1;
	static int mSoundMagicStar2;
	static int mSoundMagicStar3;
	static int mSoundStir;
	static int mSoundJarFull;
	
	static int mStreamFly;
	
	/**
	 * Passed as the priority argument to SoundPool.load.
	 */
	static final int PRIORITY_NORMAL = 5;
	static final int PRIORITY_HI     = 10;
	
	/**
	 * Maximum number of simultaneous streams given to the SoundPool constructor.
	 */
	public static final int SP_MAX_STREAMS = 20; 
	
	/**
	 * Item types whose bitmaps prepareStaticResources decoded. prepareLevelResources skips these
	 * types, so it neither decodes nor releases them.
	 */
	private static HashSet<AnimationItem.ItemType> mStaticResources = null;
	/**
	 * Item types decoded by the last prepareLevelResources call, compared against the next level's
	 * list to decide what to null.
	 */
	private static HashSet<AnimationItem.ItemType> mLoadedResources = null;
	
	/**
	 * Both maps go from a raw resource ID to a SoundPool sound ID. Through loadSound and
	 * loadSoundStatic a resource sits in at most one map, because static is checked first and a
	 * promotion removes the dynamic entry.
	 */
	private static HashMap<Integer, Integer> mStaticSoundIds = null;
	private static HashMap<Integer, Integer> mDynamicSoundIds = null;
	/** Stream IDs that play calls returned, for stopAllSounds */
	private static final HashSet<Integer> mPlayedStreams = new HashSet<Integer>();
	
	private static boolean isInited = false;
	
	/**
	 * Creates the two type sets. prepareStaticResources and prepareLevelResources dereference
	 * them, so this must run before either.
	 */
	public static void init() {
		if (! isInited) {
			mStaticResources = new HashSet<AnimationItem.ItemType>();
			mLoadedResources = new HashSet<AnimationItem.ItemType>();
		}
	}

	private static SoundPool mSoundPool = null;  
	/**
	 * When false, playSound returns 0 without playing and stopSound does nothing.
	 */
	static boolean mSFX = true;

	/**
	 * SINGLETON: creates the sound pool and loads the static sounds on first call
	 */
	private static SoundPool getSoundPoool(Context context) {
		// The pool and both ID maps are created together, so the fixed set of static sounds is
		// loaded again each time the pool is rebuilt after a release.
		if (mSoundPool == null) {
			mStaticSoundIds = new HashMap<Integer, Integer>();
			mDynamicSoundIds = new HashMap<Integer, Integer>();
			// The last argument is the sample-rate-converter quality passed to the SoundPool
			// constructor.
			mSoundPool = new SoundPool(SP_MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
			
		    mSoundHihi = loadSoundStatic(context, R.raw.bee_plen, PRIORITY_NORMAL);
			mSoundBoom = loadSoundStatic(context, R.raw.bomb_exp, PRIORITY_NORMAL);
		    mSoundPoke = loadSoundStatic(context, R.raw.enemy_pops, PRIORITY_NORMAL);
		    mSoundPshik = loadSoundStatic(context, R.raw.ballon_exp, PRIORITY_NORMAL);
		    mSoundHaha = loadSoundStatic(context, R.raw.bee_death, PRIORITY_NORMAL);
		    mSoundTick = loadSoundStatic(context, R.raw.bomb_ticks, PRIORITY_NORMAL);
		    mSoundArmed = loadSoundStatic(context, R.raw.bomb_arm, PRIORITY_NORMAL);
		    mSoundFlower = loadSoundStatic(context, R.raw.flower_get, PRIORITY_NORMAL);
		    mSoundPickup = loadSoundStatic(context, R.raw.pickup, PRIORITY_NORMAL);
		    mSoundBurn = loadSoundStatic(context, R.raw.bee_burn, PRIORITY_NORMAL);
		    mSoundJarFull = loadSoundStatic(context, R.raw.jar_full, PRIORITY_NORMAL);
		}
		
		return mSoundPool;
	}
	
	
	/**
	 * Stops all sounds and releases the sound pool with its sound ID maps
	 */
	private static void releaseSoundPool() {
		// The sound ID maps are nulled together with the pool. Every reader checks mSoundPool for
		// null first, so a null map is never reached through those checks.
		if (mSoundPool != null) {
			// Streams are stopped before release so that the recorded stream IDs are cleared along
			// with the pool.
			stopAllSounds();
			
			mSoundPool.release();
			mSoundPool = null;
			
			mStaticSoundIds = null;
			mDynamicSoundIds = null;			
		}
	}
	
	/**
	 * Load dynamic sound
	 */
	static int loadSound(Context context, int resId, int priority)
	{
		// Assumes the pool and maps already exist. prepareLevelResources calls getSoundPoool
		// before invoking the item classes' sound allocators, which are expected to call this
		// method.
		Integer ss = mStaticSoundIds.get(resId);
		if (ss != null) {
			Log.w("Bee", "Load dynamic sound: found in static: " + ss);
			return ss;
		}
		else {
			// A resource already loaded for an earlier level is returned again rather than loaded
			// into the pool a second time.
			ss = mDynamicSoundIds.get(resId);
			if (ss != null) {
				Log.w("Bee", "Load dynamic sound: found in dynamic: " + ss);
				return ss;
			}
		}
		
		// New loads always go into the dynamic map, even when a static load of the same resource
		// follows later.
		int soundId = mSoundPool.load(context, resId, priority);
		mDynamicSoundIds.put(resId, soundId);
		return soundId;
	}

	
	/**
	 * Load static sound
	 */
	private static int loadSoundStatic(Context context, int resId, int priority)
	{
		Integer ss = mStaticSoundIds.get(resId);
		if (ss != null) {
			Log.w("Bee", "Load static sound: already exists: " + ss);
			return ss;
		}
		else {
			// A resource found among the dynamic sounds is promoted: its existing sound ID moves
			// to the static map instead of being loaded again.
			ss = mDynamicSoundIds.get(resId);
			if (ss != null) {
				Log.w("Bee", "Load static sound: already exists in dynamic list: " + ss);
				mStaticSoundIds.put(resId, ss);
				mDynamicSoundIds.remove(resId);
				return ss;
			}
		}
		
		int soundId = mSoundPool.load(context, resId, priority);
		mStaticSoundIds.put(resId, soundId);
		return soundId;
	}

	public static void stopAllSounds() {
		if (mSoundPool != null) {
			// Every stream played since the last stop is passed to stop; one that already ended
			// is ignored by the pool.
			synchronized (mPlayedStreams) {
				// The set is locked for the whole loop, so played cannot add a stream while it is
				// being iterated and cleared.
				for (Integer stream: mPlayedStreams) {
					mSoundPool.stop(stream);
				}
				mPlayedStreams.clear();
			}
		}
	}

	static int playSound(int soundID) {
		// Returns the stream ID from SoundPool.play, or 0 when there is no pool or SFX is off. The
		// arguments give full left and right volume, priority 1, no loop and normal rate.
		return mSoundPool != null && mSFX ? played(mSoundPool.play(soundID, 1f, 1f, 1, 0, 1f)) : 0;
	}

	/**
	 * A loop of -1 repeats until stopped, and any other n plays n extra times, following
	 * SoundPool.play.
	 */
	static int playSound(int soundID, int loop) {
		return mSoundPool != null && mSFX ? played(mSoundPool.play(soundID, 1f, 1f, 1, loop, 1f)) : 0;
	}

	/**
	 * rate scales playback speed, and SoundPool accepts 0.5 to 2.0, where 1.0 is normal.
	 */
	static int playSound(int soundID, int loop, float rate) {
		return mSoundPool != null && mSFX ? played(mSoundPool.play(soundID, 1f, 1f, 1, loop, rate)) : 0;
	}

	/**
	 * Records every returned stream, including 0, so that stopAllSounds can later stop it.
	 */
	private static int played(int stream) {
		synchronized (mPlayedStreams) {
			mPlayedStreams.add(stream);
		}
		return stream;
	}
    
	static void stopSound(int stream) {
		if (mSoundPool != null && mSFX) {
			// 0 is what playSound returns when nothing was played, so it is skipped here.
			if (stream != 0)
				mSoundPool.stop(stream);
		}
	}

	/**
	 * Load static resources which can be cached
	 */
	public static void prepareStaticResources(Context context) {
		// Decodes the images used on every level. The types added to mStaticResources at the end
		// make prepareLevelResources skip BALLOON, BOMB and HEART.
		Resources res = context.getResources();
	    mFlower = BitmapFactory.decodeResource(res, R.drawable.flower);
	    mBallon = BitmapFactory.decodeResource(res, R.drawable.ballon);
	    mBeeLose = BitmapFactory.decodeResource(res, R.drawable.bee_lose);
	    mHeart = BitmapFactory.decodeResource(res, R.drawable.hart);
	    
	    mBomb = new Bitmap[8];
	    mBomb[0] = BitmapFactory.decodeResource(res, R.drawable.bomb01);
	    mBomb[1] = BitmapFactory.decodeResource(res, R.drawable.bomb02);
	    mBomb[2] = BitmapFactory.decodeResource(res, R.drawable.bomb03);
	    mBomb[3] = BitmapFactory.decodeResource(res, R.drawable.bomb04);
	    mBomb[4] = BitmapFactory.decodeResource(res, R.drawable.bomb05);
	    mBomb[5] = BitmapFactory.decodeResource(res, R.drawable.bomb06);
	    mBomb[6] = BitmapFactory.decodeResource(res, R.drawable.bomb07);
	    mBomb[7] = BitmapFactory.decodeResource(res, R.drawable.bomb08);
	    
	    mBallonPshik = new Bitmap[5];
	    mBallonPshik[0] = BitmapFactory.decodeResource(res, R.drawable.pshik1);
	    mBallonPshik[1] = BitmapFactory.decodeResource(res, R.drawable.pshik2);
	    mBallonPshik[2] = BitmapFactory.decodeResource(res, R.drawable.pshik3);
	    mBallonPshik[3] = BitmapFactory.decodeResource(res, R.drawable.pshik4);
	    mBallonPshik[4] = BitmapFactory.decodeResource(res, R.drawable.pshik5);

	    mSmoke = new Bitmap[5];
	    mSmoke[0] = BitmapFactory.decodeResource(res, R.drawable.smoke01);
	    mSmoke[1] = BitmapFactory.decodeResource(res, R.drawable.smoke02);
	    mSmoke[2] = BitmapFactory.decodeResource(res, R.drawable.smoke03);
	    mSmoke[3] = BitmapFactory.decodeResource(res, R.drawable.smoke04);
	    mSmoke[4] = BitmapFactory.decodeResource(res, R.drawable.smoke05);

	    mExplosion = new Bitmap[11];
	    mExplosion[0] = BitmapFactory.decodeResource(res, R.drawable.bang1);
	    mExplosion[1] = BitmapFactory.decodeResource(res, R.drawable.bang2);
	    mExplosion[2] = BitmapFactory.decodeResource(res, R.drawable.bang3);
	    mExplosion[3] = BitmapFactory.decodeResource(res, R.drawable.bang4);
	    mExplosion[4] = BitmapFactory.decodeResource(res, R.drawable.bang5);
	    mExplosion[5] = BitmapFactory.decodeResource(res, R.drawable.bang6);
	    mExplosion[6] = BitmapFactory.decodeResource(res, R.drawable.bang7);
	    mExplosion[7] = BitmapFactory.decodeResource(res, R.drawable.bang8);
	    mExplosion[8] = BitmapFactory.decodeResource(res, R.drawable.bang9);
	    mExplosion[9] = BitmapFactory.decodeResource(res, R.drawable.bang10);
	    mExplosion[10] = BitmapFactory.decodeResource(res, R.drawable.bang11);

	    mBeeRIP = new Bitmap[2];
	    mBeeRIP[0] = BitmapFactory.decodeResource(res, R.drawable.bee_rip1);
	    mBeeRIP[1] = BitmapFactory.decodeResource(res, R.drawable.bee_rip2);

	    // Without these entries, a later prepareLevelResources call that lists BALLOON, BOMB or
	    // HEART would reach the default case and throw.
	    mStaticResources.add(AnimationItem.ItemType.BALLOON);
	    mStaticResources.add(AnimationItem.ItemType.BOMB);
	    mStaticResources.add(AnimationItem.ItemType.HEART);
	}
	
	/**
	 * Load dynamic resources for particular level passed as list of 
	 * item-types (parameters). Resources loaded earlier by this method
	 * which are not needed now are released (marked as ready to GC)
	 */
	public static void prepareLevelResources(Context context, AnimationItem.ItemType[]... items) {
		// Creating the pool first guarantees the sound maps exist before the item classes' sound
		// allocators run.
		Resources res = context.getResources();
		getSoundPoool(context);
		Method method;
		
		// A scale of (-1, 1) mirrors the storm frames horizontally for the right-side sequence.
		Matrix flip_matrix = new Matrix();
		flip_matrix.setScale(-1, 1);
		
		HashSet<AnimationItem.ItemType> required_now = new HashSet<AnimationItem.ItemType>();
		// items is a varargs list of arrays, flattened here, so a level can pass several groups of
		// types.
		for (AnimationItem.ItemType[] tps: items) for (AnimationItem.ItemType t: tps) 
		{
			if (t.item_class != null) {
				try {
					// Looks up a static method named AnimationItem.ALLOCATE_SOUND, taking a
					// Context, on the item's class and calls it with a null receiver. It runs once
					// for every occurrence of the type in the lists.
					method = t.item_class.getDeclaredMethod(AnimationItem.ALLOCATE_SOUND, Context.class);
					method.invoke(null, context);
				} 
				catch (SecurityException e) {
					Log.e("Bee", "(SecurityException) Can't call sound allocation for: " + t.name());
					e.printStackTrace();
				} 
				catch (NoSuchMethodException e) {
					// if no such method defined for the class => that just mean that no special  
					// preparation necessary
				} 
				catch (IllegalArgumentException e) {
					Log.e("Bee", "(IllegalArgumentException) Can't call sound allocation for: " + t.name());
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) {
					Log.e("Bee", "(IllegalAccessException) Can't call sound allocation for: " + t.name());
					e.printStackTrace();
				} 
				catch (InvocationTargetException e) {
					Log.e("Bee", "(InvocationTargetException) Can't call sound allocation for: " + t.name());
					e.printStackTrace();
				}
			}

			// NOTHING and the static types are never added to required_now, so they are neither
			// decoded nor released here.
			if (t != AnimationItem.ItemType.NOTHING && ! mStaticResources.contains(t)) {
				required_now.add(t);
				// The check is against the previous level's set, so a type already loaded is kept
				// without decoding. A type listed twice that was not loaded before is decoded
				// twice, and the second decode replaces the first.
				if (! mLoadedResources.contains(t)) {
					switch (t) {
					case ROLLING:
						mRoll = BitmapFactory.decodeResource(res, R.drawable.roll);
						break;
					case DEATH:
						mDeath = BitmapFactory.decodeResource(res, R.drawable.death);
						break;
					case AMANITA:
						mAmanita = BitmapFactory.decodeResource(res, R.drawable.amanita);
						mAmanitaInd = BitmapFactory.decodeResource(res, R.drawable.timer_ind_amanita);
						break;
					case ANGRY:
						mAngry = BitmapFactory.decodeResource(res, R.drawable.e);
						mAngryInd = BitmapFactory.decodeResource(res, R.drawable.timer_ind_energy);
						break;
					case GREEN:
						mGreen = BitmapFactory.decodeResource(res, R.drawable.green);
						mGreenInd = BitmapFactory.decodeResource(res, R.drawable.timer_ind_green);
						break;
					case SANDGLASS:
						mSandglass = BitmapFactory.decodeResource(res, R.drawable.sandglass);
						mSandglassInd = BitmapFactory.decodeResource(res, R.drawable.timer_ind_sandglas);
						break;
					case DOUBLE:
						mDoubleTime = BitmapFactory.decodeResource(res, R.drawable.double_time);
						mDoubleInd = BitmapFactory.decodeResource(res, R.drawable.timer_ind_2time1);
						break;
					case MAGICBOX:
						mMagicBox = BitmapFactory.decodeResource(res, R.drawable.magic_box);
						mMagicStar = BitmapFactory.decodeResource(res, R.drawable.magic_star);
					    mMigicFire = new Bitmap[5];
					    mMigicFire[0] = BitmapFactory.decodeResource(res, R.drawable.magic_fire1);
					    mMigicFire[1] = BitmapFactory.decodeResource(res, R.drawable.magic_fire2);
					    mMigicFire[2] = BitmapFactory.decodeResource(res, R.drawable.magic_fire3);
					    mMigicFire[3] = BitmapFactory.decodeResource(res, R.drawable.magic_fire4);
					    mMigicFire[4] = BitmapFactory.decodeResource(res, R.drawable.magic_fire5);
						break;
					case FIRE:
					    mFire = new Bitmap[7];
					    mFire[0] = BitmapFactory.decodeResource(res, R.drawable.fire1);
					    mFire[1] = BitmapFactory.decodeResource(res, R.drawable.fire2);
					    mFire[2] = BitmapFactory.decodeResource(res, R.drawable.fire3);
					    mFire[3] = BitmapFactory.decodeResource(res, R.drawable.fire4);
					    mFire[4] = BitmapFactory.decodeResource(res, R.drawable.fire5);
					    mFire[5] = BitmapFactory.decodeResource(res, R.drawable.fire6);
					    mFire[6] = BitmapFactory.decodeResource(res, R.drawable.fire7);
						break;
					case SPIDER:
					    mSpider = new Bitmap[3];
					    mSpider[0] = BitmapFactory.decodeResource(res, R.drawable.spider1);
					    mSpider[1] = BitmapFactory.decodeResource(res, R.drawable.spider2);
					    mSpider[2] = BitmapFactory.decodeResource(res, R.drawable.spider3);
					    break;
					case SPIDER2:
					    mSpider2 = new Bitmap[3];
					    mSpider2[0] = BitmapFactory.decodeResource(res, R.drawable.spider21);
					    mSpider2[1] = BitmapFactory.decodeResource(res, R.drawable.spider22);
					    mSpider2[2] = BitmapFactory.decodeResource(res, R.drawable.spider23);
					    break;
					case BAT:
					    mBat = new Bitmap[3];
					    mBat[0] = BitmapFactory.decodeResource(res, R.drawable.bat1);
					    mBat[1] = BitmapFactory.decodeResource(res, R.drawable.bat2);
					    mBat[2] = BitmapFactory.decodeResource(res, R.drawable.bat3);
					    break;
					case BAT2:
					    mBat2 = new Bitmap[3];
					    mBat2[0] = BitmapFactory.decodeResource(res, R.drawable.bat21);
					    mBat2[1] = BitmapFactory.decodeResource(res, R.drawable.bat22);
					    mBat2[2] = BitmapFactory.decodeResource(res, R.drawable.bat23);
					    break;
					case LOCUST:
					    mLocust = new Bitmap[5];
					    mLocust[0] = BitmapFactory.decodeResource(res, R.drawable.locust1);
					    mLocust[1] = BitmapFactory.decodeResource(res, R.drawable.locust2);
					    mLocust[2] = BitmapFactory.decodeResource(res, R.drawable.locust3);
					    mLocust[3] = BitmapFactory.decodeResource(res, R.drawable.locust4);
					    mLocust[4] = BitmapFactory.decodeResource(res, R.drawable.locust5);
					    break;
					case FROG:
					    mFrog = new Bitmap[4];
					    mFrog[0] = BitmapFactory.decodeResource(res, R.drawable.frog1);
					    mFrog[1] = BitmapFactory.decodeResource(res, R.drawable.frog2);
					    mFrog[2] = BitmapFactory.decodeResource(res, R.drawable.frog3);
					    mFrog[3] = BitmapFactory.decodeResource(res, R.drawable.frog4);
					    break;
					case STORM:
					    mStorm = new Bitmap[18];
					    
					    // Only five storm images are decoded, and the other thirteen entries reuse
					    // or mirror them.
					    mStorm[0] = BitmapFactory.decodeResource(res, R.drawable.storm1);
					    mStorm[1] = BitmapFactory.decodeResource(res, R.drawable.storm2);
					    mStorm[2] = BitmapFactory.decodeResource(res, R.drawable.storm3);
					    mStorm[3] = BitmapFactory.decodeResource(res, R.drawable.storm4);
					    mStorm[4] = BitmapFactory.decodeResource(res, R.drawable.storm5);
					    
					    // left-side
					    mStorm[5] = mStorm[3];
					    // Entries 5 to 8 repeat frames 3, 2, 1 and 0, so indexes 0 to 8 play
					    // forward and back: 0 1 2 3 4 3 2 1 0.
					    mStorm[6] = mStorm[2];
					    mStorm[7] = mStorm[1];
					    mStorm[8] = mStorm[0];

					    // right-side
					    mStorm[9]  = Bitmap.createBitmap(mStorm[0], 0, 0, mStorm[3].getWidth(), mStorm[3].getHeight(), flip_matrix, true);
					    mStorm[10] = Bitmap.createBitmap(mStorm[1], 0, 0, mStorm[3].getWidth(), mStorm[3].getHeight(), flip_matrix, true);
					    mStorm[11] = Bitmap.createBitmap(mStorm[2], 0, 0, mStorm[3].getWidth(), mStorm[3].getHeight(), flip_matrix, true);
					    mStorm[12] = Bitmap.createBitmap(mStorm[3], 0, 0, mStorm[3].getWidth(), mStorm[3].getHeight(), flip_matrix, true);
					    mStorm[13] = Bitmap.createBitmap(mStorm[4], 0, 0, mStorm[3].getWidth(), mStorm[3].getHeight(), flip_matrix, true);
					    
					    // Entries 14 to 17 reuse 12, 11, 10 and 9, so indexes 9 to 17 are the
					    // mirrored forward-and-back run.
					    mStorm[14] = mStorm[12];
					    mStorm[15] = mStorm[11];
					    mStorm[16] = mStorm[10];
					    mStorm[17] = mStorm[9];
					    break;
					case CHAMELEON:
					    mChameleon = new Bitmap[2];
					    mChameleon[0] = BitmapFactory.decodeResource(res, R.drawable.chameleon1);
					    mChameleon[1] = BitmapFactory.decodeResource(res, R.drawable.chameleon2);
					    break;
					case HORNET:
					    mMonster = new Bitmap[3];
					    mMonster[0] = BitmapFactory.decodeResource(res, R.drawable.monster1);
					    mMonster[1] = BitmapFactory.decodeResource(res, R.drawable.monster2);
					    mMonster[2] = BitmapFactory.decodeResource(res, R.drawable.monster3);
						break;
					// An exception here leaves mLoadedResources unchanged, although bitmaps for
					// earlier types in this call have already been decoded.
					default:
						// unknown item type
						throw new IllegalArgumentException("I don't know how to allocate resources for: " + t.toString());
					}
				}
			}
		}

		// remove unnecessary resources
		mLoadedResources.removeAll(required_now);
		
		// Only types loaded before and not needed now remain. For example, if the previous set was
		// {SPIDER, FIRE} and the new list is SPIDER and BAT, then BAT is decoded, SPIDER is kept,
		// FIRE is nulled here and the set becomes {SPIDER, BAT}.
		for (AnimationItem.ItemType t: mLoadedResources) {
			// Types without a case here are left untouched.
			switch (t) {
			case ANGRY:
				mAngry = null;
				mAngryInd = null;
				break;
			case AMANITA:
				mAmanita = null;
				mAmanitaInd = null;
				break;
			case DOUBLE:
				mDoubleTime = null;
				mDoubleInd = null;
				break;
			case SANDGLASS:
				mSandglass = null;
				mSandglassInd = null;
				break;
			case MAGICBOX:
				mMagicBox = null;
				mMagicStar = null;
				mMigicFire = null;
				break;
			case FIRE:
				mFire = null;
				break;
			case DEATH:
				mDeath = null;
				break;
			case GREEN:
				mGreen = null;
				break;
			case SPIDER:
				mSpider = null;
				break;
			case CHAMELEON:
				mChameleon = null;
				break;
			case ROLLING:
				mRoll = null;
				break;
			case STORM:
				mStorm = null;
				break;
			case SPIDER2:
				mSpider2 = null;
				break;
			case LOCUST:
				mLocust = null;
				break;
			case BAT:
				mBat = null;
				break;
			case FROG:
				mFrog = null;
				break;
			case BAT2:
				mBat2 = null;
				break;
			case HORNET:
				mMonster = null;
				break;
			}
		}
		
		// This becomes the previous-level set that the next call compares against.
		mLoadedResources = required_now;
		
		Log.w("Bee", "prepareLevelResources: call loadSoundComplete()");
	}
	

	/**
	 * Drops the listed bitmap references and releases the sound pool. The type sets are left as
	 * they are.
	 */
	public static void release() {
		mFlower = null;
		mBallon = null;
		mAngry = null;
		mAmanita = null;
		mBeeLose =null; 
		mHeart = null;
		mGreen = null;
		mDeath = null;
		mSandglass = null;
		mRoll = null;

		mBomb = null;
		mBallonPshik = null;
		mSpider = null;
		mSmoke = null;
		mExplosion = null;
		mMonster = null;
		mBeeRIP = null;
		mBat = null;
		mFrog = null;
		mStorm = null;
		mChameleon = null;
		mLocust = null;
		mFire = null;
		mSpider2 = null;
		mBat2 = null;
		
		releaseSoundPool();
		
		Log.i("Bee", "release(): Done.");
	}

	/**
	 * Disabling stops every recorded stream. Enabling again does not restart sounds that were
	 * stopped.
	 */
	public static void setEnableSFX(boolean isEnable) {
		mSFX = isEnable;
		if (mSoundPool != null && !isEnable) 	
			stopAllSounds();
	}

	/**
	 * Releases only the sound pool and keeps the bitmaps. The next prepareLevelResources call
	 * builds a new pool, reloads the static sounds and reruns the item classes' sound allocators.
	 */
	public static void cleanupLevelResources() {
		releaseSoundPool();
	}
}

/*
 * Plays a cutscene from one of two frame tables, chosen by the clip id (1 selects the opening
 * table). The music track starts at the chosen frame's offset, and each frame's image, animation
 * and optional caption are shown in turn. After initMult preloads the first image, the first
 * window focus starts the music and calls next. next swaps in the preloaded image, runs the
 * frame's animation and starts loading the following image. Each animation end calls next again
 * until no image is left, and then the activity finishes; pause and resume stop and restart both
 * the music and the current animation.
 */
package com.nortazo.bee.mult;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nortazo.bee.GameApp;
import com.nortazo.bee.R;

public class MultActivity extends Activity implements Animation.AnimationListener {

	private static final int DATA_STEP = 4;
	private static final int TEXT_APPEAR_DELAY = 1500;
    public static final String MULT_CLIP_ID = "MULT_CLIP_ID";
    public static final String MULT_FRAME_ID = "MULT_FRAME_ID";

	protected static final Animation mTextAnimation;
	static  {
	    mTextAnimation = new AlphaAnimation(0, 1);
        mTextAnimation.setDuration(500);
	}

	/**
	 * Rows of four ints: the raw image resource (0 reuses the previous image), the animation
	 * resource, the caption string (0 for none), and the music offset in milliseconds where the
	 * frame starts.
	 */
	private static final int[] mBeginFramedata = new int[] {
	      R.raw.d1,   R.anim.c1_animation,   R.string.c1_text, 0,
	      R.raw.d2,   R.anim.c2_animation,   R.string.c2_text, 15843,
	      R.raw.d3,   R.anim.c3_animation,   R.string.c3_text, 27098,
	      R.raw.d4,   R.anim.c4_animation,                0,   39346,
	      R.raw.d5,   R.anim.c5_animation,                0,   59078,
	      /*  5_1  */ 0, R.anim.c5_1_animation,           0,   60028,
	      /*  5_2  */ 0, R.anim.c5_2_animation,           0,   61377,
	      /*  5_3  */ 0, R.anim.c5_3_animation,   R.string.c4_text, 62727,
	      R.raw.d6,   R.anim.c6_animation,   R.string.c6_text, 77970,
	};

	private static final int[] mEndFramedata = new int[] {
	      R.raw.d7,   R.anim.c7_animation,   R.string.c7_text, 0,
	      R.raw.d8,   R.anim.c8_animation,   R.string.c8_text, 9000, // means 9 sec
	};


	/** music resource loaded (if that was started already) */
    private int mMusicResId;

    // list of frames IDs
    private int[] mFrameData;

    // currently processing frame ID
    private int mFrameDataId;

    /**
     * Row number of the current frame, saved so that a restart resumes there.
     */
    private int mFrameId;
    private MultView mFrame;

    private GameApp mGame;
	private AnimationSet mAnimation;
	/**
	 * Guards the start in onWindowFocusChanged, so later focus changes do not restart the
	 * cutscene.
	 */
	private boolean mIsAnimationInProgress;
	private boolean mIsPaused;
	/**
	 * Gap to the next frame's music offset, or 0 for the last frame.
	 */
	private int mFrameDuration;
	private int mFrameOffset;
	private int mClipId;
    private TextView mText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    setContentView(R.layout.mult);

	    mGame = GameApp.getGameApp(this);

	    mFrame = (MultView) findViewById(R.id.iFrame);
	    mText = (TextView) findViewById(R.id.comics_tText);
	    mText.setTypeface(GameApp.getFontComic(this));

	    // Saved state takes priority over intent extras; both default to clip 1, frame 0.
	    int cid = 1;
        int start = 0;
        if (savedInstanceState != null) {
            // activity restart. Restore states here!
            cid = savedInstanceState.getInt(MULT_CLIP_ID, 1);
            start = savedInstanceState.getInt(MULT_FRAME_ID, 0);
        } else {
            // initialize to default values
            Bundle b = getIntent().getExtras();
            if (b != null) {
                cid = b.getInt(MULT_CLIP_ID, 1);
                start = b.getInt(MULT_FRAME_ID, 0);
            }
        }

        mClipId = cid;

        if (cid == 1) {
            initMult(R.raw.mult_begin, mBeginFramedata, start);
        } else {
            initMult(R.raw.mult_final, mEndFramedata, start);
        }

    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    if (!mIsAnimationInProgress) {
	        startMult();
	        mIsAnimationInProgress = true;
	    }
	}

    private void startMult() {
        mGame.playMusic(mMusicResId, mFrameOffset);
	    next();
	}

    private void initMult(int music, int[] data, int fid) {
        // Index of the frame's row; for example, frame 2 starts at index 8.
        final int fd = fid * DATA_STEP;

        mFrameId = fid;

        mMusicResId = music;
        mFrameData = data;

        mIsAnimationInProgress = false;
        mFrameDataId = fd;
        mFrame.reset();

        // Loaded synchronously so the first next() already has an image to show; a frame that
        // reuses the previous image loads the last image given before it.
        int imageDataId = fd;
        // Walks back to the last row that has an image; for example, start frame 6 of the opening
        // table steps through 24, 20 and 16 and loads d5. This relies on the first row having an
        // image.
        while (data[imageDataId] == 0)
            imageDataId -= DATA_STEP;
        mFrame.preloadImage(data[imageDataId]);
        // The offset lets startMult begin the music at this frame rather than at the start of the
        // track.
        mFrameOffset = data[fd+3];
        mFrameDuration = 0;
        mIsPaused = false;

    }

    private void next() {
        if (mFrame.next()) {
            // has frame
            runAnimation();
            // if next file is the same, reuse it, otherwise preload it
            mFrameDataId += DATA_STEP;
            if (mFrameDataId < mFrameData.length) {
                final int fileid = mFrameData[mFrameDataId];
                if (fileid == 0) {
                    mFrame.setNextSame();
                } else {
                    mFrame.preloadImageBG(fileid);
                }
            }
        } else {
            cleanupAndExit();
        }
    }

    private void runAnimation() {
        mAnimation = (AnimationSet) AnimationUtils.loadAnimation(this,
                mFrameData[mFrameDataId + 1]);

        mIsPaused = false;
        mAnimation.setAnimationListener(this);
        mFrameId = mFrameDataId / DATA_STEP;

        mFrameOffset = mFrameData[mFrameDataId + 3];

        if ((mFrameDataId + 3 + DATA_STEP) < mFrameData.length) {
            mFrameDuration = mFrameData[mFrameDataId + 3 + DATA_STEP] - mFrameData[mFrameDataId + 3];
        } else {
            mFrameDuration = 0;
        }

        // Difference between where the frame belongs and where the music is now; a positive value
        // delays the animation start until the music catches up.
        int offset = mFrameOffset - mGame.getPlayOffset();
        mFrame.startAnimation(mAnimation);

        if (offset > 0) {
            mAnimation.setStartOffset(offset);
        } else if (mFrameDuration > 0) {
            offset += mFrameDuration;
            if (offset > 5000)
                mAnimation.restrictDuration(offset);
        }

        // places text if present
        mText.setVisibility(View.INVISIBLE);

        final int textId = mFrameData[mFrameDataId + 2];
        if (textId != 0) {

            // The caption appears 1500 ms after the frame starts, with a fade-in.
            mText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mText.setVisibility(View.VISIBLE);
                    mText.setText(textId);
                    mText.startAnimation(mTextAnimation);
                }
            }, TEXT_APPEAR_DELAY);

        } else {
            mText.setVisibility(View.INVISIBLE);
        }

    }

	@Override
    protected void onPause() {
	    super.onPause();

	    saveMultState();
	}

    @Override
    protected void onResume() {
        super.onResume();

        restoreMultState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save current clip and frame so we can restore them on restart.
        super.onSaveInstanceState(outState);

        outState.putInt(MULT_CLIP_ID, mClipId);
        outState.putInt(MULT_FRAME_ID, mFrameId);
    }

    private void saveMultState() {
        // Skipped before the first animation or when already paused, so the music is paused only
        // once.
        if (mIsPaused || mAnimation == null) {
            // no animation yet
        } else {
            // Detaching the animation stops it on the view; restoreMultState later restarts it
            // from the start of the frame.
            mFrame.setAnimation(null);
            mGame.pauseMusic();
            mIsPaused = true;
        }
    }

    private void restoreMultState() {
        if (mIsPaused) {
            if (mFrameDuration > 0)
                mAnimation.restrictDuration(mFrameDuration);
            mAnimation.setStartOffset(0);
            mFrame.startAnimation(mAnimation);
            mGame.unpauseMusic(mFrameOffset);
            mIsPaused = false;
        }
    }

	public void onClickClose(View v) {
	    // Pauses the music first if it is still playing, then finishes the activity.
	    saveMultState();
		cleanupAndExit();
	}

    private void cleanupAndExit() {
        if (mFrame != null) {
	        mFrame.reset();
	    }
	    finish();
    }

    @Override
    public void onAnimationEnd(Animation a) {
        // Clearing the listener keeps this animation object from advancing frames again if it ends
        // once more.
        a.setAnimationListener(null);

        next();
    }

    @Override
    public void onAnimationRepeat(Animation a) {
        // NOOP
    }

    @Override
    public void onAnimationStart(Animation a) {

    }


}

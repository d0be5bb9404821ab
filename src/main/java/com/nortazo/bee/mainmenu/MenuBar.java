/*
 * Lays out a row of button bitmaps side by side, centred horizontally on an anchor, and turns
 * touches into click callbacks. Each item may have an active bitmap. Pressing and trigger toggling
 * both show it by swapping it with the normal bitmap, so the two states share one swap pair.
 * applySizes rescales the bitmaps to the profile's suggested density and sets the draw origin that
 * onDraw and hit testing both use, so it has to run before touches are handled. Trigger items keep
 * a checked state that is reported to the listener.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class MenuBar implements MainMenuThread.ActionActor, MainMenuThread.Actor {

    private static final String L_TAG = "MainMenu";
    private final int mNum;
    private final Bitmap[] mImages;
    private final Bitmap[] mActiveImages;
    private final int[] mWids;
    private final int[] mHis;
    private int mWidth;
    private int mHeight;
    private float mAnchorX;
    private float mAnchorY;
    private float mDrawX;
    private float mDrawY;
    private MenuBarOnClickListener mMenuBarOnClickListener = null;
    private boolean[] mIsTrigger;
    private boolean[] mTriggerState;
    private boolean[] mIsPressed;
    private int mTarget = -1;
    private int mBitmapDensity;

    public MenuBar(Resources res, int[] ids, int[] active_ids, float screenX, float screenY) {
        this(res, ids, active_ids, screenX, screenY, null);
    }

    /**
     * ids must be non-empty and active_ids at least as long as ids. An entry of 0 in active_ids
     * means that item has no active bitmap. The row width is the sum of the item widths and its
     * height is the tallest item.
     */
    public MenuBar(Resources res, int[] ids, int[] active_ids, float screenX, float screenY, MenuBarOnClickListener listener) {
        int num = ids.length;

        Bitmap[] images = new Bitmap[num];
        Bitmap[] state_images = new Bitmap[num];
        int[] wids = new int[num];
        int[] his = new int[num];

        int h = 0, w = 0;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        for (int i = 0; i < num; i++) {

            images[i] = BitmapFactory.decodeResource(res, ids[i], options);
            
            if (active_ids[i] != 0) {
                state_images[i] = BitmapFactory.decodeResource(res, active_ids[i], options);
            } else {
                state_images[i] = null;
            }
            wids[i] = images[i].getWidth();
            his[i] = images[i].getHeight();
            w += wids[i];
            if (his[i] > h) {
                h = his[i];
            }
        }
        // The first bitmap's density is used for the whole row when deciding whether to rescale.
        mBitmapDensity = images[0].getDensity();
        mImages = images;
        mActiveImages = state_images;
        mWids = wids;
        mHis = his;
        mWidth = w;
        mHeight = h;
        mNum = num;
        mAnchorX = screenX;
        mAnchorY = screenY;
        mMenuBarOnClickListener = listener;

        mIsTrigger = new boolean[num];
        mTriggerState = new boolean[num];
        mIsPressed = new boolean[num];
    }

    public void applySizes(MainMenuThread scene, float fieldX1, float fieldY1, float screenWScale, float screenHScale) {
        int density = scene.screenProfile.getSuggestedDPI();
        if (density != mBitmapDensity) {
            Bitmap[] images = mImages;
            int[] wids = mWids, his = mHis;
            // Ratio of target to current density. For example, 240 over 160 gives 1.5, turning a
            // 64 px wide item into 96.
            float k = (float) density / mBitmapDensity;

            for (int i = 0; i < mNum; i++) {
                int w = (int) (wids[i] * k + 0.5f);
                int h = (int) (his[i] * k + 0.5f);
                images[i] = Bitmap.createScaledBitmap(images[i], w, h, true);
                if (mActiveImages[i] != null) {
                    mActiveImages[i] = Bitmap.createScaledBitmap(mActiveImages[i], w, h, true);
                }
                wids[i] = w;
                his[i] = h;
            }
            mWidth = (int) (mWidth * k);
            mHeight = (int) (mHeight * k);
            mBitmapDensity = density;
        }
        // Centre the row on the scaled anchor: with anchor 320, scale 1, field origin 0 and row
        // width 200, drawing starts at x 220.
        mDrawX = mAnchorX * screenWScale + fieldX1 - (mWidth >> 1);
        mDrawY = mAnchorY * screenHScale + fieldY1;
    }

    public void onDraw(Canvas canvas) {
        float x = mDrawX;
        for (int i = 0; i < mNum; i++) {
            canvas.drawBitmap(mImages[i], x, mDrawY, null);
            x += mWids[i];
        }
    }

    public boolean onTouchEvent(MotionEvent me) {
        boolean ok = true;

        float x = me.getX();
        float y = me.getY();
        // The hit test runs once per event, so every action works on the item under the finger at
        // this event.
        int target = getTarget(x, y);

        switch (me.getAction()) {

            case MotionEvent.ACTION_DOWN:


                // A press that lands outside all items returns false; every other event returns
                // true.
                if (target >= 0) {
                    mTarget = target;
                    setPressed(target, true);
                } else {
                    ok = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:

                if (mTarget >= 0) {
                    setPressed(mTarget, false);
                    mTarget = -1;
                }
                break;

            case MotionEvent.ACTION_UP:
                // A click counts only when the release is over the same item the press started on.
                // For a trigger item the swaps net out so the active image stays shown after
                // toggling on: the press shows active, the toggle swaps back, and the release
                // swaps again.
                if (target >= 0 && mTarget == target) {

                    if (mIsTrigger[target]) {
                        swapActiveImage(target);
                        mTriggerState[target] = !mTriggerState[target];
                    }
                    onClick(target, mTriggerState[target]);
                }
                if (mTarget >= 0) {
                    setPressed(mTarget, false);
                    mTarget = -1;
                }
                break;
        }
        return ok;
    }

    public MenuBar setTrigger(int index, boolean isTrigger) {
        mIsTrigger[index] = isTrigger;
        return this;
    }

    /**
     * Only a trigger item whose state differs is changed, so the image swap stays in step with the
     * state. Calls on non-trigger items change nothing.
     */
    public MenuBar setTriggerState(int index, boolean state) {
        if (mIsTrigger[index] && mTriggerState[index] != state) {
            swapActiveImage(index);
            mTriggerState[index] = state;
        }
        return this;
    }



    /**
     * The guard swaps only on a real change, so repeated presses or releases do not invert the
     * image.
     */
    private void setPressed(int index, boolean isPressed) {
        if (mIsPressed[index] != isPressed) {
            swapActiveImage(index);
            mIsPressed[index] = isPressed;
        }
    }

    /**
     * Items without an active bitmap keep their image, so their pressed and trigger changes are
     * not visible.
     */
    private final void swapActiveImage(int index) {

        if (mActiveImages[index] != null) {
            Bitmap bm = mImages[index];
            mImages[index] = mActiveImages[index];
            mActiveImages[index] = bm;
        }
    }

    private void onClick(int index, boolean isActive) {
        if (mMenuBarOnClickListener != null) {
            mMenuBarOnClickListener.onClick(this, index, isActive);
        }
    }

    /**
     * First rejects points outside the row's bounding box, then walks the items left to right. The
     * inner tests are strict, so a point exactly on an item edge, or below a shorter item, returns
     * -1.
     */
    private int getTarget(float x, float y) {
        float tx = mDrawX;
        float ty = mDrawY;

        if (x < tx)
            return -1;
        if (x > tx + mWidth)
            return -1;

        if (y < ty)
            return -1;
        if (y > ty + mHeight)
            return -1;

        for (int i = 0; i < mNum; i++) {
            if (tx < x && x < tx + mWids[i])
                if (ty < y && y < ty + mHis[i])
                    return i;
            tx += mWids[i];
        }
        return -1;
    }

    public interface MenuBarOnClickListener {
        public void onClick(MenuBar bar, int index, boolean isChecked);
    }
}

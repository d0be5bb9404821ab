/*
 * A bee that chases one random target, kept inside its bounds by four edge forces. The target
 * moves after a random time under 5000.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;

public class MenuBeeSingle extends MenuBee {

    private static final float BOARDER_FORCE = 50f;
    private static final int TARGET_TTL = 5000;
    private static final float TARGET_FORCE = 250f;
    private int mTargetTime;
    private float mTX;
    private float mTY;

    public MenuBeeSingle (Resources res,  MainMenuThread scene, float scaleH) {
        super(res, scene, scaleH);
    }

    private void resetTarget() {
        mTX = mLeft + random.nextFloat()*(mRight-mLeft);
        mTY = mTop + random.nextFloat()*(mBottom-mTop);

        mTargetTime = random.nextInt(TARGET_TTL);
    }

    @Override
    public void onMove(int timeDelta) {

        if (mTargetTime<=0) {
            resetTarget();
        }
        mTargetTime-=timeDelta;

        // Each edge pushes inward with strength 50 over the distance to it, for example 5 at 10 px
        // from the top. When the bee is on the edge itself, that edge's force is skipped.
        addForceSq(0, Math.abs(mTop-mY), BOARDER_FORCE);
        addForceSq(0,-Math.abs(mBottom-mY),BOARDER_FORCE);
        addForceSq(Math.abs(mLeft-mX),0,BOARDER_FORCE);
        addForceSq(-Math.abs(mRight-mX),0,BOARDER_FORCE);

        addForceSq(mTX-mX, mTY - mY, TARGET_FORCE);

        super.onMove(timeDelta);
    }

    @Override
    public void applySizes(MainMenuThread scene, float x1, float y1, float screenWSize, float screenHSize) {
        super.applySizes(scene, x1, y1, screenWSize, screenHSize);
        // New bounds make the old target stale, so a fresh one is picked inside them.
        resetTarget();

    }

}

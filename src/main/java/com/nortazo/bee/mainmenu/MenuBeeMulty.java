/*
 * A bee that wanders among three random attraction points inside its bounds. Each point lives for
 * a random time under 4000 units and then jumps to a new spot. The targets are created in
 * applySizes, so that must run before onMove.
 */
package com.nortazo.bee.mainmenu;

import android.content.res.Resources;

public class MenuBeeMulty extends MenuBee implements MainMenuThread.OnDraggingListener {

    private static final int TARGETS_TTL = 4000;
    private static final float TARGET_FORCE = 15f;
    private static final int TARGETS_NUM = 3;
    private Target[] mTargets = new Target[TARGETS_NUM];

    public MenuBeeMulty (Resources res,  MainMenuThread scene, float scaleH) {
        super(res, scene, scaleH);
    }

    @Override
    public void onMove(int timeDelta) {

        // Each target pulls with a force of about 12 to 15 over distance. An expired target is
        // moved before it pulls.
        for ( int i = 0; i < TARGETS_NUM; i++) {
            Target t = mTargets[i];
            if ( t.TTL<=0) {
                t.reset();
            } else {
                t.TTL -= timeDelta;
            }
            addForceSq(t.x - mX, t.y - mY, t.f);
        }
        super.onMove(timeDelta);
    }

    @Override
    public void applySizes(MainMenuThread scene, float x1, float y1, float screenWSize, float screenHSize) {
        super.applySizes(scene, x1, y1, screenWSize, screenHSize);
        for (int i=0; i<TARGETS_NUM; i++) {
            mTargets[i] = new Target();
        }
    }

    class Target {
        int TTL;
        float x,y;
        float f;
        public Target() {
            reset();
        }
        void reset () {
            // Uses the bee's current bounds, so points picked after a drag follow the shifted
            // area.
            x = mLeft + random.nextFloat()*(mRight-mLeft);
            y = mTop + random.nextFloat()*(mBottom-mTop);

            TTL = random.nextInt(TARGETS_TTL);
            f = TARGET_FORCE*(0.8f+0.2f*random.nextFloat());
        }
    }

}

package com.nortazo.bee;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Explosion
 */
public class AnimExplosion extends AnimSimple {
    
    private Paint mRangePaint;
    final private float mColorStep;
    final private float mExplosionRange;
    
    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param bomb armed bomb, i must take pos from it 
     */
    public AnimExplosion(AnimationsList parent, AnimationItem bomb) {
        super(parent, ItemType.NOTHING, ResMan.mExplosion, 0.1f, 1);
        mX = bomb.mX;
        mY = bomb.mY;
        mRangePaint = new Paint(AnimArmedBomb.EXPLOSRION_RANGE_PAINT);
        // The start alpha is 32 (0x20). Subtracting mColorStep*mT fades it to 0 at mTMax.
        mColorStep = 32f / mTMax;
        // Same range as AnimArmedBomb's.
        mExplosionRange = BeeThread.EXPLOSION_RANGE * mParent.density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Shifted into the alpha byte. At mT = mTMax/2, alpha is 16.
        final int c = AnimArmedBomb.EXPLOSION_RANGE_COLOR 
            - (( (int) (mColorStep * mT)) << 24);
        mRangePaint.setColor(c);
        canvas.drawCircle(mX, mY, mExplosionRange, mRangePaint);
        super.onDraw(canvas);
    }
}

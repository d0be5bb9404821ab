package com.nortazo.bee;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Explosion
 */
public class AnimExplosion extends AnimSimple {
    
    private Paint mPaint;
    final private float mColorStep;
    final private float mExplosionRange;
    
    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param bbb armed bomb, i must take pos from it 
     */
    public AnimExplosion(AnimationsList parent, AnimationItem bbb) {
        super(parent, ItemType.NOTHING, ResMan.mExplosion, 0.1f, 1);
        mX = bbb.mX;
        mY = bbb.mY;
        mPaint = new Paint(AnimArmedBomb.EXPLOSRION_RANGE_PAINT);
        // The start alpha is 32 (0x20). Subtracting mColorStep*mT fades it to 0 at mTMax.
        mColorStep = 32f / (float) mTMax;
        // Same 125 dp as AnimArmedBomb's range.
        mExplosionRange = 125.0f * mParent.density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Shifted into the alpha byte. At mT = mTMax/2, alpha is 16.
        final int c = AnimArmedBomb.EXPLOSION_RANGE_COLOR 
            - (( (int) (mColorStep * mT)) << 24);
        mPaint.setColor(c);
        canvas.drawCircle(mX, mY, mExplosionRange, mPaint);
        super.onDraw(canvas);
    }
}

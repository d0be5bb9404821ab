package com.nortazo.bee;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Armed bomb
 */
public class AnimArmedBomb extends AnimSimple {
    
    final private float mExplosionRange;

    /**
     * ARGB with alpha 0x20. AnimExplosion starts its fade from this value.
     */
    static final int EXPLOSION_RANGE_COLOR = 0x20ff0000;
    static final Paint EXPLOSRION_RANGE_PAINT = new Paint();
    
    /**
     * Constructor
     * 
     * @param parent animation list for addeng animstion item
     * @param bomb armed bomb, i must take pos from it 
     */
    public AnimArmedBomb(AnimationsList parent, AnimationItem bomb) {
        super(parent, ItemType.ARMEDBOMB, ResMan.mBomb, 0.1f, 2);
        mX = bomb.mX;
        mY = bomb.mY;
        // The second argument grows with the bomb's lifetime mTMax and shrinks as mTimeFactor
        // grows.
        mTickStream = ResMan.playSound(
            ResMan.mSoundTick, 
            (int) (mTMax / (parent.mBeeThread.mTimeFactor * 0.47f))
            );
        ResMan.playSound(ResMan.mSoundArmed);        
        // EXPLOSION_RANGE dp in pixels. AnimExplosion uses the same range so both circles match.
        mExplosionRange = BeeThread.EXPLOSION_RANGE * parent.density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mX, mY, mExplosionRange, EXPLOSRION_RANGE_PAINT);
    }
    
    /**
     * A normal stop detonates the bomb, then silences the ticking.
     */
    @Override
    public void onStop() {
        mParent.getBeeThread().doExplosion(this);
        ResMan.stopSound(mTickStream);
    }
    
    private int mTickStream;
    
    int getRange() {
        return (int) mExplosionRange;
    }
    
    /**
     * Cancelling only silences the ticking. No explosion is triggered.
     */
    @Override
    public void onCanceled() {
        ResMan.stopSound(mTickStream);
    }    
    
    static {
        // Runs once when the class loads, before any bomb can draw its range.
        EXPLOSRION_RANGE_PAINT.setStyle(Paint.Style.FILL);
        EXPLOSRION_RANGE_PAINT.setColor(EXPLOSION_RANGE_COLOR);
    }    
}

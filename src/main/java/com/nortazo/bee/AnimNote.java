/*
 * Moves a point upward over DURATION seconds, quickly at first, then more slowly. The speed
 * v0/(t+1) integrates to v0*ln(t+1), which at 3 s is v0*ln 4, so the total rise is about len.
 */
package com.nortazo.bee;

public class AnimNote extends AnimationItem {
	protected static final double SPEED_COEF = Math.log(4);
	protected static final int DURATION = 3;
	private static final int MAX_PATH = 50;
	
	protected double mT;
	private final double v0;
	
	
	public AnimNote(AnimationsList parent, float x, float y) {
		super(parent, ItemType.NOTHING, 0);
		
		// The rise is capped at y, so the note cannot pass the top of the canvas. Example: density
		// 1.5 and y 300 give len 75.5.
		final float len = Math.min(MAX_PATH*parent.density + 0.5f, y);
		v0 = len / SPEED_COEF;
		
		mX = x;
		mY = y;
		mT = 0;
	}
	
	@Override
	public boolean move(float dt) {
		mY-=(float) (v0/(mT+1))*dt;
		mT+=dt;
		// The note ends once DURATION seconds have passed.
		return mT<DURATION;
	}

}

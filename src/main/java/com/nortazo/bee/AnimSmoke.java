/*
 * A smoke puff that plays its frames once at 0.1 s each where the given item stood.
 */
package com.nortazo.bee;

public class AnimSmoke extends AnimSimple {
	
	public AnimSmoke(AnimationsList p, AnimationItem item) {
		super(p, ItemType.NOTHING, ResMan.mSmoke, 0.1f, 1);
		mX = item.mX;
		mY = item.mY;
	}
	
}

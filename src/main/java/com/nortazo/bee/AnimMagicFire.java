/*
 * An AnimSimple effect of type NOTHING, placed at the given item's current position and drawn from
 * ResMan.mMigicFire.
 */
package com.nortazo.bee;

public class AnimMagicFire extends AnimSimple {

	public AnimMagicFire(AnimationsList parent, AnimationItem ai) {
		super(parent, ItemType.NOTHING, ResMan.mMigicFire, 0.1f, 1);
		mX = ai.mX;
		mY = ai.mY;
	}

}

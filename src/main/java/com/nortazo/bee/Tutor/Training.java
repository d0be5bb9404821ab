/*
 * Holds one tutorial exercise: a start point b, a target t and two control points p1 and p2, plus
 * a horizontal shift. The long constructor sets the control points and turns the helper on; the
 * short one zeroes them and turns it off.
 */
package com.nortazo.bee.Tutor;

class Training {
	float bx, by, p1x, p1y, p2x, p2y, tx, ty;
	public float shiftX = 0;
	boolean showHelper;
	/**
	 * Argument order is b, t, then p1, p2; TutorNote.setTrain takes p1 and p2 before t and
	 * reorders.
	 */
	public Training(float bx, float by, float tx, float ty,
			float p1x, float p1y, float p2x, float p2y) {
		this.bx = bx;
		this.by = by;
		this.tx = tx;
		this.ty = ty;
		this.p1x = p1x;
		this.p1y = p1y;
		this.p2x = p2x;
		this.p2y = p2y;
		showHelper = true;
	}
	public Training setShiftXY(float x, float y) {
		shiftX = x;
		return this;
	}
	public Training(float bx, float by, float tx, float ty) {
		this.bx = bx;
		this.by = by;
		this.tx = tx;
		this.ty = ty;
		showHelper = false;
		this.p1x = 0;
		this.p1y = 0;
		this.p2x = 0;
		this.p2y = 0;	
	}
}

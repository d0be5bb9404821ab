/*
 * A page of the tutorial, linked both ways to its neighbours, with a text resource and an optional
 * Training. add appends a note after this one, numbers it id + 1 and returns it, so calls can be
 * chained to build the list.
 */
package com.nortazo.bee.Tutor;

public class TutorNote {
	TutorNote prev = null;
	TutorNote next = null;
	int textid;
	Training mTraining;
	int id = 0;
	
	public TutorNote(int textid) {
		this.textid = textid;
	}
	
	TutorNote setNote(int textid) {
		this.textid = textid;
		return this;
	}
	
	/**
	 * Argument order here is b, p1, p2, t; it is reordered to match the Training constructor.
	 */
	TutorNote setTrain(float bx, float by, float p1x, float p1y,
			float p2x, float p2y, float tx, float ty) {
		mTraining = new Training(bx, by, tx, ty, p1x, p1y, p2x, p2y);
		return this;
	}
	
	/**
	 * Like the eight-argument form, then passes dx and dy to setShiftXY.
	 */
	TutorNote setTrain(float bx, float by, float p1x, float p1y,
			float p2x, float p2y, float tx, float ty, float dx, float dy) {
		mTraining = new Training(bx, by, tx, ty, p1x, p1y, p2x, p2y)
						.setShiftXY(dx, dy);
		return this;
	}
	
	TutorNote setTrain(float bx, float by, float tx, float ty) {
		mTraining = new Training(bx, by, tx, ty);
		return this;
	}
	
	public boolean hasTraining() {
		return mTraining != null;
	}
	
	/**
	 * Replaces any existing successor, unlinking it from this note. With null, nothing changes and
	 * this note is returned.
	 */
	public TutorNote add(TutorNote note) {
		TutorNote last = this;
		if (note != null) {
			next = note;
			note.prev = this;
			note.id = id + 1;
			last = note;
		}
		return last;
	}
}

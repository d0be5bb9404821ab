package com.nortazo.bee;

import android.content.Context;
import android.graphics.Canvas;

import java.util.Iterator;
import java.util.LinkedList;

public class AnimationsList {

	/**
	 * In dip; getTimeIndRadius converts it, so 40 at density 1.5 gives 60 px.
	 */
	static final int DEFAULT_TIME_IND_RADIUS = 40;

	/** list of all objects that was generated. */
	LinkedList<AnimationItem> items = new LinkedList<AnimationItem>();
	// for over-calculated objects between frames. e.g. to pshik.png
	// after pshikling you can start to calculate anim/AnimSmoke
	LinkedList<AnimationItem> items2 = new LinkedList<AnimationItem>();
	LinkedList<AnimationItem> items3 = new LinkedList<AnimationItem>();
	final float density;
	BeeThread mBeeThread;

	/**
	 * На данный момент тут вообще ничего не происходит.
	 * Тут можно создать наиболее используемые объекты (флоу, смайлы и т.д.)
	 */
	public AnimationsList(Context c, BeeThread parent)
	{
		density = c.getResources().getDisplayMetrics().density;

		mBeeThread = parent;	
	}

	/**
	 * Appends the specified element to the end of this list.
	 */
	public void add(AnimationItem i)
	{
		items.add(i);
	}

	/**
	 * Prepends, so the item is moved and drawn first and appears beneath the rest.
	 */
	public void push(AnimationItem i) 
	{
		items.addFirst(i);
	};

	/**
	 * This method calls for all objects the method move passing `time'
	 * parameter which is elapsed time since last frame.
	 */
	public void move(float time)
	{
		// Removed items are collected and told only after the loop, so onStop may change the list
		// without disturbing the iteration.
		LinkedList<AnimationItem> toinform = new LinkedList<AnimationItem>();
		for(Iterator<AnimationItem> it = items.iterator(); it.hasNext();) {
			AnimationItem i = it.next();
			if(!i.move(time)) {
				toinform.add(i);
				it.remove();
			}
		}
		for(AnimationItem i : toinform) i.onStop();
	}

	public void move2(float time)
	{
		LinkedList<AnimationItem> toinform = new LinkedList<AnimationItem>();
		for(Iterator<AnimationItem> it = items2.iterator(); it.hasNext();) {
			AnimationItem i = it.next();
			if(!i.move(time)) {
				toinform.add(i);
				it.remove();
			}
		}
		for(AnimationItem i : toinform) i.onStop();
	}

	public void move3(float time)
	{
		LinkedList<AnimationItem> toinform = new LinkedList<AnimationItem>();
		for(Iterator<AnimationItem> it = items3.iterator(); it.hasNext();) {
			AnimationItem i = it.next();
			if(!i.move(time)) {
				toinform.add(i);
				it.remove();
			}
		}
		for(AnimationItem i : toinform) i.onStop();
	}

	public void doDraw(Canvas c)
	{
		// List order is paint order: later items cover earlier ones.
		for(AnimationItem i : items) i.onDraw(c);
	}

	public void doDraw2(Canvas c)
	{
		for(AnimationItem i : items2) i.onDraw(c);
	}

	public void doDraw3(Canvas c)
	{
		for(AnimationItem i : items3) i.onDraw(c);
	}

	public void clear() {
		// Drops every item without calling onStop or onCanceled.
		items.clear();
		items2.clear();
		items3.clear();
	}

	public LinkedList<AnimationItem> checkCollision(float x, float y, float r)
	{
		// Returns null, not an empty list, when nothing is hit. Only items is checked, so items2
		// and items3 never collide.
		LinkedList<AnimationItem> res = null;
		for(AnimationItem i : items) 
			if(i.checkCollision(x, y, r)) {
				if(res==null) res = new LinkedList<AnimationItem>();
				res.add(i);
			}
		return res;
	}

	public void remove(AnimationItem item) {
		// Cancelled items get onCanceled and never onStop.
		items.remove(item);
		item.onCanceled();
	}

	public LinkedList<AnimationItem> getItemsInRange(float cX, float cY, int range) 
	{
		// Never null. An item counts when its circle overlaps the range circle.
		LinkedList<AnimationItem> res = new LinkedList<AnimationItem>();
		for(AnimationItem i : items) {
			float rx = cX - i.mX;
			float ry = cY - i.mY;
			float r = range + i.mR;
			if(rx*rx + ry*ry < r*r)
				res.add(i);
		}
		return res;
	}

	public void removeAndPshik(AnimationItem item)
	{
		items.remove(item);
		// Smoke goes to items2, so move2 and doDraw2 handle it. It copies the item's position at
		// this moment.
		items2.add(new AnimSmoke(this, item));
		item.onCanceled();
	}
	
	public BeeThread getBeeThread() { return mBeeThread; }
	
	public final int getTimeIndRadius() {return (int) (DEFAULT_TIME_IND_RADIUS*density);} 
}

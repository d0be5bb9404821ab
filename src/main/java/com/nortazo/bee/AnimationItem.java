package com.nortazo.bee;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 *	This class present object that must be ovnd by 
 *  AnimationsList class which have fast methods for
 *  checking collision and calls move() onDraw() methods for up calculation
 *  and drawing objects respectively
 */

public abstract class AnimationItem {

	protected float mX, mY;
	protected float mR;
	final ItemType mType;
	protected final static boolean mDebug = false;

	/**
	 * Duration of the time indicator; when it runs out the item disappears
	 * unless {@link #onTimeIndComplete()} keeps it.
	 */
	private float mTimeIndMax = 0;
	/**
	 * Seconds elapsed on the indicator. It can pass mTimeIndMax by up to one frame.
	 */
	private float mTimeIndCur = 0;
	private RectF mTimeIndRect = null;
	private Paint mTimeIndPaint = null;
	static final int TIME_IND_WIDTH = 10; // [dip]
	static final int TIME_IND_COLOR = 0x55FF0000;

	/**
	 * Name of the static SOUND_ALLOCATOR(Context) methods that item classes declare to load their
	 * sounds.
	 */
	static final String ALLOCATE_SOUND = "SOUND_ALLOCATOR";

	AnimationsList mParent;
	long mCreatedTime;


	/** Builds general property of item. Set creation time. */
	public AnimationItem(AnimationsList p, final ItemType type, int r) {
		mParent = p;
		mCreatedTime = System.currentTimeMillis();
		// r is in pixels here; setDIPRadius converts from dip.
		mR = r;
		mType = type;
	}

	/**
	 * set radius in DIPs
	 */
	public void setDIPRadius(int r)
	{
		// Stays fractional because mR is a float: 20 dip at density 1.5 gives 30.5 px.
		mR = r*mParent.density + 0.5f;
	}

	public void setRadius(float r)
	{
		mR = r;
	}

	public static enum Role { ENEMY, GOODIE, WEAPON, NONE };

	/**
	 * The duration is in seconds. Without an earlier setTimeIndRadius the ring defaults to 80
	 * px, not scaled by density. Calling this again restarts the progress from zero.
	 */
	public void startTimeInd(float duration)
	{
		if(mTimeIndPaint == null) initTimeIndPaint();
		if(mTimeIndRect == null) setTimeIndRadius(80);
		mTimeIndCur = 0;
		mTimeIndMax = duration;
	}

	public void setTimeIndRadius(float r)
	{
		// The ring is fixed at the current position and does not follow later moves.
		mTimeIndRect = new RectF(mX - r, mY - r, mX + r, mY + r);
	}
	/**
	 * Must not draw anything outside it cover region, because it is not clear when and what caller will draw.
	 * Of course, subscriber can also implement methods similar onStop(), onCanceled().
	 * 
	 */
	public void onDraw(Canvas c) {
		// time indicator arc
		if(mTimeIndMax> 0) {
			// The sweep starts at twelve o'clock and grows clockwise. Halfway through the duration
			// it reaches 180°.
			c.drawArc(mTimeIndRect, -90, mTimeIndCur * 360 / mTimeIndMax, false, mTimeIndPaint);
		}
	}

	/* getter */
	public final float getX() {return mX;}
	public final float getY() {return mY;}

	protected void initTimeIndPaint() {
		mTimeIndPaint = new Paint();   
		mTimeIndPaint.setColor(TIME_IND_COLOR);    
		mTimeIndPaint.setStrokeWidth(TIME_IND_WIDTH*mParent.density);    
		mTimeIndPaint.setStyle(Paint.Style.STROKE); 
		mTimeIndPaint.setStrokeCap(Paint.Cap.BUTT);
		// Dash lengths are raw pixels, 15 on and 5 off, while the stroke width is scaled by
		// density.
		mTimeIndPaint.setPathEffect(new DashPathEffect(new float[] {15, 5}, 0));
	}
	/**
	 * called
	 * @return logic of disappeared is simple.
	 * If timeout is not reached, then return true. 
	 * Or if timeout is reached but {@link #onTimeIndComplete()} does not return true
	 * item will disappeared too.
	 * 
	 */
	public boolean move(float time) {
		// A zero or negative duration means there is no indicator, and the item lives on.
		if(mTimeIndMax > 0) {
			// Checked before adding time, so expiry comes on the frame after the limit is passed.
			// If onTimeIndComplete returns true, the counter stops and that method is asked again
			// every frame.
			if(mTimeIndCur > mTimeIndMax) {
				return onTimeIndComplete();
			}
			mTimeIndCur += time;
		}
		return true;
	}

	protected boolean onTimeIndComplete() {
		return false;
	}

	/**
	 * Called by AnimationList when item removed from list. 
	 */
	public void onStop()
	{
	}

	/**
	 * called when item removed not by live timeout but cancelled
	 */
	public void onCanceled() {
	}

	/**
	 * Called when was collision by player's bee. So, these items have score for this.
	 * Method can return 0 if object not destroy by collision.
	 * @return return score if was checkCollision, 0 else.
	 */
	public int getColisionScores(long now) { return 0; }

	/**
	 * Check collision by player's bee. If item should check only point region, then radius should be zero.  
	 */
	public boolean checkCollision(float x, float y, float r) {
		// Squared distances avoid a square root. Circles that only touch do not count as a
		// collision.
		return (mX-x)*(mX-x) + (mY-y)*(mY-y) < (mR+r)*(mR+r);
	}

	public final ItemType getType()
	{
		return mType;
	}

	/**
	 * For collision detecting
	 */
	public final Role getRole()
	{
		return mType.role;
	}

	/**
	 * Позволяет относительно быстро задать координаты.
	 * Актуально для движущихся объектов.
	 * @param x
	 * @param y
	 */
	public final void setXY(float x, float y)
	{
		mX = x;
		mY = y;
	}

	/**
	 * set self position to ...
	 */
	protected void setThreadPointToMe()
	{
		if(mParent != null) {
			// Coordinates are truncated to int.
			mParent.mBeeThread.mPoint.set((int)mX, (int)mY);
		}
	}

	/**
	 * Each type ties together an icon, a name string, a role for collision handling and the class
	 * that animates it. NOTHING has no icon and no class.
	 */
	public static enum ItemType {
		// icon, name, role, item class
		NOTHING(0, R.string.item_none, Role.NONE, null),
		ANGRY(R.drawable.icon_energy, R.string.item_angry, Role.GOODIE, AnimAngry.class),
		AMANITA(R.drawable.icon_amanita, R.string.item_amanita, Role.GOODIE, AnimAmanita.class),
		BOMB(R.drawable.icon_bomb, R.string.item_bomb, Role.GOODIE, AnimBomb.class),
		/**
		 * Reuses the bomb icon and has no name of its own.
		 */
		ARMEDBOMB(R.drawable.icon_bomb, R.string.item_none, Role.WEAPON, AnimArmedBomb.class),
		DOUBLE(R.drawable.icon_double1, R.string.item_double, Role.GOODIE, AnimDoubleTime.class),
		BALLOON(R.drawable.icon_ballon, R.string.item_ballon, Role.WEAPON, AnimBallon.class),
		FLOWER(R.drawable.icon_flower, R.string.item_flower, Role.GOODIE, AnimFlower.class),
		HEART(R.drawable.icon_heart,  R.string.item_heart, Role.GOODIE, AnimHeart.class),
		SANDGLASS(R.drawable.icon_sandglass, R.string.item_sandglass, Role.GOODIE, AnimSandglass.class),
		MAGICBOX(R.drawable.icon_magic_box, R.string.item_magicbox, Role.GOODIE, AnimMagicBox.class),
		
		FIRE(R.drawable.icon_fire, R.string.item_fire, Role.NONE, AnimFire.class),
		DEATH(R.drawable.icon_death, R.string.item_death, Role.NONE, AnimDeath.class),
		GREEN(R.drawable.icon_green, R.string.item_green, Role.NONE, AnimGreen.class),
		
		SPIDER(R.drawable.icon_spider1, R.string.item_spider, Role.ENEMY, AnimSpider.class),
		CHAMELEON(R.drawable.icon_chameleon, R.string.item_chameleon, Role.ENEMY, AnimChameleon.class),
		ROLLING(R.drawable.icon_roll, R.string.item_roll, Role.ENEMY,  AnimRoll.class),
		STORM(R.drawable.icon_storm, R.string.item_storm, Role.ENEMY,  AnimStorm.class),
		/**
		 * Shares its name string with SPIDER.
		 */
		SPIDER2(R.drawable.icon_spider2, R.string.item_spider, Role.ENEMY, AnimSpider2.class),
		LOCUST(R.drawable.icon_locust, R.string.item_locust, Role.ENEMY, AnimLocust.class),
		BAT(R.drawable.icon_bat1, R.string.item_bat, Role.ENEMY, AnimBat.class),
		FROG(R.drawable.icon_frog, R.string.item_frog, Role.ENEMY, AnimFrog.class),
		BAT2(R.drawable.icon_bat2, R.string.item_bat, Role.ENEMY, AnimBat2.class),
		HORNET(R.drawable.icon_hornet, R.string.item_hornet, Role.ENEMY, AnimHornet.class);

		final int icon_resid;
		final int name_resid;
		final Class<?> item_class;
		final Role role;

		private ItemType(int iconid, int nameid, Role role, Class<?> animclass)
		{
			icon_resid = iconid;
			name_resid = nameid;
			item_class = animclass;
			this.role = role;
		}
	}
}

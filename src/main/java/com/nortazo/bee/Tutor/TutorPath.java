/*
 * Draws the tutorial's guide curve. update rebuilds a cubic Bezier from p0 to p3, plus a
 * half-scale copy moved by dx, dy, and, when a screen offset is given, a horizontally shifted copy
 * of the curve. doDraw stamps the main curves with blue arrows and the small one with red
 * chevrons. Until update runs, the paths are empty and nothing shows.
 */
package com.nortazo.bee.Tutor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

public class TutorPath {
	private Paint mPaint, mPaintSmall;
	private Path mPath, mPathSmall, mPathOffset;
	private Matrix mMatrix;
	private static final int PATH_COLOR = Color.BLUE;
	private static final int SPATH_COLOR = Color.RED;
	public TutorPath(float density) {
		mPath = new Path();
		mPathSmall = new Path();
		mMatrix = new Matrix();
		
		// The matrix first scales the stamp shapes by density; it is reset to half scale at the
		// end for use in update.
		mMatrix.setScale(density, density);
		
		Path stamp = new Path();
		// Arrow stamp in density-independent units: a shaft from x 0 to 12, then a head 12 wide
		// that ends in a tip at x 16.
		stamp.moveTo(0, 1);
		stamp.lineTo(12, -1);
		stamp.lineTo(12, -6);
		stamp.lineTo(16, 0);
		stamp.lineTo(12, 6);
		stamp.lineTo(12, 1);
		stamp.transform(mMatrix);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(PATH_COLOR);
		// One arrow every 26 units along the path, for example 52 px at density 2; ROTATE turns
		// each stamp to follow the path direction.
		mPaint.setPathEffect(new PathDashPathEffect(stamp, 26*density, 0, PathDashPathEffect.Style.ROTATE));
		
		stamp.reset();
		stamp.moveTo(4, 0);
		stamp.lineTo(0, -4);
		stamp.lineTo(8, -4);
		stamp.lineTo(12, 0);
		stamp.lineTo(8, 4);
		stamp.lineTo(0, 4);
		stamp.transform(mMatrix);
		mPaintSmall = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintSmall.setStyle(Paint.Style.STROKE);
		mPaintSmall.setStrokeWidth(density*6);
		mPaintSmall.setColor(SPATH_COLOR);
		mPaintSmall.setPathEffect(new PathDashPathEffect(stamp, 12*density, 0, PathDashPathEffect.Style.ROTATE));
	
		// Must come after both stamps are transformed, or they would be shrunk too.
		mMatrix.setScale(0.5f, 0.5f);
	}
	
	public void doDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
		if (mPathOffset != null)
			canvas.drawPath(mPathOffset, mPaint);
		canvas.drawPath(mPathSmall, mPaintSmall);
	}
	public void update(float p0x, float p0y, float p1x, float p1y,
			float p2x, float p2y, float p3x, float p3y,
			float dx, float dy, float screenDX, float screenDY) {
		mPath.reset();
		mPath.moveTo(p0x, p0y);
		mPath.cubicTo(p1x, p1y, p2x, p2y, p3x, p3y);
		
		mPathSmall.reset();
		// The half scale acts about the origin, so a point at (200, 100) becomes (100, 50) before
		// dx and dy are added.
		mPathSmall.addPath(mPath, mMatrix);
		mPathSmall.offset(dx, dy);
		
		// A copy of the main path moved by screenDX is drawn alongside it; with no offset, doDraw
		// skips it.
		if (screenDX != 0 || screenDY != 0) {
			mPathOffset = new Path();
			mPath.offset(screenDX, 0, mPathOffset);
		} else {
			mPathOffset = null;
		}
	}
}

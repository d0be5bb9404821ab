package com.nortazo.bee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the device's display behind every SurfaceView (Robolectric hands out no canvas).
 * The holder locks a canvas on a bitmap of the view's size, tells its callbacks once the view is
 * laid out on a visible window, and the view draws the last posted frame where the surface shows.
 */
@Implements(SurfaceView.class)
public class DisplayStandIn extends ShadowSurfaceView {

	private final Surface mSurface = new Surface();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return mSurface;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		realView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				mSurface.layout(realView);
			}
		});
	}

	@Implementation
	protected void draw(Canvas canvas) {
		mSurface.show(canvas);
	}

	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		mSurface.show(canvas);
	}

	static class Surface extends FakeSurfaceHolder {
		private Bitmap mBack, mFront;

		void layout(View view) {
			int w = view.getWidth(), h = view.getHeight();
			if (w == 0 || h == 0 || view.getWindowVisibility() != View.VISIBLE
					|| mFront != null && mFront.getWidth() == w && mFront.getHeight() == h)
				return;
			boolean created = mFront != null;
			synchronized (this) {
				mBack = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mFront = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			for (SurfaceHolder.Callback c : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
				if (!created)
					c.surfaceCreated(this);
				c.surfaceChanged(this, PixelFormat.RGBA_8888, w, h);
			}
		}

		synchronized void show(Canvas canvas) {
			if (mFront != null)
				canvas.drawBitmap(mFront, 0, 0, null);
		}

		@Override
		public synchronized Canvas lockCanvas() {
			return mBack == null ? null : new Canvas(mBack);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(mFront).drawBitmap(mBack, 0, 0, null);
		}

		@Override
		public synchronized Rect getSurfaceFrame() {
			return mFront == null ? new Rect() : new Rect(0, 0, mFront.getWidth(), mFront.getHeight());
		}
	}
}

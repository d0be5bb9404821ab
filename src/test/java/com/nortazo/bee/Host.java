package com.nortazo.bee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, shared by the start and the tests: activities started with
 * the stand-ins, the UI thread's clock kept up with real time, and pictures of the screen.
 */
public class Host {

	/** A fresh process state: the speaker described, the GameApp singleton made anew on first use. */
	public static void newProcess() throws Exception {
		SpeakerStandIn.install();
		Field game = GameApp.class.getDeclaredField("mIntance");
		game.setAccessible(true);
		game.set(null, null);
	}

	/** Starts an activity the way the system does, on a fresh process state. */
	public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) throws Exception {
		newProcess();
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** Lets the drawing threads run for ms of real time while the UI thread keeps up. */
	public static void run(long ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Lets the threads and the UI clock run until done holds, for 10 s at most (the machine may be slow). */
	public static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			run(100);
		Assert.assertTrue(done.getAsBoolean());
	}

	/** Hands the view one touch event at (x, y), as the window does. */
	public static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger's tap at (x, y), then a tenth of a second for the threads to act on it. */
	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	/** Writes target/screens/NAME.png: the window's view tree with the surfaces' last frames. */
	public static File screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}
}

package com.nortazo.bee.mult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nortazo.bee.GameApp;
import com.nortazo.bee.Host;
import com.nortazo.bee.R;
import com.nortazo.bee.mainmenu.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MultActivityTest {

	/** The first pixel of the placeholder pictures d5..d8 (d1 is skyblue). */
	private static final int D5 = 0xfff0e68c, D6 = 0xfffa8072, D7 = 0xff66cdaa, D8 = 0xffffd700;

	/**
	 * View animations step one frame per vsync; paused, the choreographer gives a vsync each time
	 * the UI clock passes 20 ms, so the frames follow the clock as the tests advance it.
	 */
	@Before
	public void animationsFollowTheClock() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
	}

	/** Starts the cartoon and gives its window the focus, as the system does once it is shown. */
	private static ActivityController<MultActivity> start(Intent intent) throws Exception {
		ActivityController<MultActivity> controller = Host.start(MultActivity.class, intent);
		Host.run(100);
		return controller.windowFocusChanged(true);
	}

	private static Intent clip(int clip, int frame) {
		return new Intent(RuntimeEnvironment.getApplication(), MultActivity.class)
				.putExtra(MultActivity.MULT_CLIP_ID, clip).putExtra(MultActivity.MULT_FRAME_ID, frame);
	}

	/** Advances the UI clock by ms, 20 times faster than real time (the picture loader is a thread). */
	private static void play(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Bitmap picture(MultActivity a) throws Exception {
		return (Bitmap) field(a.findViewById(R.id.iFrame), "mBitmap");
	}

	private static String caption(MultActivity a) {
		TextView text = (TextView) a.findViewById(R.id.comics_tText);
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
	}

	private static MediaPlayer music() throws Exception {
		return (MediaPlayer) field(field(GameApp.getGameApp(), "mPlayer"), "mPlayer");
	}

	@Test
	public void introFromTheMenuShowsItsFirstFrameCaptionAndMusicUntilClosed() throws Exception {
		ActivityController<MainMenuActivity> menu = Host.start(MainMenuActivity.class, null);
		Host.run(300);
		// the bar's intro item, second of five 72 px items from x 140 at y 314
		Host.tap(menu.get().findViewById(R.id.mainmenu), 140 + 72 + 36, 314);
		Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause().stop().destroy();

		ActivityController<MultActivity> controller = start(intent);
		MultActivity a = controller.get();
		Host.run(2500);
		assertEquals(0xff87ceeb, picture(a).getPixel(0, 0));
		assertEquals(a.getString(R.string.c1_text), caption(a));
		assertTrue(music().isPlaying());

		// the close button in the top right corner
		Host.tap(a.getWindow().getDecorView(), 612, 28);
		assertTrue(a.isFinishing());
		assertFalse(music().isPlaying());
		controller.pause().stop().destroy();
	}

	@Test
	public void framesStepThroughTheTableReusingTheSamePictureAndTheClipEndsAfterTheLast() throws Exception {
		// the intro from its fifth frame (music at 59078): three more frames share its picture
		ActivityController<MultActivity> controller = start(clip(1, 4));
		MultActivity a = controller.get();
		Bitmap d5 = picture(a);
		assertEquals(D5, d5.getPixel(0, 0));
		assertEquals(59078, GameApp.getGameApp().getPlayOffset(), 100);

		play(1500);
		assertEquals(5, field(a, "mFrameId"));
		assertSame(d5, picture(a));
		assertNull(caption(a));

		play(4000);
		assertEquals(7, field(a, "mFrameId"));
		assertSame(d5, picture(a));
		assertFalse(d5.isRecycled());
		assertEquals(a.getString(R.string.c4_text), caption(a));

		// the next picture at its music position 77970, the shared one freed
		play(15500);
		assertEquals(D6, picture(a).getPixel(0, 0));
		assertTrue(d5.isRecycled());
		assertEquals(a.getString(R.string.c6_text), caption(a));
		assertEquals(59078 + 21000, GameApp.getGameApp().getPlayOffset(), 100);
		assertFalse(a.isFinishing());

		play(8500);
		assertTrue(a.isFinishing());
		controller.pause().stop().destroy();
	}

	/** Started on a frame that reuses the picture before it, on a screen of another density. */
	@Test
	@Config(qualifiers = "+hdpi")
	public void aFrameThatReusesThePictureStartsOnThePictureBeforeItAtItsOwnSize() throws Exception {
		ActivityController<MultActivity> controller = start(clip(1, 6));
		MultActivity a = controller.get();
		assertEquals(D5, picture(a).getPixel(0, 0));
		assertEquals(640, picture(a).getWidth()); // the picture's own width, not scaled for the density
		play(1000);
		assertFalse(a.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void pauseAndResumeReplayTheCurrentFrameFromItsMusicPositionTheLastOneToo() throws Exception {
		ActivityController<MultActivity> controller = start(clip(2, 0));
		MultActivity a = controller.get();
		play(6000);
		controller.pause();
		assertFalse(music().isPlaying());
		controller.resume();

		// 12 s after the start, the 9 s frame runs again from the resume, the music from 0
		play(6000);
		assertEquals(D7, picture(a).getPixel(0, 0));
		assertEquals(6000, GameApp.getGameApp().getPlayOffset(), 100);

		play(3500);
		assertEquals(D8, picture(a).getPixel(0, 0));
		controller.pause().resume();
		play(2000);
		assertEquals(D8, picture(a).getPixel(0, 0));
		assertFalse(a.isFinishing());
		assertEquals(9000 + 2000, GameApp.getGameApp().getPlayOffset(), 100);

		play(6500);
		assertTrue(a.isFinishing());
		controller.pause().stop().destroy();
	}
}

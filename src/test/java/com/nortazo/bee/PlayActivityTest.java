package com.nortazo.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortazo.bee.difficultyChooser.VSizeButton;
import com.nortazo.bee.difficultyChooser.VSizeButtonGroup;
import com.nortazo.bee.map.BeeMapActivity;
import com.nortazo.bee.mult.MultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

	private ActivityController<PlayActivity> mPlay;
	private PlayActivity mActivity;

	@After
	public void finish() {
		if (mPlay != null) {
			mActivity.finish(); // ends the game thread, as leaving the game does
			mPlay.pause().stop().destroy();
		}
	}

	/**
	 * The menu's play item: PlayActivity starts the map for a result from onCreate, so the system
	 * keeps its window hidden and stops it behind the map. Returns the map's intent.
	 */
	private Intent startPlay() throws Exception {
		Host.newProcess();
		mPlay = Robolectric.buildActivity(PlayActivity.class).create().start().resume().pause().stop();
		mActivity = mPlay.get();
		Intent map = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(BeeMapActivity.class.getName(), map.getComponent().getClassName());
		return map;
	}

	/** Back from the map: the result comes in before onResume, then the window shows. */
	private void backFromMap(Intent map, int code, Intent result) {
		mPlay.restart();
		shadowOf(mActivity).receiveResult(map, code, result);
		mPlay.resume().visible();
	}

	/** Runs the map for mapIntent and taps pack's place (its 480x320 picture is centred, at 80,20); returns the map's answer. */
	private static Intent tapOnMap(Intent mapIntent, int pack, String picture) throws Exception {
		final float[][] places = { { 430, 270 }, { 297, 305 }, { 168, 210 }, { 283, 120 }, { 480, 92 } };
		ActivityController<BeeMapActivity> map = Host.start(BeeMapActivity.class, mapIntent);
		Host.run(1000);
		if (picture != null)
			Host.screen(map.get(), picture);
		Host.tap(map.get().findViewById(R.id.map_map), places[pack][0], places[pack][1]);
		Intent result = map.get().isFinishing() ? shadowOf(map.get()).getResultIntent() : null;
		map.pause().stop().destroy();
		return result;
	}

	private BeeThread thread() {
		return ((BeeView) mActivity.findViewById(R.id.beeView_id)).thread;
	}

	private void waitFor(final BeeThread.ThreadState state) {
		Host.waitUntil(() -> thread().mMode == state);
	}

	/** Keeps wandering enemies from ending a run that a test plays for its flowers. */
	private void immortal() {
		synchronized (((BeeView) mActivity.findViewById(R.id.beeView_id)).getHolder()) {
			thread().mBeeImmortal = true;
		}
	}

	private List<AnimationItem> items() throws Exception {
		Field f = BeeThread.class.getDeclaredField("mAnimations");
		f.setAccessible(true);
		synchronized (((BeeView) mActivity.findViewById(R.id.beeView_id)).getHolder()) {
			return new ArrayList<AnimationItem>(((AnimationsList) f.get(thread())).items);
		}
	}

	private AnimationItem find(Class<?> kind) throws Exception {
		for (AnimationItem i : items())
			if (kind.isInstance(i))
				return i;
		return null;
	}

	/** Drags the bee onto the item (it flies twice the finger's way) and waits till it is hit. */
	private void flyTo(final AnimationItem item) throws Exception {
		View view = mActivity.findViewById(R.id.beeView_id);
		float dx = (item.getX() - thread().mBeeX) / 2, dy = (item.getY() - thread().mBeeY) / 2;
		Host.touch(view, MotionEvent.ACTION_DOWN, 280, 180);
		Host.touch(view, MotionEvent.ACTION_MOVE, 280 + dx, 180 + dy);
		Host.touch(view, MotionEvent.ACTION_UP, 280 + dx, 180 + dy);
		Host.waitUntil(() -> {
			try {
				return !items().contains(item) || thread().mMode == thread().STATE_LOOSE;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Host.run(50);
	}

	private static void click(View v) {
		v.performClick();
		Host.run(100);
	}

	private void click(int id) {
		click(mActivity.findViewById(id));
	}

	private int level(int id) {
		View v = mActivity.findViewById(id);
		return (v instanceof android.widget.ImageView ? ((android.widget.ImageView) v).getDrawable() : v.getBackground()).getLevel();
	}

	private int flowersTaken() {
		BeeThread.StatEntry e = thread().getStats().get(AnimationItem.ItemType.FLOWER);
		return e == null ? 0 : e.taken;
	}

	/** Play opens the map, a tap on the opened place returns its pack, the intro shows until the pack is loaded. */
	@Test
	public void playOpensTheMapAndTheIntroStaysUntilThePackIsLoaded() throws Exception {
		Intent map = startPlay();
		assertEquals(0, map.getIntExtra("ML", -1));
		assertNull(tapOnMap(map, 2, null)); // not opened yet
		Intent result = tapOnMap(map, 0, "map");
		assertEquals(0, result.getIntExtra("RL", -1));

		backFromMap(map, Activity.RESULT_OK, result);
		long shown = SystemClock.uptimeMillis();
		final Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro instanceof ChooserDialog && intro.isShowing());
		waitFor(thread().STATE_READY);
		Host.waitUntil(() -> !intro.isShowing());
		assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
		assertEquals(mActivity.getString(R.string.status_ready), ((TextView) mActivity.findViewById(R.id.tStatus)).getText().toString());
		Host.screen(mActivity, "play");
	}

	/** Drags move the bee, the first flower starts the run, flowers score and fill the jar, pause and resume. */
	@Test
	public void flowersStartTheRunScoreAndFillTheJar() throws Exception {
		backFromMap(startPlay(), Activity.RESULT_CANCELED, null);
		waitFor(thread().STATE_READY);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.dl_button).getVisibility());
		immortal();

		flyTo(find(AnimFlower.class));
		assertEquals(thread().STATE_RUNNING, thread().mMode);
		assertEquals(1, flowersTaken());
		assertEquals(PlayActivity.ACTION_PAUSE, level(R.id.panel_bAction));
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.dl_button).getVisibility());
		assertNotNull(find(AnimSpider.class)); // each flower brings an enemy and an artifact
		assertEquals(1, thread().getStats().get(AnimationItem.ItemType.SPIDER).total);

		// easy: 700 points a level, a flower taken at once gives 300
		for (int i = 0; i < 6 && level(R.id.display_jar) == 0; i++)
			flyTo(find(AnimFlower.class));
		assertEquals(1, level(R.id.display_jar));
		assertTrue(flowersTaken() >= 4);

		click(R.id.panel_bAction);
		assertEquals(thread().STATE_PAUSE, thread().mMode);
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.notifyPanel).getVisibility());
		assertEquals(PlayActivity.ACTION_PLAY, level(R.id.panel_bAction));
		click(R.id.panel_bAction);
		assertEquals(thread().STATE_RUNNING, thread().mMode);
		assertEquals(View.GONE, mActivity.findViewById(R.id.notifyPanel).getVisibility());

		click(R.id.panel_bSFX);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("ENABLE_MUSIC", true));
		assertFalse(ResMan.mSFX);
	}

	/** The difficulty button in ready state chooses hard, which the running pack takes and the game saves. */
	@Test
	public void difficultyChosenInReadyStateIsAppliedAndSaved() throws Exception {
		backFromMap(startPlay(), Activity.RESULT_CANCELED, null);
		waitFor(thread().STATE_READY);
		assertEquals(0, level(R.id.dl_button));

		click(R.id.dl_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DifficultyLevelDialog && dialog.isShowing());
		assertEquals(80, dialog.findViewById(R.id.dl_hard).getWidth()); // its image's size
		click(dialog.findViewById(R.id.dl_hard));
		assertFalse(dialog.isShowing());
		assertEquals(BeeThread.DifficultyConfig.HARD, thread().getDifficultyConfig());
		assertEquals(1.5f, thread().mDifficulty, 0);
		assertEquals(2, level(R.id.dl_button));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(mActivity).getInt("DIFFICULTY_CONFIG", -1));
	}

	/** The difficulty buttons' group reports the button it checks as on; that button grows to 1.5x in 800 ms as it is drawn. */
	@Test
	public void aCheckedDifficultyButtonIsReportedOnAndGrowsOverItsTime() throws Exception {
		View normal = new DifficultyLevelDialog(RuntimeEnvironment.getApplication()).findViewById(R.id.dl_normal);
		VSizeButtonGroup group = (VSizeButtonGroup) normal.getParent();
		final List<View> on = new ArrayList<View>();
		group.addOnCheckedChangeListener(new VSizeButtonGroup.OnCheckedChangeListener() {
			public void onCheckedOn(VSizeButtonGroup g, VSizeButton b) {
				on.add(b);
			}

			public void onCheckedOff(VSizeButtonGroup g, VSizeButton b) {
			}
		});
		group.check(R.id.dl_normal);
		assertEquals(Arrays.asList(normal), on);

		Canvas screen = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		for (int t = 0; t < 400; t += 20) { // drawn every 20 ms, half its time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			normal.draw(screen);
		}
		normal.measure(0, 0);
		assertEquals(100, normal.getMeasuredWidth()); // 80 px at 1.25x
	}

	/** A win plays its sound, saves the pack's best difficulty and shows the stats; right goes on to the map with the next pack opened and starred. */
	@Test
	public void winShowsStatsThenTheMapWithTheNextPackOpened() throws Exception {
		backFromMap(startPlay(), Activity.RESULT_CANCELED, null);
		waitFor(thread().STATE_READY);
		immortal();
		flyTo(find(AnimFlower.class));
		Method setLevel = BeeThread.class.getDeclaredMethod("setLevel", int.class);
		setLevel.setAccessible(true);
		synchronized (((BeeView) mActivity.findViewById(R.id.beeView_id)).getHolder()) {
			setLevel.invoke(thread(), 5); // the last level of six
		}
		for (int i = 0; i < 8 && thread().mMode == thread().STATE_RUNNING; i++)
			flyTo(find(AnimFlower.class));
		assertEquals(thread().STATE_WIN, thread().mMode);
		long won = SystemClock.uptimeMillis();
		Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof StatsDialog);
		assertTrue(SystemClock.uptimeMillis() - won > 4000); // after the win tune, 6 s
		Dialog stats = ShadowDialog.getLatestDialog();
		assertEquals("Easy", ((TextView) stats.findViewById(R.id.stats_dif_text)).getText().toString());
		assertEquals("10000", PreferenceManager.getDefaultSharedPreferences(mActivity).getString("LEVELS_SOLVED1", null));

		click(stats.findViewById(R.id.stats_bRight));
		Intent map = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(1, map.getIntExtra("ML", -1));
		Intent result = tapOnMap(map, 1, "map_next");
		assertEquals(1, result.getIntExtra("RL", -1));
		// easy stars on the first place, drawn at 320,255 of the map's picture at 80,20
		assertEquals(0xFFFFD700, BitmapFactory.decodeFile("target/screens/map_next.png").getPixel(404, 280));
	}

	/** The stats dialog's left button replays the pack; after the last pack its right button starts the final cartoon. */
	@Test
	public void statsReplayAndTheFinalCartoonAfterTheLastPack() throws Exception {
		backFromMap(startPlay(), Activity.RESULT_OK, new Intent().putExtra("RL", 4));
		waitFor(thread().STATE_READY);
		immortal();
		flyTo(find(AnimFlower.class));

		mActivity.doWin();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.stats_bLeft));
		waitFor(thread().STATE_READY);
		assertNull(shadowOf(mActivity).getNextStartedActivity());

		mActivity.doWin();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.stats_bRight));
		Intent mult = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(MultActivity.class.getName(), mult.getComponent().getClassName());
		assertEquals(2, mult.getIntExtra("MULT_CLIP_ID", -1));
		assertEquals(0, GameApp.getGameApp().getCurrentLevel());
		assertTrue(mActivity.isFinishing());
		mPlay = null; // finished already
	}

	/** An enemy without lives loses the run; the notify panel's OK corner restarts it. */
	@Test
	public void anEnemyLosesTheRunAndTheNoticeRestartsIt() throws Exception {
		backFromMap(startPlay(), Activity.RESULT_CANCELED, null);
		waitFor(thread().STATE_READY);
		flyTo(find(AnimFlower.class));
		flyTo(find(AnimSpider.class));
		assertEquals(thread().STATE_LOOSE, thread().mMode);
		final View notice = mActivity.findViewById(R.id.notifyPanel);
		Host.waitUntil(() -> notice.getVisibility() == View.VISIBLE);

		Host.tap(notice, notice.getWidth() - 10, 10);
		assertEquals(thread().STATE_READY, thread().mMode);
		assertEquals(0, flowersTaken());
		assertEquals(View.GONE, notice.getVisibility());
		int at = GameApp.getGameApp().getPlayOffset();
		Host.run(200);
		assertTrue(GameApp.getGameApp().getPlayOffset() > at); // the pack's theme plays again
	}

	/** TestDialogActivity previews the stats dialog with its one sample row. */
	@Test
	public void testDialogActivityShowsTheSampleRow() throws Exception {
		ActivityController<TestDialogActivity> c = Host.start(TestDialogActivity.class, null);
		Dialog stats = ShadowDialog.getLatestDialog();
		assertTrue(stats instanceof StatsDialog && stats.isShowing());
		assertEquals("10/20", ((TextView) stats.findViewById(R.id.stats_entry_val)).getText().toString());
		c.pause().stop().destroy();
	}
}

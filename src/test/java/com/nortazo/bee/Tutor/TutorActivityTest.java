/*
 * Drives the tutorial through its dialogs and its drawing surface. The helpers act on the latest
 * dialog, read the one note showing, feed drags as down, stepped moves, a held pause and an up,
 * and read the bee's position from the view's private thread by reflection. The tests go from the
 * main menu to the tutorial, page both ways and back through the cap and a recreate, and check how
 * drags move the bee and report hits.
 */
package com.nortazo.bee.Tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nortazo.bee.Host;
import com.nortazo.bee.R;
import com.nortazo.bee.mainmenu.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class TutorActivityTest {

	private static void click(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** The text of the one dialog showing, or null when none is. */
	private static String page() {
		String text = null;
		// A set, so a dialog listed more than once is read once.
		for (Dialog dialog : new HashSet<Dialog>(ShadowDialog.getShownDialogs()))
			if (dialog.isShowing()) {
				// A second showing dialog fails here, as text is already set.
				assertEquals("a second dialog showing " + text, null, text);
				text = ((TextView) dialog.findViewById(R.id.tutor_note)).getText().toString();
			}
		return text;
	}

	/** A finger's drag from (x, y) by (dx, dy) in steps, held while the drawing thread looks, then lifted. */
	private static void drag(View view, float x, float y, float dx, float dy, int steps) {
		Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Moves at fractions i/steps of the way end exactly at (x + dx, y + dy); 256 px in 8 steps
		// is 32 px each.
		for (int i = 1; i <= steps; i++)
			Host.touch(view, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
		// The finger stays down so the drawing thread sees the bee's new place before the lift.
		Host.run(300);
		Host.touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
		Host.run(100);
	}

	private static float bee(View view, String axis) throws Exception {
		Field thread = TutorView.class.getDeclaredField("mThread");
		thread.setAccessible(true);
		// axis is "X" or "Y", naming the thread's field mBeeX or mBeeY.
		Field field = TutorThread.class.getDeclaredField("mBee" + axis);
		field.setAccessible(true);
		return field.getFloat(thread.get(view));
	}

	@Test
	public void tutorialFromTheMenuMovesOnWhenAnExerciseIsDoneByDrags() throws Exception {
		ActivityController<MainMenuActivity> menu = Host.start(MainMenuActivity.class, null);
		Host.run(300);
		// the menu bar's third item: 72 px wide from x 140, centred at y 314
		Host.tap(menu.get().findViewById(R.id.mainmenu), 140 + 72 * 2 + 36, 314);
		Intent intent = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(TutorActivity.class.getName(), intent.getComponent().getClassName());
		menu.pause().stop().destroy();
		ActivityController<TutorActivity> controller = Host.start(TutorActivity.class, intent);
		TutorActivity activity = controller.get();
		View view = activity.findViewById(R.id.tutor_main);
		View cap = activity.findViewById(R.id.tutor_cap);
		Host.run(300);
		// Three steps on close the dialogs, leaving the exercise with the cap showing.
		click(R.id.tutor_dialog_right);
		click(R.id.tutor_dialog_right);
		click(R.id.tutor_dialog_right);
		assertEquals(null, page());
		assertEquals(View.VISIBLE, cap.getVisibility());

		// page 2: the bee starts at (64, 288) of the 640x360 surface, the flower is at (576, 180)
		drag(view, 100, 200, 256, -54, 8);
		// The bee moves twice the drag: 64 + 2·256 = 576 and 288 − 2·54 = 180, the flower, so the
		// exercise is done, note 3 shows and the cap hides.
		assertEquals(activity.getString(R.string.tutor_note3), page());
		assertEquals(View.INVISIBLE, cap.getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void pagesGoBothWaysComeBackByCapAndRestartAndTheLastFinishes() throws Exception {
		ActivityController<TutorActivity> controller = Host.start(TutorActivity.class, null);
		TutorActivity activity = controller.get();
		// The first page has no way back.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tutor_dialog_left).getVisibility());
		click(R.id.tutor_dialog_right);
		click(R.id.tutor_dialog_right);
		click(R.id.tutor_dialog_left);
		assertEquals(activity.getString(R.string.tutor_note1), page());
		click(R.id.tutor_dialog_right);
		click(R.id.tutor_dialog_right);
		// The cap brings the current page back as a dialog and hides itself.
		activity.findViewById(R.id.tutor_cap).performClick();
		assertEquals(activity.getString(R.string.tutor_note2), page());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tutor_cap).getVisibility());

		// the page is saved by its id and found again in the new chain
		controller.recreate();
		activity = controller.get();
		assertEquals(activity.getString(R.string.tutor_note2), page());
		click(R.id.tutor_dialog_right);
		assertEquals(null, page());

		// Jumps straight to the chain's last note.
		while (activity.mNote.next != null)
			activity.mNote = activity.mNote.next;
		activity.findViewById(R.id.tutor_cap).performClick();
		assertEquals(activity.getString(R.string.tutor_note5), page());
		click(R.id.tutor_dialog_right);
		// The last page's right button finishes the activity and closes its dialog.
		assertTrue(activity.isFinishing());
		assertEquals(null, page());
		controller.pause().stop().destroy();
	}

	@Test
	public void trackedDragHitsOnceAndAMissPutsTheBeeBackOnlyWithTheHelper() throws Exception {
		ActivityController<TutorActivity> controller = Host.start(TutorActivity.class, null);
		TutorView view = (TutorView) controller.get().findViewById(R.id.tutor_main);
		Host.run(300);
		// A one-element array, so the anonymous listener can count into it.
		final int[] hits = new int[1];
		view.setOnHitListener(new TutorView.OnHitListener() {
			public void notifyHit() {
				hits[0]++;
			}
		});
		// bee at (320, 180), flower at (576, 180), hit within 0.7 * (18 + 27) px
		view.setTraining(new Training(0.5f, 0.5f, 0.9f, 0.5f, 0.6f, 0.4f, 0.7f, 0.6f));

		// finger steps under 10 px add up before the bee moves twice as far
		Host.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		// 6 px is under the 10 px threshold, so the bee stays at 320.
		Host.touch(view, MotionEvent.ACTION_MOVE, 106, 100);
		assertEquals(320, bee(view, "X"), 0);
		Host.touch(view, MotionEvent.ACTION_MOVE, 112, 100);
		// The steps add up to 12 px, and the bee moves twice that: 320 + 24 = 344.
		assertEquals(344, bee(view, "X"), 0);
		Host.run(200);
		Host.touch(view, MotionEvent.ACTION_UP, 112, 100);
		// A miss with the helper puts the bee back at its start.
		assertEquals(320, bee(view, "X"), 0);

		// 128 px of drag carries the bee 256 px, from 320 to the flower at 576.
		drag(view, 100, 100, 128, 0, 8);
		assertEquals(1, hits[0]);
		assertEquals(576, bee(view, "X"), 0);

		// without the helper a miss leaves the bee where it is; it wraps at the edges
		view.setTraining(new Training(0.5f, 0.5f, 0.9f, 0.5f));
		// 100 px up moves the bee 200 px, from 180 to −20, which wraps to 360 − 20 = 340.
		drag(view, 100, 100, 0, -100, 5);
		assertEquals(340, bee(view, "Y"), 0);
		assertEquals(320, bee(view, "X"), 0);
		assertEquals(1, hits[0]);
		controller.pause().stop().destroy();
	}
}

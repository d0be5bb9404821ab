/*
 * Drives the main menu under Robolectric by tapping points on its view through Host and checks
 * what each tap causes. The first bar item stores the music setting off, the fourth starts the
 * game, and the fifth opens an about screen whose more-apps item starts that activity. The second
 * test reads the menu's private scene by reflection to check how an image without a pin point is
 * resized. Both tests end with pause, stop and destroy.
 */
package com.nortazo.bee.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.nortazo.bee.Host;
import com.nortazo.bee.PlayActivity;
import com.nortazo.bee.R;
import com.nortazo.moreapps.MoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/** Bar items on the 640x360 screen: 72 px wide from x 140, centred at y 314. */
	private static final float BAR_Y = 314;

	private static float barItem(int index) {
		// Gives the centre x of an item: index 0 gives 140 + 0 + 36 = 176, index 3 gives 392 and
		// index 4 gives 464.
		return 140 + 72 * index + 36;
	}

	@Test
	public void barItemsSwitchSoundAndStartTheGameAndTheOtherApps() throws Exception {
		ActivityController<MainMenuActivity> controller = Host.start(MainMenuActivity.class, null);
		MainMenuActivity activity = controller.get();
		View menu = activity.findViewById(R.id.mainmenu);
		Host.run(300);

		Host.tap(menu, barItem(0), BAR_Y);
		// The default of true means this passes only once the tap has stored false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("ENABLE_MUSIC", true));

		// Robolectric's getNextStartedActivity removes the intent it returns, so the later check
		// sees only what the fifth item leads to.
		Host.tap(menu, barItem(3), BAR_Y);
		assertEquals(PlayActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		Host.tap(menu, barItem(4), BAR_Y);
		// The tap below lands at x 684 − 640 + 40 = 84 and y 148.5 + 20 = 168.5 on the menu view.
		Host.run(1500);
		// the about screen's more-apps item: 140x36 at (513, 132) of the 480x320 base, less one screen
		Host.tap(menu, 513 * 640 / 480f - 640 + 40, 132 * 1.125f + 20);
		assertEquals(MoreAppsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
	}

	/** An image made without a pin point takes the scene's size too: 640x360 suggests 180 dpi. */
	@Test
	public void anImageWithoutPinPointIsScaledToTheSuggestedDensity() throws Exception {
		ActivityController<MainMenuActivity> controller = Host.start(MainMenuActivity.class, null);
		Host.run(300);
		Field thread = MainMenu.class.getDeclaredField("thread");
		thread.setAccessible(true);
		// The view under R.id.mainmenu must be a MainMenu for the reflective read of its private
		// thread field to work.
		MainMenuThread scene = (MainMenuThread) thread.get(controller.get().findViewById(R.id.mainmenu));
		SimpleImage logo = new SimpleImage(controller.get().getResources(), R.drawable.menu_logo, 240, 140);
		int width = logo.mBitmap.getWidth();
		logo.applySizes(scene, 0, 0, 640 / 480f, 360 / 320f);
		// The arithmetic is integer: a 320 px bitmap must become 320 × 180 / 160 = 360 px.
		assertEquals(width * 180 / 160, logo.mBitmap.getWidth());
		controller.pause().stop().destroy();
	}
}

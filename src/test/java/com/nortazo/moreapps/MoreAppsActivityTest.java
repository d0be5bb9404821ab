/*
 * Tests the more-apps list activity. One test lets the main menu put the bundled content in place,
 * then checks the titles in order and the first row's image, and checks that tapping the second
 * row starts a view intent for its address. The other starts a local HTTPS server process over a
 * temporary folder and fires the options-menu update several times. It checks a same-version
 * answer, a newer full version that replaces the content and deletes the older folder, a failing
 * incremental update that leaves version 2, and a stopped server that leaves the list as it was.
 */
package com.nortazo.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortazo.bee.Host;
import com.nortazo.bee.mainmenu.MainMenuActivity;
import com.nortazo.moreapps.content.Content;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String titles(MoreAppsActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.moreapps_list);
		// Runs the host 50 ms before reading, then joins each row's title with a trailing
		// semicolon: two rows give "A;B;" and none gives the empty string.
		Host.run(50);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			all.append(((TextView) list.getChildAt(i).findViewById(R.id.moreapps_entry_title)).getText()).append(';');
		return all.toString();
	}

	@Test
	public void showsTheBundledEntriesByOrderAndATapOpensTheAddress() throws Exception {
		// the main menu puts the bundled content in place at start; no server answers here
		ActivityController<MainMenuActivity> menu = Host.start(MainMenuActivity.class, null);
		Content content = new Content(RuntimeEnvironment.getApplication());
		// Polls until a command file exists, that is until the menu has put the bundled content in
		// place; the menu is then closed before the list opens.
		Host.waitUntil(() -> content.getCommandFile() != null);
		menu.pause().stop().destroy();

		ActivityController<MoreAppsActivity> controller = Host.start(MoreAppsActivity.class, null);
		MoreAppsActivity activity = controller.get();
		assertEquals("Bee Puzzle;Bee Garden;", titles(activity));

		ListView list = (ListView) activity.findViewById(R.id.moreapps_list);
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.moreapps_entry_image)).getDrawable());
		// x 100 and 10 px below the second row's top lands inside that row.
		Host.tap(list, 100, list.getChildAt(1).getTop() + 10);
		Host.run(400);
		Intent browse = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.beegames.example/apps/garden", browse.getDataString());
		controller.pause().stop().destroy();
	}

	private static void update(MoreAppsActivity activity) throws Exception {
		// the options menu's update item, picked as the window does
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.moreapps_menu_update, 0));
		Field updating = MoreAppsActivity.class.getDeclaredField("mUpdating");
		updating.setAccessible(true);
		// Polls the private mUpdating flag by reflection until it reads false; the lambda can't
		// throw the checked IllegalAccessException, so it wraps it.
		Host.waitUntil(() -> {
			try {
				return !updating.getBoolean(activity);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static void write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		// Creates parent folders such as app3 first; for a name with no folder part the parent is
		// dir itself.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void updateTakesANewerVersionFromTheServerOnly() throws Exception {
		File served = tmp.getRoot();
		// The server starts at version 1 with a single active android entry, app3.
		write(served, "command.json", "{\"version\":\"1\",\"method\":\"full\"}");
		write(served, "app3/options.json", "{\"active\":true,\"showOn\":[\"android\"],\"order\":1,\"appUrl\":\"http://a.example/3\"}");
		write(served, "app3/descr_en.json", "{\"title\":\"Bee Race\",\"description\":\"Fly fast.\"}");
		// the stand-in serves the key and certificate that the build made and the tests trust
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
				"stubs/ContentServer.java", served.getPath()).redirectErrorStream(true).start();
		try {
			// Blocks until the server prints its one line after it starts listening, so no update
			// is sent before then.
			new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			ActivityController<MoreAppsActivity> controller = Host.start(MoreAppsActivity.class, null);
			MoreAppsActivity activity = controller.get();
			// Nothing is listed before any content has been put in place in this test.
			assertEquals("", titles(activity));

			// no content yet: the bundled one is put in place; the server's version is the same
			update(activity);
			assertEquals("Bee Puzzle;Bee Garden;", titles(activity));
			// The folder holding version 1's command file, checked below to be gone once version 2
			// replaces it.
			File older = new Content(activity).getCommandFile().getFile().getParentFile();

			write(served, "command.json", "{\"version\":\"2\",\"method\":\"full\"}");
			update(activity);
			assertEquals("Bee Race;", titles(activity));
			assertFalse(older.exists());

			// an incremental update that can't copy the previous entries in (a file stands where
			// their folder goes) is dropped, and the previous content stays
			Content.deleteDirectory(new File(served, "app3"), false);
			write(served, "app3", "not a folder");
			write(served, "command.json", "{\"version\":\"3\",\"method\":\"incremental\"}");
			update(activity);
			assertEquals("Bee Race;", titles(activity));
			assertEquals("2", new Content(activity).getCommandFile().version);

			server.destroy();
			// Waiting for the exit makes the last update meet no server; the list must stay as it
			// was.
			server.waitFor();
			update(activity);
			assertEquals("Bee Race;", titles(activity));
			controller.pause().stop().destroy();
		} finally {
			// Runs even when an assertion fails, so no server process outlives the test.
			server.destroy();
		}
	}
}

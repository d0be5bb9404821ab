package com.nortazo.bee;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the manifest's launcher activity for two seconds and writes
 * target/screens/mainmenu.png. Run by mvn -q test -Dtest=Start; not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent intent = Host.launcher();
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Host.start(launcher, intent).get();
		Host.run(2000);
		System.out.println("Start: wrote " + Host.screen(activity, "mainmenu"));
	}
}

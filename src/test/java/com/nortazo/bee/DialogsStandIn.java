package com.nortazo.bee;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the device's managed dialogs: Robolectric's showDialog calls onPrepareDialog only
 * when it creates the dialog and keeps no dialog state for a restart, so the framework's own
 * showDialog, dismissDialog and removeDialog run, as on a device.
 */
@Implements(Activity.class)
public class DialogsStandIn extends ShadowActivity {
	@RealObject
	private Activity mActivity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Framework.class, mActivity).showDialog(id, args);
	}

	@Override
	@Implementation
	protected void dismissDialog(int id) {
		reflector(Framework.class, mActivity).dismissDialog(id);
	}

	@Override
	@Implementation
	protected void removeDialog(int id) {
		reflector(Framework.class, mActivity).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Framework {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}

package com.nortazo.bee;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's speaker: Robolectric's MediaPlayer takes only sources somebody
 * described, so every source is described as a track of DURATION milliseconds.
 */
public class SpeakerStandIn implements ShadowMediaPlayer.MediaInfoProvider {
	static final int DURATION = 600000;

	public ShadowMediaPlayer.MediaInfo get(DataSource source) {
		return new ShadowMediaPlayer.MediaInfo(DURATION, 0);
	}

	static void install() {
		ShadowMediaPlayer.setMediaInfoProvider(new SpeakerStandIn());
	}
}

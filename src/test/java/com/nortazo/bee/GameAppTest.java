package com.nortazo.bee;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortazo.bee.BeeThread.DifficultyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

	/** A new process: the singleton reads everything again from the preferences. */
	private static GameApp restart() throws Exception {
		Host.newProcess();
		return GameApp.getGameApp(RuntimeEnvironment.getApplication());
	}

	/** Best difficulty per pack only rises, the highest pack stays, difficulty outlasts the process. */
	@Test
	public void progressAndDifficultyAreSavedAndReadBack() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		GameApp game = restart();
		assertEquals(DifficultyConfig.EASY, game.getDifficultyConfig());
		game.setLevelSolved(1, DifficultyConfig.NORMAL);
		game.setLevelSolved(1, DifficultyConfig.EASY);
		game.setLevelSolved(2, DifficultyConfig.HARD);
		game.setCurrentLevel(3);
		game.setCurrentLevel(1);
		game.setDifficultyConfig(DifficultyConfig.HARD);
		assertEquals("02300", prefs.getString("LEVELS_SOLVED1", null));

		game = restart();
		game.setCurrentLevel(1); // before the highest pack is read, it stays
		assertEquals(0, game.getLevelRate(0));
		assertEquals(2, game.getLevelRate(1));
		assertEquals(3, game.getLevelRate(2));
		assertEquals(1, game.getCurrentLevel());
		assertEquals(3, game.getMaxLevel());
		assertEquals(DifficultyConfig.HARD, game.getDifficultyConfig());
	}

	/** A saved string of the wrong length counts as nothing solved, a digit out of range as unsolved. */
	@Test
	public void malformedSavedProgressReadsAsUnsolved() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("LEVELS_SOLVED1", "0123").commit();
		assertEquals(0, restart().getLevelRate(2));
		prefs.edit().putString("LEVELS_SOLVED1", "09300").commit();
		GameApp game = restart();
		assertEquals(0, game.getLevelRate(1));
		assertEquals(3, game.getLevelRate(2));
	}
}

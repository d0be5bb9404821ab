package com.nortazo.bee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortazo.bee.AnimationItem.ItemType;
import com.nortazo.bee.BeeThread.DifficultyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelPackTest {

	private static final ItemType[] TWO = { ItemType.SPIDER, ItemType.BAT };

	/** Each level picks from its own block of weights, in their proportion; a zero weight is never picked. */
	@Test
	public void choiceFollowsTheWeightsOfTheLevel() {
		LevelPack pack = new LevelPack(0, DifficultyConfig.EASY, null, null,
				TWO, new int[] { 0, 5, 3, 0, 1, 3 }, TWO, new int[] { 1, 1, 1, 1, 1, 1 });
		assertEquals(3, pack.mMaxLevel);
		int bats = 0;
		for (int i = 0; i < 4000; i++) {
			assertEquals(ItemType.BAT, pack.getRandomEnemy(0));
			assertEquals(ItemType.SPIDER, pack.getRandomEnemy(1));
			if (pack.getRandomEnemy(2) == ItemType.BAT)
				bats++;
		}
		assertTrue("bats " + bats, bats > 2800 && bats < 3200);
	}

	/** Weights for another number of levels are refused; a level whose weights sum to 0 can't choose. */
	@Test
	public void mismatchedOrEmptyWeightsFail() {
		try {
			new LevelPack(0, DifficultyConfig.EASY, null, null, TWO, new int[] { 1, 1, 1, 1 }, TWO, new int[] { 1, 1 });
			fail("levels differ");
		} catch (IllegalArgumentException e) {
		}
		LevelPack pack = new LevelPack(0, DifficultyConfig.EASY, null, null, TWO, new int[] { 1, 1 }, TWO, new int[] { 0, 0 });
		try {
			pack.getRandomAritfact(0);
			fail("no weight");
		} catch (IllegalArgumentException e) {
		}
	}
}

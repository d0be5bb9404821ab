package com.nortazo.bee;

import android.graphics.Paint;

import java.util.Random;

/**
 * Container for animation items,patterns and music to be played. Allow proper
 * generation next item if given few
 * 
 */
public class LevelPack {
	final int mId;

	/** first pattern paint (white stripe) */
	final private Paint mFirstPatPaint;
	/** second pattern paint (blue stripe) */
	final private Paint mSecondPatPaint;
	/** type of items allowed in this level pack. Same order as in weights */
	protected final AnimationItem.ItemType[] mEnemies;
	/**
	 * weight for items, used to generate items. Devided to groups size mEnemies
	 * and pack aims to mMaxLevel
	 */
	private final int[] mEnemiesWeights;

	/** type of items allowed in this level pack. Same order as in weights */
	protected final AnimationItem.ItemType[] mArtifacts;
	/** weight for artifacts (see mEnemiesWeights) */
	private final int[] mArtifactWeights;

	/** how much levels are availiable in this pack */
	final int mMaxLevel;

	private static final Random mRandom = new Random();

	public LevelPack(int id, BeeThread.DifficultyConfig difficulty, Paint whiteStripePaint, Paint bluePaint,
			AnimationItem.ItemType[] enemies, int[] weights, AnimationItem.ItemType[] artifacts, int[] artifactsWeights) {
		mId = id;
		setDifficultyConfig(difficulty);
		mFirstPatPaint = whiteStripePaint;
		mSecondPatPaint = bluePaint;
		mEnemies = enemies;
		mEnemiesWeights = weights;
		mArtifacts = artifacts;
		mArtifactWeights = artifactsWeights;

		// assumes weights length is a multiple of the items count
		mMaxLevel = mEnemiesWeights.length / mEnemies.length;

		// Artifact weights must describe the same number of levels as enemy weights.
		if (mMaxLevel != mArtifactWeights.length / mArtifacts.length) {
			throw new IllegalArgumentException(
					"LevelPack init error: mMaxLevel != mArtifactWeights.length/mArtifacts.length");
		}
	}
	
	public Paint getFirstPatPaint(){
		return mFirstPatPaint;
	}
	
	public Paint getSecondPatPaint(){
		return mSecondPatPaint;
	}

	/**
	 * Returns random item from artifacts. Considers level to find proper weight
	 * block
	 * 
	 * @param level
	 * @return
	 */
	public AnimationItem.ItemType getRandomAritfact(int level) {
		final int choice = getRandomItem(mArtifactWeights, level,
				mArtifacts.length);
		return mArtifacts[choice];
	}

	/**
	 * Returns random item from enemies. Considers level to find proper weight
	 * block
	 * 
	 * @param level
	 * @return
	 */
	public AnimationItem.ItemType getRandomEnemy(int level) {
		final int choice = getRandomItem(mEnemiesWeights, level,
				mEnemies.length);
		return mEnemies[choice];
	}

	/**
	 * 
	 * @param weights
	 *            - weights in range size*level ... size*(level+1)-1
	 * @param level
	 *            - which range to use
	 * @param size
	 *            - amount of different items
	 * @return
	 */
	private static final int getRandomItem(int[] weights, int level, int size) {

		// level selects the block [level*size, level*size+size); for size 3 and level 2 that is
		// indices 6..8. level must be below mMaxLevel.
		final int rangeFrom = level*size;
		final int rangeTo = rangeFrom+size;
		int sum = 0;

		for (int i = rangeFrom; i < rangeTo; i++) {
			sum += weights[i];
		}

		// nextInt throws IllegalArgumentException when the block sums to 0, so each block needs
		// non-negative weights with a positive sum.
		int choice = mRandom.nextInt(sum);

		// Walks the block subtracting weights. For weights {2,5,3} and choice 4: 4 ≥ 2 leaves 2,
		// and 2 < 5 returns index 1. A zero weight is never chosen.
		for (int i = rangeFrom; i < rangeTo; i++) {
			if (choice < weights[i]) {
				return i-rangeFrom;
			} else {
				choice -= weights[i];
			}
		}
		return -1;
	}
	
	private float mStartDifficulty;
	private float mDifficultyStep;
	private	int mScoresStep;
	
	public void setDifficultyConfig(BeeThread.DifficultyConfig difficulty){
		
		// The ordinal indexes the LevelPacks tables, so each table needs one entry per
		// DifficultyConfig constant.
		final int configid = difficulty.ordinal();
		
		mDifficultyStep = LevelPacks.difficultySteps[configid];
		mStartDifficulty = LevelPacks.difficultyStart[configid];
		mScoresStep = LevelPacks.scoreSteps[configid];
	}
	
	public float getDifficult(int level){
		// Difficulty grows linearly; with start 1.0 and step 0.5, level 4 gives 3.0.
		return mStartDifficulty+mDifficultyStep*level;
	}
	
	public int getScoresStep(int level){
		return mScoresStep;
	}
}

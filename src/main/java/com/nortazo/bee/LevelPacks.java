/*
 * Builds the LevelPack for a chosen pack id: the background pattern paints plus the enemy and
 * goodie type lists, each with a table of spawn weights. The static arrays hold per-pack content,
 * and getLevelPack picks one set by pack id. It decodes two tiled backgrounds, puts them on this
 * instance's two reusable Paint objects, and passes everything to the LevelPack constructor. The
 * enemy weights are one array shared by every pack, while each pack has its own goodie weight
 * table.
 */
package com.nortazo.bee;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.nortazo.bee.AnimationItem.ItemType;
import com.nortazo.bee.BeeThread.DifficultyConfig;

public class LevelPacks {
	static final int[] scoreSteps = {700, 10000, 15000};
	static final float[] difficultySteps = {0.05f, 0.12f, 0.2f};
	static final float[] difficultyStart = {1.0f, 1.2f, 1.5f};

	/**
	 * Each enemy list here holds exactly two types, which matches the two-value rows of the shared
	 * enemy weights.
	 */
	private static final ItemType[] enemies_jungle = { ItemType.SPIDER, ItemType.CHAMELEON};
	/**
	 * Twelve values: six rows of one weight per enemy, the same row count as every goodie table.
	 * Across the rows the weight shifts from the first enemy (100, 0) to the second (10, 100).
	 */
	private static final int[] enemiesWeights_common = { 
		100, 0, 90, 10, 70, 30, 60, 40, 30, 70, 10, 100	
	};
	/**
	 * The same array object as enemiesWeights_common, like every other pack's enemy weights, so
	 * editing an element changes the odds in all packs at once.
	 */
	private static final int[] enemiesWeights_jungle = enemiesWeights_common;
	private static final ItemType[] goodies_jungle = { 
		ItemType.BALLOON, ItemType.BOMB, ItemType.ANGRY, ItemType.HEART, ItemType.GREEN,
		ItemType.MAGICBOX, ItemType.DOUBLE
	};
	// each row holds one weight per goodie
	private static final int[] goodiesWeights_jungle = {
		100, 5, 5, 7, 5, 7, 7,
		90, 10, 5, 7, 5, 7, 7,
		80, 20, 7, 7, 5, 7, 7,
		60, 40, 7, 7, 5, 7, 7,
		30, 70, 10, 7, 5, 7, 7,
		10, 80, 10, 7, 5, 7, 7
	};

	private static final ItemType[] enemies_desert = { ItemType.ROLLING, ItemType.STORM};
	private static final int[] enemiesWeights_desert = enemiesWeights_common;
	private static final ItemType[] goodies_desert = { 
		ItemType.BALLOON, ItemType.BOMB, ItemType.ANGRY, ItemType.HEART, ItemType.SANDGLASS,
		ItemType.DEATH, ItemType.GREEN, ItemType.MAGICBOX, ItemType.DOUBLE, ItemType.NOTHING
	};
	/**
	 * Ten goodies, so ten weights per row. NOTHING (last column) has weight 0 in the first four
	 * rows and 10 in the last two, and DEATH (sixth column) goes 5, 5, 5, 5, 10, 15.
	 */
	private static final int[] goodiesWeights_desert = {
		100, 5, 5, 5, 5, 5, 5, 5, 5, 0,
		90, 10, 5, 5, 5, 5, 5, 5, 5, 0,
		80, 20, 5, 5, 5, 5, 5, 5, 5, 0,
		60, 40, 5, 5, 5, 5, 5, 5, 5, 0,
		30, 60, 5, 5, 5, 10, 5, 5, 5, 10,
		10, 80, 5, 5, 5, 15, 5, 5, 5, 10
	};


	private static final ItemType[] enemies_steppe = { ItemType.SPIDER2, ItemType.LOCUST};
	private static final int[] enemiesWeights_steppe = enemiesWeights_common;
	private static final ItemType[] goodies_steppe = { 
			ItemType.BALLOON, ItemType.BOMB, ItemType.ANGRY, ItemType.HEART, ItemType.SANDGLASS,
			ItemType.FIRE, ItemType.AMANITA, ItemType.MAGICBOX, ItemType.DOUBLE, ItemType.NOTHING
	};
	/**
	 * Same numbers as the desert table, but the sixth column is FIRE here, so FIRE is the type
	 * whose weight climbs to 15.
	 */
	private static final int[] goodiesWeights_steppe = {
			100, 5, 5, 5, 5, 5, 5, 5, 5, 0,
			90, 10, 5, 5, 5, 5, 5, 5, 5, 0,
			80, 20, 5, 5, 5, 5, 5, 5, 5, 0,
			60, 40, 5, 5, 5, 5, 5, 5, 5, 0,
			30, 60, 5, 5, 5, 10, 5, 5, 5, 10,
			10, 80, 5, 5, 5, 15, 5, 5, 5, 10
	};


	private static final ItemType[] enemies_water = { ItemType.BAT, ItemType.FROG};
	private static final int[] enemiesWeights_water = enemiesWeights_common;
	private static final ItemType[] goodies_water = { 
			ItemType.BALLOON, ItemType.BOMB, ItemType.ANGRY, ItemType.HEART, ItemType.SANDGLASS,
			ItemType.DEATH, ItemType.GREEN, ItemType.MAGICBOX, ItemType.DOUBLE, ItemType.NOTHING	
	};
	/**
	 * Equal in values and item order to the desert table, yet a separate array, so it can be tuned
	 * without touching desert.
	 */
	private static final int[] goodiesWeights_water = {
			100, 5, 5, 5, 5, 5, 5, 5, 5, 0,
			90, 10, 5, 5, 5, 5, 5, 5, 5, 0,
			80, 20, 5, 5, 5, 5, 5, 5, 5, 0,
			60, 40, 5, 5, 5, 5, 5, 5, 5, 0,
			30, 60, 5, 5, 5, 10, 5, 5, 5, 10,
			10, 80, 5, 5, 5, 15, 5, 5, 5, 10
	};


	private static final ItemType[] enemies_green = { ItemType.BAT2, ItemType.HORNET};
	private static final int[] enemiesWeights_green = enemiesWeights_common;
	private static final ItemType[] goodies_green = { 
			ItemType.BALLOON, ItemType.BOMB, ItemType.ANGRY, ItemType.HEART, ItemType.SANDGLASS,
			ItemType.FIRE, ItemType.AMANITA, ItemType.MAGICBOX, ItemType.DOUBLE, ItemType.NOTHING
	};
	/**
	 * Uses the steppe item order, so the rising sixth column again belongs to FIRE.
	 */
	private static final int[] goodiesWeights_green = {
			100, 5, 5, 5, 5, 5, 5, 5, 5, 0,
			90, 10, 5, 5, 5, 5, 5, 5, 5, 0,
			80, 20, 5, 5, 5, 5, 5, 5, 5, 0,
			60, 40, 5, 5, 5, 5, 5, 5, 5, 0,
			30, 60, 5, 5, 5, 10, 5, 5, 5, 10,
			10, 80, 5, 5, 5, 15, 5, 5, 5, 10
	};


	LevelPack packs;
	/**
	 * These two Paint objects are handed to every LevelPack this instance builds, so each
	 * getLevelPack call swaps the shader seen through any earlier reference to them.
	 */
	private Paint secondPatPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Paint firstPatPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public LevelPacks(Resources res) {
	}
	/**
	 * Ids 1 to 4 select desert, steppe, water and green; any other value, including 0 or a
	 * negative, gives the jungle content. Each call decodes two bitmaps from res, so the cost is
	 * paid again on every call.
	 */
	public LevelPack getLevelPack(Resources res, int packid, DifficultyConfig dconfig) {
		LevelPack result;		
		
		switch (packid) {
		case 1://desert
			// REPEAT in both directions tiles the pattern over any area larger than the bitmap.
			firstPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_desert_pat1), 
					TileMode.REPEAT, TileMode.REPEAT));
			secondPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_desert_pat2), 
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			// packid is passed on unchanged, so an unknown id such as 7 yields jungle content
			// labelled with id 7.
			result = new LevelPack( packid, dconfig, firstPatPaint, secondPatPaint, 
									enemies_desert, enemiesWeights_desert, goodies_desert, goodiesWeights_desert);
			break;
		case 2://steppe			
			firstPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_steppe_pat1), 
					TileMode.REPEAT, TileMode.REPEAT));
			secondPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_steppe_pat2), 
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			result = new LevelPack( packid, dconfig, firstPatPaint, secondPatPaint, 
									enemies_steppe, enemiesWeights_steppe, goodies_steppe, goodiesWeights_steppe);
			break;
		case 3://water
			firstPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_water_pat1), 
					TileMode.REPEAT, TileMode.REPEAT));
			secondPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_water_pat2), 
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			result = new LevelPack( packid, dconfig, firstPatPaint, secondPatPaint, 
									enemies_water, enemiesWeights_water, goodies_water, goodiesWeights_water);			
			break;
		case 4://green
			firstPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_green_pat1), 
					TileMode.REPEAT, TileMode.REPEAT));
			secondPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_green_pat2), 
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			result = new LevelPack( packid, dconfig, firstPatPaint, secondPatPaint, 
									enemies_green, enemiesWeights_green, goodies_green, goodiesWeights_green);
			break;
		default://jungle
			firstPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_jungle_pat1), 
					TileMode.REPEAT, TileMode.REPEAT));
			secondPatPaint.setShader( new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.bg_jungle_pat2), 
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			result = new LevelPack( packid, dconfig, firstPatPaint, secondPatPaint, 
									enemies_jungle, enemiesWeights_jungle, goodies_jungle, goodiesWeights_jungle);
			break;
		}
		return result;
	}	
}

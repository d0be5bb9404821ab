/*
 * Shows end-of-game statistics in a dimmed dialog built around a StatsScrollList. The constructor
 * inflates the layout, passes the difficulty to the list, wires the two buttons and then calls
 * populate, which writes rows into that list. Rows come in two chapters: enemies as "taken/total",
 * then the flower as a bare taken count, then goodies and weapons as "taken/total". Closing with
 * the left button sets mRestart; the right button, a touch outside or back only dismiss.
 */
package com.nortazo.bee;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.nortazo.bee.AnimationItem.ItemType;
import com.nortazo.bee.AnimationItem.Role;
import com.nortazo.bee.BeeThread.DifficultyConfig;
import com.nortazo.bee.BeeThread.StatEntry;

import java.util.Map;
import java.util.Map.Entry;

public class StatsDialog extends Dialog implements android.view.View.OnClickListener {
	private StatsScrollList mScroll;
	AnimationItem.ItemType[] mItems;
	String[] mStats;
	/**
	 * Stays false unless the dialog was closed by the left button.
	 */
	boolean mRestart;

	public StatsDialog(Context context, Map<ItemType, StatEntry> stats,
			DifficultyConfig d) {
		super(context, R.style.NewStatsDialogTheme);

		setContentView(R.layout.new_stats);
		setCanceledOnTouchOutside(true);

		mRestart = false;
		// A cancel (back or touch outside) ends in dismiss with mRestart left false.
		this.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
		
		StatsScrollList scroll = (StatsScrollList) findViewById(R.id.stats_scroll);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setVerticalScrollBarEnabled(false);
		// Works only because setContentView has already inflated the list, so its onFinishInflate
		// has found the difficulty icon and text; before that both are null and this call shows
		// nothing.
		scroll.setDifficulty(d);
		mScroll = scroll;

		Typeface font = GameApp.getFontComic(getContext());

		((TextView) findViewById(R.id.stats_bCenter)).setTypeface(font);
		TextView rightButton = (TextView) findViewById(R.id.stats_bRight);
		rightButton.setTypeface(font);
		rightButton.setOnClickListener(this);
		((Button) findViewById(R.id.stats_bLeft)).setOnClickListener(this);

		// Dims the activity behind the dialog to 40 percent; the flag is needed for dimAmount to
		// take effect.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.4f;
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Must come after mScroll is assigned, since populate writes every row through it.
		populate(stats);
	}

	/**
	 * Within a chapter, rows follow the map's iteration order. An entry with taken 10 and total 20
	 * shows as "10/20".
	 */
	private void populate(Map<ItemType, StatEntry> stats) {
		mScroll.addChater(R.string.chapter_enemy_killed);
		for (Entry<ItemType, StatEntry> e : stats.entrySet()) {
			ItemType it = e.getKey();
			if (it.role == Role.ENEMY) {
				StatEntry se = e.getValue();
				mScroll.addEntry(it, se.taken + "/" + se.total);
			} 
		}

		mScroll.addChater(R.string.chapter_artifacts_collected);
		// The flower is listed first among artifacts and only by its taken count; the loop below
		// skips it so it is not shown twice. Items whose role is not ENEMY, GOODIE or WEAPON never
		// get a row.
		ItemType it = ItemType.FLOWER;
		StatEntry se = stats.get(it);
		if (se != null) {
			mScroll.addEntry(it, String.valueOf(se.taken));
		}
		for (Entry<ItemType, StatEntry> e : stats.entrySet()) {
			it = e.getKey();
			if (it == ItemType.FLOWER)
				continue;
			if (it.role == Role.GOODIE || it.role == Role.WEAPON) {
				se = e.getValue();
				mScroll.addEntry(it, se.taken + "/" + se.total);
			} 
		}
	}

	@Override
	public void onClick(View v) {
		// Only the left button marks a restart; any other clicked view just closes.
		if (v.getId() == R.id.stats_bLeft) {
			mRestart = true;
		}
		dismiss();
	}

}

/*
 * A ScrollView that wraps a LinearLayout of statistics rows. After inflation, onFinishInflate
 * caches the list and the difficulty icon and text; setDifficulty then fills those two. addChater
 * and addEntry inflate a header or an item row and insert it at the next index, so rows appear in
 * call order.
 */
package com.nortazo.bee;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class StatsScrollList extends ScrollView {
	/**
	 * Indexed by DifficultyConfig ordinal, so the first three constants map to easy, normal and
	 * hard icons; a higher ordinal would throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] dIcons = { R.drawable.stats_easy,
		R.drawable.stats_normal, R.drawable.stats_hard, };
	private int mChildCnt;
	private ImageView mDIcon;
	private TextView mDText;
	private LayoutInflater mInflater;
	private LinearLayout mList;

	public StatsScrollList(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(getContext());
		// Inserts start at index 2, after the two children the layout already puts in the list.
		// Each insert advances it, so the first header lands at 2 and the next row at 3.
		mChildCnt = 2;
	}

	public void setDifficulty(BeeThread.DifficultyConfig d) {
		if (d != null) {
			if (mDIcon != null)
				mDIcon.setImageResource(
						dIcons[d.ordinal()]);
			if (mDText != null)
				mDText.setText(d.textid);
		}
	}
	
	/**
	 * Until this runs, mList, mDIcon and mDText are null, so addEntry drops rows and setDifficulty
	 * does nothing.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		mList = (LinearLayout) findViewById(R.id.stats_scroll_list);
		mDIcon = (ImageView) findViewById(R.id.stats_dif_icon);
		mDText = (TextView) findViewById(R.id.stats_dif_text);
		mDText.setTypeface(GameApp.getFontComic(getContext()));
	}

	/**
	 * When mList is missing, the view is discarded and the index is not advanced.
	 */
	private void addEntry(View view) {
		if (mList != null) {
			mList.addView(view, mChildCnt);
			mChildCnt++;
		}
	}

	public void addChater(int resid) {
		TextView text = (TextView) mInflater.inflate(
				R.layout.stats_chapter, null);
		text.setText(resid);
		text.setTypeface(GameApp.getFontComic(getContext()));
		addEntry(text);
	}

	/**
	 * Label and icon come from the item type's resource ids; value is shown as given.
	 */
	public void addEntry(AnimationItem.ItemType it, String value) {
		ViewGroup entry = (ViewGroup) mInflater.inflate(
				R.layout.stats_entry, null);

		Typeface font = GameApp.getFontComic(getContext());

		TextView name = (TextView) entry.findViewById(R.id.stats_entry_name);
		name.setTypeface(font);
		name.setText(it.name_resid);

		TextView val = (TextView) entry.findViewById(R.id.stats_entry_val);
		val.setTypeface(font);
		val.setText(value);

		ImageView icon = (ImageView) entry.findViewById(R.id.stats_entry_icon);
		icon.setImageResource(it.icon_resid);

		addEntry(entry);
	}

}

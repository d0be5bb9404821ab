/*
 * Modal dialog that shows the map picture of a levels pack over a dimmed screen and closes when
 * the map or the area outside it is tapped; the pack number stays in mLevelsPack.
 */
package com.nortazo.bee;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ChooserDialog extends Dialog implements android.view.View.OnClickListener{
	
	 static final int[] MAPS_RESOURCES ={R.drawable.map1, R.drawable.map2,
		 R.drawable.map3, R.drawable.map4, R.drawable.map5};
	
	private FrameLayout mMapFrame;
	
	public int mLevelsPack;

	public ChooserDialog(Context context) {
		super(context,R.style.ChooserDialogTheme);
		setContentView(R.layout.chooser_dialog);
		
		mMapFrame = (FrameLayout) findViewById(R.id.chooser_map);
		setLevelsPack(0);
		setCanceledOnTouchOutside(true);
		mMapFrame.setOnClickListener(this);
		
		// The dim amount of 0.6 sets how dark the window behind gets, and takes effect only with
		// the FLAG_DIM_BEHIND flag added below.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	void setLevelsPack(int levelsPack){
		mLevelsPack =levelsPack;
		// The pack index wraps modulo the five map pictures, so pack 7 shows map3 (7 % 5 = 2).
		mMapFrame.setForeground(getContext().getResources().getDrawable(
				MAPS_RESOURCES[mLevelsPack%MAPS_RESOURCES.length]));
	}

	@Override
	public void onClick(View v) {
		dismiss();	
	}

}

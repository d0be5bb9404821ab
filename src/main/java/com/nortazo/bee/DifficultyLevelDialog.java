/*
 * Dialog that asks for easy, normal or hard difficulty; a button click stores the matching
 * DifficultyConfig in mResult and closes the dialog. Tapping outside does not cancel it, so a
 * choice comes only from one of the three buttons.
 */
package com.nortazo.bee;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class DifficultyLevelDialog extends Dialog  implements android.view.View.OnClickListener{

		BeeThread.DifficultyConfig mResult;
	
		public DifficultyLevelDialog(Context context) {
			super(context,R.style.DifficultyLevelDialogTheme);
			setContentView(R.layout.difficulty_level_dialog);
			setCanceledOnTouchOutside(false);
			
			findViewById(R.id.dl_easy).setOnClickListener(this);
			findViewById(R.id.dl_normal).setOnClickListener(this);
			findViewById(R.id.dl_hard).setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.dl_easy:{
					mResult = BeeThread.DifficultyConfig.EASY; 
				} break;
				case R.id.dl_normal:{
					mResult = BeeThread.DifficultyConfig.NORMAL;
				} break;
				case R.id.dl_hard:{
					mResult = BeeThread.DifficultyConfig.HARD;
				} break;
				// Any other view id leaves mResult null before the dialog closes.
				default:{
					mResult = null;
				}			
			}
			dismiss();
		}

}

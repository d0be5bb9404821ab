/*
 * Opens the statistics dialog over a blank view, with one BAT entry of 10 taken out of 20 and EASY
 * difficulty, through managed dialog 0.
 */
package com.nortazo.bee;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import java.util.Hashtable;
import java.util.Map;

public class TestDialogActivity extends Activity {
    Map<AnimationItem.ItemType, BeeThread.StatEntry> stats = new Hashtable<AnimationItem.ItemType, BeeThread.StatEntry>();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View view = new View(this);
        stats.put(AnimationItem.ItemType.BAT, new BeeThread.StatEntry(10, 20));
        setContentView(view);
        showDialog(0);
    }
    
    /**
     * Every id gets a new StatsDialog built from the same map.
     */
    protected Dialog onCreateDialog(int id) {
    	return new StatsDialog(this, stats, BeeThread.DifficultyConfig.EASY);
    }
}

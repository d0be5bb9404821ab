/*
 * Steps through a chain of TutorNote pages using a single managed dialog, id 0. initNotes builds
 * the chain; showNote calls showDialog, which runs onPrepareDialog so the shared dialog gets the
 * current page's text and buttons. On a page with training, the right button closes the dialog,
 * gives the Training to TutorView and shows the cap button; TutorView then calls notifyHit, which
 * moves on. The current note id is saved with the instance state and looked up again on restart;
 * cancelling the dialog ends the activity.
 */
package com.nortazo.bee.Tutor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nortazo.bee.GameApp;
import com.nortazo.bee.R;

public class TutorActivity extends Activity implements TutorView.OnHitListener {
	static final float HMARGIN = 10;
	
	private static final String STATE_NOTEID = "TUTOR_NOTEID";
	
	TutorNote mNote;
	TutorView mTutorView;
	private Button mTutorCap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutor);
		
		mTutorView = (TutorView) findViewById(R.id.tutor_main);
		mTutorCap = (Button) findViewById(R.id.tutor_cap);
		initNotes();
		// Walks the chain from the head to find the saved id. Ids run 0 to 5 in page order; an
		// unmatched id leaves the first page current.
		if (savedInstanceState != null) {
			int noteid = savedInstanceState.getInt(STATE_NOTEID);
			for (TutorNote note = mNote; note != null; note = note.next) {
				if (note.id == noteid) {
					mNote = note;
					break;
				}
			}
		}
		// After a restart the framework restores the managed dialog itself, for the page found
		// above; showing it here too would add a second dialog.
		if (savedInstanceState == null)
			showNote();
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mNote is set in onCreate by initNotes, so there is always an id to save.
		outState.putInt(STATE_NOTEID, mNote.id);
	}

	/**
	 * add returns the appended note, so each call links to the one before and ids come out 0 to 5.
	 * For note2, b is (0.1, 0.8), p1 (0.2, 0.0), p2 (0.6, 0.7) and t (0.9, 0.5). Note3 adds a
	 * shift of 0.5. Note4 has only b and t.
	 */
	private void initNotes() {
		mNote = new TutorNote(R.string.tutor_note0);
		mNote
			 .add(new TutorNote(R.string.tutor_note1))
			 .add(new TutorNote(R.string.tutor_note2).setTrain(
					 0.1f, 0.8f, 0.2f, 0.0f, 0.6f, 0.7f, 0.9f, 0.5f))
			 .add(new TutorNote(R.string.tutor_note3).setTrain(
					 0.1f, 0.4f, 0.3f, 0.3f, 0.6f, 0f, 0.9f, 0.7f, 0.5f, 0.0f))
			 .add(new TutorNote(R.string.tutor_note4).setTrain(
					 0.1f, 0.8f, 0.9f, 0.3f))
			 .add(new TutorNote(R.string.tutor_note5));
	}
	
	/**
	 * On the first page this shows the same page again.
	 */
	private void prevNote() {
		if (mNote.prev != null)
			mNote = mNote.prev;
		showNote();
	}
	
    /**
     * Past the last page the activity finishes instead.
     */
    private void nextNote() {
    	if (mNote.next != null) {
			mNote = mNote.next;
			showNote();
    	} else {
    		finish();
    	}
    }
    
    /**
     * When the dialog is already open, showDialog still calls onPrepareDialog, which refills it in
     * place for the new page.
     */
    private void showNote() {
    	showDialog(0);
    }
    
    protected void doTraining() {
    	mTutorCap.setVisibility(View.VISIBLE);
    }
    
   	@Override
	protected void onResume() {
		super.onResume();
		// The hit listener is attached only while resumed, so a hit cannot advance pages while the
		// activity is paused.
		mTutorView.setOnHitListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mTutorView.setOnHitListener(null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTutorView.finish();
	}
	
    public void notifyHit() {
    	mTutorCap.setVisibility(View.INVISIBLE);
    	nextNote();
    }
    
    /**
     * Built once and reused for every page; onPrepareDialog does the per-page setup.
     */
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = new TutorDialog(this, GameApp.getFontComic(this));
    	// Back or a touch outside the dialog ends the whole tutorial.
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				finish();
			}
    	});
		return dialog;
    }
    
    protected void onPrepareDialog(int id, Dialog inDdialog) {
    	final TutorNote  note = mNote;
    	if (note != null) {
    		final TutorDialog dialog = (TutorDialog)inDdialog;
    		// Both buttons are hidden first because the dialog is shared; otherwise a back button
    		// from a later page would stay on the first page.
    		dialog.reset();
    		
    		if (note.hasTraining()) {
    			// The training goes to the view before the dialog closes, so the exercise is ready
    			// when the cap button appears.
    			mTutorView.setTraining(note.mTraining);
    			dialog.setRightButton(R.drawable.tutor_try_now,
    					new View.OnClickListener() {
	    				public void onClick(View v) {
	    					dialog.dismiss();
	    					doTraining();
    					}
    				});
    		} else if (note.next != null) {
    			dialog.setRightButton(R.drawable.tutor_next,
    					new View.OnClickListener() {
	    				public void onClick(View v) {
	    					nextNote();
    					}
    				});
    		} else {
    			dialog.setRightButton(R.drawable.tutor_finish,
    					new View.OnClickListener() {
	    				public void onClick(View v) {
	    					dialog.dismiss();
	    					finish();
    					}
    				});
    		}
    		if (note.prev != null) {
    			dialog.setLeftButton(R.drawable.tutor_back,
    					new View.OnClickListener() {
    				public void onClick(View v) {
    					prevNote();
					}
				});
    		}
    		// Text is set last, after the buttons for this page are chosen.
    		dialog.setText(note.textid);
    	}
    }
    
	/**
	 * Hides the cap button and reopens the dialog on the current page.
	 */
	public void onClickShowNote(View view) {
		mTutorCap.setVisibility(View.INVISIBLE);
		showNote();
	}
}

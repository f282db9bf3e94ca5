/*
 * Turns off one note preference chosen by the clicked view's ToggleTag, saves the note settings,
 * and closes ANote 50 ms later.
 */
package com.elletor.idm.download;

import android.view.View;

final class NoteToggleClickListener implements View.OnClickListener {
	
	final ANote baseActivity;
	
	NoteToggleClickListener(ANote target) {
		baseActivity = target;
	}
	
	private static final int DELAY_MS = 50;
	
	@Override
	public final void onClick(View paramView) {
		// The view's tag must be a ToggleTag. Types 1 to 5 each clear one note flag; any other
		// type changes nothing but still saves and closes.
		ToggleTag toggleTag = (ToggleTag) paramView.getTag();
		
		switch (toggleTag.type) {
		case 1:
			Pref.noteBigSize = false;
			break;
		case 2:
			Pref.noteBadLink = false;
			break;
		case 3:
			Pref.noteSetBrow = false;
			break;
		case 4:
			Pref.noteUrlBrow = false;
			break;
		case 5:
			Pref.noteSmartDl = false;
			break;
		}
		
		Pref.saveNoteSettings();
		paramView.postDelayed(new NoteFinishRunnable(this), DELAY_MS);
	}
}

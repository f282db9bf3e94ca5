/*
 * Tag for note toggle views: type picks which note flag NoteToggleClickListener clears, and
 * enabled starts true.
 */
package com.elletor.idm.download;

public final class ToggleTag {
	
	int type;
	boolean enabled;
	
	public ToggleTag(int value) {
		type = value;
		enabled = true;
	}
}

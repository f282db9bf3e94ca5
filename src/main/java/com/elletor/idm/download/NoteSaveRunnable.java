/*
 * Applies the file note's pending state while notes are shown, and the result decides whether
 * showNotes stays set.
 */
package com.elletor.idm.download;

final class NoteSaveRunnable implements Runnable
{
	final AEditor editor;
	NoteSaveRunnable(AEditor editor)
	{this.editor = editor;}
	
    public final void run() 
    {
		if (AEditor.showNotes) AEditor.showNotes = ANote.applyPendingState(AEditor.fileNote);
    }        
}

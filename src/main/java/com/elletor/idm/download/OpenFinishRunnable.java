/*
 * Finishes the editor after EditorOpenClickListener has saved, and any exception from finish is
 * swallowed.
 */
package com.elletor.idm.download;

final class OpenFinishRunnable implements Runnable
{
	final EditorOpenClickListener owner;
	OpenFinishRunnable(EditorOpenClickListener alpha) 
	{owner = alpha;}
	
    public final void run() 
    {
    	try {owner.editor.finish();}
        catch (Throwable th) {}
    }
}

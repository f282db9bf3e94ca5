/*
 * Delayed step posted by CloseClickListener that finishes the editor the listener holds.
 */
package com.elletor.idm.download;

final class CloseFinishRunnable implements Runnable
{
	final CloseClickListener owner;
	CloseFinishRunnable(CloseClickListener alpha)
	{owner = alpha;}
	
    public final void run() 
    {
        owner.editor.finish();
    }        	
}

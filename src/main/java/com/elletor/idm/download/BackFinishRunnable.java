/*
 * Delayed step posted by BackClickListener that finishes the editor the listener holds.
 */
package com.elletor.idm.download;

final class BackFinishRunnable implements Runnable
{
	final BackClickListener owner;
	BackFinishRunnable(BackClickListener alpha) 
	{owner = alpha;}
	
    public final void run() 
    {
    	owner.editor.finish();
    }
 }

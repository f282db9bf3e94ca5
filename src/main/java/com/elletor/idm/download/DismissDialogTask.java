package com.elletor.idm.download;

/**
 * Posted by dismissDelayed, and closes whatever dialog MainDialogs currently holds.
 */
final class DismissDialogTask implements java.lang.Runnable
{

    DismissDialogTask()
    {
    }

    public final void run()
    {
        MainDialogs.dismissDialog();
    }
}

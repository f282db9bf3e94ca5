package com.elletor.idm.download;

/**
 * Posted by dismissDelayed, and closes whatever dialog DialogUtil currently holds.
 */
final class DismissDialogTask implements java.lang.Runnable
{

    DismissDialogTask()
    {
    }

    public final void run()
    {
        DialogUtil.dismissDialog();
    }
}

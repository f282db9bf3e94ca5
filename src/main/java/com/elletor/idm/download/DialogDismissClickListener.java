/*
 * Click handler that only schedules the current dialog to close 50 ms later through MainDialogs.
 */
package com.elletor.idm.download;

import android.view.View;

final class DialogDismissClickListener implements android.view.View.OnClickListener
{

    DialogDismissClickListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
    }
}

/*
 * Confirm handler of the mode dialog: it schedules the dismissal and sets Main.selectedItem's
 * state to 0.
 */
package com.elletor.idm.download;

import android.view.View;

final class SetModeClickListener implements android.view.View.OnClickListener
{
    SetModeClickListener()
    {
    }

    public final void onClick(View view)
    {
        MainDialogs.dismissDelayed();
        Main.selectedItem.state = 0;
    }
}

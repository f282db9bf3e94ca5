package com.elletor.idm.download;

import android.view.View;

final class OpenClickListener implements android.view.View.OnClickListener
{

    OpenClickListener()
    {
    }

    public final void onClick(View view)
    {
        DialogUtil.dismissDelayed();
        // Closes the dialog, then hands the missing-file case to Main.
        Main.handleMissingFile();
    }
}

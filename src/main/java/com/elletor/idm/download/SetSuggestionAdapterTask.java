/*
 * Runnable built with a FileRenameThread, which it keeps as owner. It gives the AEditor input
 * field an adapter over DownloadManager's suggestions, using the platform dropdown row on
 * Honeycomb and later and the app's own row layout before that. It then sets the field's text to
 * itself and places the cursor after the last character.
 */
package com.elletor.idm.download;

import android.os.Build;
import android.widget.ArrayAdapter;

import com.elletor.idm.download.core.DownloadManager;

final class SetSuggestionAdapterTask implements java.lang.Runnable
{
    SetSuggestionAdapterTask(FileRenameThread filerenamethread)
    {
        owner = filerenamethread;
    }

    public final void run()
    {
        AEditor.inputField.setAdapter(new ArrayAdapter(AEditor.instance, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.layout.simple_dropdown_item_1line : R.layout.item_auto, DownloadManager.getSuggestions()));
        AEditor.inputField.setText(AEditor.inputField.getText());
        AEditor.inputField.setSelection(AEditor.inputField.length());
    }

    final FileRenameThread owner;
}

/*
 * Fills the editor's input field on the UI thread. It prepares the suggestions and attaches them
 * as the field's dropdown, then shows the source URL with the cursor placed after its last
 * character.
 */
package com.elletor.idm.download;

import android.os.Build;
import android.widget.ArrayAdapter;

import com.elletor.idm.download.core.DownloadManager;

final class AEditorSetupTask implements Runnable {
	private final AEditor editor;

	AEditorSetupTask(AEditor aeditor) {
		super();
		editor = aeditor;
	}

	public final void run() {
        AEditor.prepareSuggestions();
        // Below Honeycomb the app's own row layout is used instead of the platform one-line
        // dropdown item.
        AEditor.inputField.setAdapter(new ArrayAdapter<String>(AEditor.instance,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.layout.drop_down_list
                        : android.R.layout.simple_dropdown_item_1line,
                DownloadManager.getSuggestions()));

        AEditor.inputField.setText(AEditor.sourceUrl.substring(0));
        AEditor.inputField.setSelection(AEditor.inputField.length());
	}
}

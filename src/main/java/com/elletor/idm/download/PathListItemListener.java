/*
 * Handles a pick from APath's option list. The entry matching a given string resource, ignoring
 * case, opens option dialog 2. Any other entry becomes the saved path and sets the current
 * directory.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class PathListItemListener implements AdapterView.OnItemClickListener {
	
	final APath pathActivity;
	private final String[] pathOptions;
	
	PathListItemListener(APath activity, String[] options) {
		pathActivity = activity;
		pathOptions = options;
	}
	
	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
		DialogHolder.dismiss();
		
		// The list's strings and the positions the adapter reports must line up, since the
		// position indexes pathOptions directly.
		if (pathOptions[paramInt].compareToIgnoreCase(AppUtils
				.getString(2131230775)) == 0) {
			pathActivity.showOptionsDialog(2);
		} else {
			pathActivity.savedPath = pathActivity
					.buildFullPath(pathOptions[paramInt]);
			
			// The dirFromPath flag is true only when catsFlagValue is exactly 4 characters. The
			// folder is created before the list refresh.
			APath.currentDir = AppUtils.dirFromPath(
					pathActivity.catsFlagValue.length() != 0
							&& pathActivity.catsFlagValue.length() == 4,
					pathActivity.savedPath);
			
			new File(APath.currentDir).mkdirs();
			pathActivity.refreshList();
		}
	}
}

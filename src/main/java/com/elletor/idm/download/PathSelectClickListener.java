/*
 * Confirms the directory now shown in APath and sends it to whichever screen asked for it, then
 * closes APath 50 ms later.
 */
package com.elletor.idm.download;

import android.view.View;

final class PathSelectClickListener implements View.OnClickListener {
	
	final APath pathActivity;
	
	PathSelectClickListener(APath activity) {
		pathActivity = activity;
	}
	
	private static final int HANDLER_DELAY_MS = 50;
	
	@Override
	public final void onClick(View paramView) {
		pathActivity.savedPath = pathActivity
				.buildFullPath(APath.currentDir);
		// Standalone mode stores the directory as the default DOWN_DIRS. Otherwise the path is
		// remembered in REME_PATH only when remeFlag is on and catsFlagValue is non-empty, and it
		// then goes to AEditor in editor mode or to ASite otherwise.
		if (APath.standalone) {
			Pref.downDirs = APath.currentDir.substring(0);
			AppUtils.prefsEditor().putString("DOWN_DIRS", Pref.downDirs).commit();
		} else {
			if (!Pref.remeFlag || pathActivity.catsFlagValue.length() == 0) {
			} else {
				Pref.remePath = APath.currentDir.substring(0);
				AppUtils.prefsEditor().putString("REME_PATH", Pref.remePath).commit();
			}
			
			if (APath.editorMode) {
				AEditor.savePath = pathActivity.savedPath.substring(0);
				AEditor.catsFlagText = pathActivity.catsFlagValue.substring(0);
			} else {
				ASite.siteDir = APath.currentDir.substring(0);
			}
		}
		
		pathActivity.applyPathChange();
		paramView.postDelayed(new PathSelectFinishRunnable(this), HANDLER_DELAY_MS);
	}
}

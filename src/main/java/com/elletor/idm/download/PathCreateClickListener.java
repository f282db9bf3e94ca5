/*
 * Resets APath's current directory to AppUtils.sdRoot, creates it if missing, then refreshes the
 * listing and asks DownloadManager to rescan.
 */
package com.elletor.idm.download;

import android.view.View;

import com.elletor.idm.download.core.DownloadManager;

import java.io.File;

final class PathCreateClickListener implements View.OnClickListener {
	
	final APath pathActivity;
	
	PathCreateClickListener(APath activity) {
		pathActivity = activity;
	}
	
	@Override
	public final void onClick(View paramView) {
		APath.currentDir = AppUtils.sdRoot.substring(0);
		new File(APath.currentDir).mkdirs();
		
		pathActivity.refreshList();
		DownloadManager.rescan();
	}
}

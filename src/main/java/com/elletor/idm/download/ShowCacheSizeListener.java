/*
 * Dismisses the dialog and shows a toast with a label followed by the formatted total size of the
 * cache directory's parent, the app's data folder.
 */
package com.elletor.idm.download;

import android.content.DialogInterface;

import com.elletor.idm.download.core.FileUtils;

final class ShowCacheSizeListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface d, int id) {
		DialogHelper.dismissDialog();
		AppUtils.showToast(AppUtils.getString(2131230805) + " " + AppUtils.formatSize(FileUtils.getSize(AppUtils.appContext.getCacheDir().getParentFile())));
	}
}

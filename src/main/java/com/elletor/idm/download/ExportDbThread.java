/*
 * Asks DownloadQueue.instance to export to a .db file, named by a string resource, inside the
 * Pref.dataImp1 folder, then toasts success or failure.
 */
package com.elletor.idm.download;

final class ExportDbThread extends Thread {
    final ExportDbClickListener owner;

    ExportDbThread(ExportDbClickListener listener) {
        owner = listener;
    }

    public final void run() {
        if (DownloadQueue.instance.exportDb(Pref.dataImp1 + "/" + AppUtils.getString(2131231086) + ".db")) {
            AppUtils.showToast(2131230905);
        } else {
            AppUtils.showToast(2131230907);
        }
    }
}

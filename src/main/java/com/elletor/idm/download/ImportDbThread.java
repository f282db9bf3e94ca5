/*
 * Asks DownloadQueue.instance to import from the very .db path ExportDbThread writes under
 * Pref.dataImp1, then toasts success or failure.
 */
package com.elletor.idm.download;

final class ImportDbThread extends Thread {
    final ImportDbClickListener owner;

    ImportDbThread(ImportDbClickListener listener) {
        owner = listener;
    }

    public final void run() {
        if (DownloadQueue.instance.importDb(Pref.dataImp1 + "/" + AppUtils.getString(2131231086) + ".db")) {
            AppUtils.showToast(2131230906);
        } else {
            AppUtils.showToast(2131230908);
        }
    }
}

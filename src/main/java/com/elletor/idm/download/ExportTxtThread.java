/*
 * Asks DownloadQueue.instance to export to a .txt file, named by a string resource, inside the
 * Pref.dataImp0 folder, then toasts success or failure.
 */
package com.elletor.idm.download;

final class ExportTxtThread extends Thread {
    final ExportTxtClickListener owner;

    ExportTxtThread(ExportTxtClickListener listener) {
        owner = listener;
    }

    public final void run() {
        if (DownloadQueue.instance.exportTxt(Pref.dataImp0 + "/" + AppUtils.getString(2131231086) + ".txt")) {
            AppUtils.showToast(2131230906);
        } else {
            AppUtils.showToast(2131230908);
        }
    }
}

/*
 * Asks DownloadQueue.instance to export to the same .xml path ImportXmlThread reads, in the
 * Pref.dataImp2 folder, then toasts success or failure.
 */
package com.elletor.idm.download;

final class ExportXmlThread extends Thread {
    final ExportXmlClickListener owner;

    ExportXmlThread(ExportXmlClickListener listener) {
        owner = listener;
    }

    public final void run() {
        if (DownloadQueue.instance.exportXml(Pref.dataImp2 + "/" + AppUtils.getString(2131231086) + ".xml")) {
            AppUtils.showToast(2131230905);
        } else {
            AppUtils.showToast(2131230907);
        }
    }
}

/*
 * Imports from the same .xml path ExportXmlThread writes, toasts the result, and on success alone
 * passes the owning Pref to Pref.afterXmlImport.
 */
package com.elletor.idm.download;

final class ImportXmlThread extends Thread {
    final ImportXmlClickListener owner;

    ImportXmlThread(ImportXmlClickListener listener) {
        owner = listener;
    }

    public final void run() {
        if (DownloadQueue.instance.importXml(Pref.dataImp2 + "/" + AppUtils.getString(2131231086) + ".xml")) {
            AppUtils.showToast(2131230906);
            Pref.afterXmlImport(owner.pref);
            return;
        }
        AppUtils.showToast(2131230908);
    }
}

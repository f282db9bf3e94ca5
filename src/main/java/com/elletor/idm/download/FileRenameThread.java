/*
 * Renames a download's file on a background thread and keeps item.path pointing at whichever name
 * is on disk. When done it posts SetSuggestionAdapterTask to AEditor's handler after 100 ms.
 */
package com.elletor.idm.download;

import java.io.File;

import com.elletor.idm.download.core.DownloadItem;

final class FileRenameThread extends Thread {
    final AEditor editor;
    private final DownloadItem item;
    private final String newName;
    private final String oldName;

    FileRenameThread(AEditor editor, DownloadItem item, String oldName, String newName) {
        super();
        this.editor = editor;
        this.item = item;
        this.oldName = oldName;
        this.newName = newName;
    }

    public final void run() {
        // An empty path skips the rename but still posts the follow-up task.
        if (this.item.path.length() != 0) {
            // The directory is everything before the last slash, e.g. /sdcard/a/x.bin gives
            // /sdcard/a.
            String substring = this.item.path.substring(0, this.item.path.lastIndexOf("/"));
            String str = substring + "/" + this.oldName;
            String str2 = substring + "/" + this.newName;
            File file = new File(str);
            File file2 = new File(str2);
            // length() is 0 for a missing or empty file, so no rename is tried and the path keeps
            // the old name.
            if (file.length() == 0) {
                this.item.path = str.substring(0);
            } else if (file.renameTo(file2)) {
                // For state 2, updateMedia gets the item with the old path and false, then with
                // the new path and true; it takes only the item, so path is set before each call.
                if (this.item.state == 2) {
                    this.item.path = str.substring(0);
                    AppUtils.updateMedia(this.item, false);
                    this.item.path = str2.substring(0);
                    AppUtils.updateMedia(this.item, true);
                } else {
                    this.item.path = str2.substring(0);
                }
            } else {
                this.item.path = str.substring(0);
                // If renameTo fails, the path stays on the old name and restore gets the item's
                // url and the old name.
                this.item.restore(this.item.url, this.oldName);
            }
        }
        AEditor.handler.postDelayed(new SetSuggestionAdapterTask(this), 100);
    }
}

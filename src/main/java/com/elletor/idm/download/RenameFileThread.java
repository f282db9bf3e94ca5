/*
 * Renames AEditor.currentFile to the given path on its own thread and, only when renameTo
 * succeeds, posts an EditorRefreshRunnable to AEditor.handler 100 ms later.
 */
package com.elletor.idm.download;

import java.io.File;

final class RenameFileThread extends Thread {
    final AEditor editor;
    private final String newPath;

    RenameFileThread(AEditor aeditor, String filename) {
        editor = aeditor;
        newPath = filename;
    }

    public final void run() {
        if (AEditor.currentFile.renameTo(new File(newPath))) {
            AEditor.handler.postDelayed(new EditorRefreshRunnable(this), 100);
        }
    }
}

/*
 * Like MainRefreshTask, it calls Main.refreshList when run, so a refresh can be queued as a
 * Runnable.
 */
package com.elletor.idm.download;

final class MainRefreshTaskDelayed implements Runnable {
    final Main owner;

    MainRefreshTaskDelayed(Main owner) {
        this.owner = owner;
    }

    public final void run() {
        Main.refreshList();
    }
}

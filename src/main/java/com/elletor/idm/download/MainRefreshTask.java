/*
 * Calls Main.refreshList when run, so a list refresh can be scheduled as a Runnable.
 */
package com.elletor.idm.download;

final class MainRefreshTask implements Runnable {
    final Main owner;

    MainRefreshTask(Main owner) {
        this.owner = owner;
    }

    public final void run() {
        Main.refreshList();
    }
}

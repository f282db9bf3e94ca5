/*
 * Closes the navigation drawer when run, and does nothing if Main has no drawer layout.
 */
package com.elletor.idm.download;

final class DrawerSyncTask implements Runnable {
    DrawerSyncTask() {
    }

    public final void run() {
        if (Main.drawerLayout != null) {
            Main.drawerLayout.closeDrawer(Main.drawerView);
        }
    }
}

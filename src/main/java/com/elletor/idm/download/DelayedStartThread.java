/*
 * Runs on its own thread: it waits 800 ms through AppUtils.sleep and then sets Pref.wifiFlag to
 * true.
 */
package com.elletor.idm.download;

final class DelayedStartThread extends Thread {
    final Back service;

    DelayedStartThread(Back back) {
        this.service = back;
    }

    @Override
    public final void run() {
        AppUtils.sleep(800L);
        Pref.wifiFlag = true;
    }
}

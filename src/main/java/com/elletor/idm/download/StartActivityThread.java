/*
 * Pauses 100 ms on its own thread, then starts the given intent from the application context.
 * FLAG_ACTIVITY_NEW_TASK is added to the held intent because that context is not an activity, and
 * any failure is ignored.
 */
package com.elletor.idm.download;

import android.content.Intent;

final class StartActivityThread extends Thread {
    private final Intent intent;

    StartActivityThread(Intent intent2) {
        this.intent = intent2;
    }

    @Override
    public final void run() {
        AppUtils.sleep(100L);
        try {
            AppUtils.appContext.startActivity(this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable th) {
        }
    }
}

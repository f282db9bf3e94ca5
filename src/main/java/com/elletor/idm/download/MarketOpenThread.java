package com.elletor.idm.download;

import android.content.Intent;
import android.net.Uri;

final class MarketOpenThread extends Thread {
    private final int urlResId = 2131231085;

    MarketOpenThread() {
    }

    @Override
    public final void run() {
        String url = AppUtils.getString(this.urlResId);
        AppUtils.sleep(100L);
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
            // context, not from an activity.
            AppUtils.appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable th) {
            try {
                AppUtils.appContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.replace("market://", "https://play.google.com/store/apps/"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Throwable th2) {
            }
        }
    }
}

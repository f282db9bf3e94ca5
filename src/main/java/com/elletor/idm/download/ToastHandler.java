/*
 * Shows each received message as a short toast on the handler's thread. The toast text is the
 * "text" string from the message's data bundle, prefixed by a string resource and ": ". A message
 * without that key shows "null", because string concatenation turns the missing value into that
 * word.
 */
package com.elletor.idm.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    ToastHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {
        String text = msg.getData().getString("text");
        try {
            Toast.makeText(AppUtils.appContext, AppUtils.getString(2131231086) + ": " + text, Toast.LENGTH_SHORT).show();
        } catch (Throwable th) {
        }
    }
}

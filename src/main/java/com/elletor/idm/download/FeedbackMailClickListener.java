/*
 * On preference click, opens a SENDTO mailto intent addressed to a string resource, with a subject
 * made of another resource, a space and AppUtils.getVersionInfo(), then reports the click handled.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class FeedbackMailClickListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    FeedbackMailClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final boolean onPreferenceClick(Preference arg0) {
        Intent it = new Intent("android.intent.action.SENDTO");
        it.setData(Uri.fromParts("mailto", AppUtils.getString(2131231084), null));
        it.putExtra("android.intent.extra.SUBJECT", AppUtils.getString(2131231087) + " " + AppUtils.getVersionInfo());
        AppUtils.startActivity(it);
        return true;
    }
}

/*
 * Handles a preference click by asking DialogHelper to show prompt dialog 6, then reports the
 * click as handled.
 */
package com.elletor.idm.download;

import android.preference.Preference;

final class ClearCachePromptListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    ClearCachePromptListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final boolean onPreferenceClick(Preference arg0) {
        DialogHelper.showPromptDialog(6);
        return true;
    }
}

/*
 * Handles a preference click by asking DialogHelper to show prompt dialog 5, then reports the
 * click as handled.
 */
package com.elletor.idm.download;

import android.preference.Preference;

final class ClearSettingsPromptListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    ClearSettingsPromptListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final boolean onPreferenceClick(Preference arg0) {
        DialogHelper.showPromptDialog(5);
        return true;
    }
}

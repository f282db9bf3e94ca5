package com.elletor.idm.download;

import android.preference.Preference;

final class SettingsPage6ClickListener implements Preference.OnPreferenceClickListener {
    final Pref pref;

    SettingsPage6ClickListener(Pref prefActivity) {
        pref = prefActivity;
    }

    public final boolean onPreferenceClick(Preference arg0) {
        // The number picks which prompt DialogHelper opens; true marks the click handled.
        DialogHelper.showPromptDialog(6);
        return true;
    }
}

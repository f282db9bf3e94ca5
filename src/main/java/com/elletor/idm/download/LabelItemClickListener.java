/*
 * Closes the SiteDialogs dialog and fills ASite.userAgentEdit from the tapped row of the
 * user-agent list. Row 0 takes AppUtils.defaultUserAgent(), row 6 takes Pref.downCustom, and any
 * other row takes the AppUtils.userAgents entry at the same index.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

final class LabelItemClickListener implements AdapterView.OnItemClickListener {
    LabelItemClickListener() {
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SiteDialogs.dismiss();
        if (position == 0) {
            ASite.userAgentEdit.setText(AppUtils.defaultUserAgent());
        } else if (position == 6) {
            ASite.userAgentEdit.setText(Pref.downCustom);
        } else {
            ASite.userAgentEdit.setText(AppUtils.userAgents[position]);
        }
    }
}

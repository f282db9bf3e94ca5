/*
 * Handles a tap in the host list that SiteDialogs shows. It closes that dialog and writes the
 * tapped string, taken from the array given at construction, into ASite.siteNameEdit.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.AdapterView;

final class ArrayItemClickListener implements AdapterView.OnItemClickListener {
    private final String[] items;

    ArrayItemClickListener(String[] strArr) {
        this.items = strArr;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SiteDialogs.dismiss();
        if (position >= 0 || position < this.items.length) {
            ASite.siteNameEdit.setText(this.items[position]);
        }
    }
}

/*
 * Closes the ASite screen on click by posting a FinishRunnable to the clicked view with a 50 ms
 * delay, so finish runs after the click handler has returned.
 */
package com.elletor.idm.download;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final ASite owner;

    FinishClickListener(ASite site) {
        this.owner = site;
    }

    @Override
    public final void onClick(View v) {
        v.postDelayed(new FinishRunnable(this), 50);
    }
}

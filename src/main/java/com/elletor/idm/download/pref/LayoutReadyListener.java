/*
 * Runs after the first layout pass of a ColorPickerLayout, when measured sizes exist, to place
 * both cursors, then unregisters itself so later layouts leave them alone.
 */
package com.elletor.idm.download.pref;

import android.view.ViewTreeObserver;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ColorPickerLayout owner;

    LayoutReadyListener(ColorPickerLayout owner) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onGlobalLayout() {
        this.owner.updateHueCursor();
        this.owner.updateSatValCursor();
        this.owner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}

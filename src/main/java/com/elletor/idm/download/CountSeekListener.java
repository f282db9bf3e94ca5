/*
 * Maps the thread seek bar to ASite.threadCount as progress plus one, so position 0 means 1 and
 * the bar never yields 0. It writes ": n" to the owner's label. It calls markChanged only when the
 * value differs from lastThreadCount, which then takes the new value.
 */
package com.elletor.idm.download;

import android.widget.SeekBar;

final class CountSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ASite owner;

    CountSeekListener(ASite site) {
        this.owner = site;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ASite.threadCount = progress + 1;
        this.owner.threadLabel.setText(": " + ASite.threadCount);
        if (ASite.threadCount != ASite.lastThreadCount) {
            this.owner.markChanged();
        }
        ASite.lastThreadCount = ASite.threadCount;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Maps the parts seek bar to ASite.chunkCount as progress plus one, so position 0 means 1 part. It
 * writes ": n" to the owner's label. It calls markChanged only when the value differs from
 * lastChunkCount, which then takes the new value.
 */
package com.elletor.idm.download;

import android.widget.SeekBar;

final class PartsSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ASite owner;

    PartsSeekListener(ASite site) {
        this.owner = site;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ASite.chunkCount = progress + 1;
        this.owner.chunkLabel.setText(": " + ASite.chunkCount);
        if (ASite.chunkCount != ASite.lastChunkCount) {
            this.owner.markChanged();
        }
        ASite.lastChunkCount = ASite.chunkCount;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

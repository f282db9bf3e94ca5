/*
 * Maps the speed seek bar to ASite.speedLimit as progress plus 16 and updates the label. It calls
 * markChanged only when the value differs from lastSpeedLimit, and then stores it there.
 */
package com.elletor.idm.download;

import android.widget.SeekBar;

final class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ASite owner;

    SpeedSeekListener(ASite site) {
        this.owner = site;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ASite.speedLimit = progress + 16;
        // Progress 0 gives 16, formatted through AppUtils.formatSpeed; progress 945 gives 961,
        // which is labelled "MAX".
        this.owner.speedLabel.setText(": " + (ASite.speedLimit == 961 ? "MAX" : AppUtils.formatSpeed(ASite.speedLimit)));
        if (ASite.speedLimit != ASite.lastSpeedLimit) {
            this.owner.markChanged();
        }
        ASite.lastSpeedLimit = ASite.speedLimit;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}

/*
 * Starts playback as soon as the MediaPlayer reports that it is prepared. Any exception from
 * start, such as one from a player in the wrong state, is ignored.
 */
package com.elletor.idm.download;

import android.media.MediaPlayer;

public final class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener {
    public PlayOnPreparedListener() {
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
        } catch (Throwable th) {
        }
    }
}

/*
 * Adapts AppBrain banner callbacks to AdEventListener: a successful load runs onAdLoaded, a failed
 * one does nothing, and the no-argument callback runs onAdLeftApplication.
 */
package com.elletor.idm.download;

import com.appbrain.r;

final class AppBrainEventListener implements r {
    final AdEventListener listener;

    AppBrainEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public final void a(boolean loadSuccess) {
        if (loadSuccess) {
            this.listener.onAdLoaded();
        }
    }

    public final void a() {
        this.listener.onAdLeftApplication();
    }
}

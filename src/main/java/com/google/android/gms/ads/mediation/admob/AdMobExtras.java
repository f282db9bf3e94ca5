/*
 * Wraps a copy of the given bundle, or null, as network extras, so later changes the caller makes
 * to the original do not reach it.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.ads.mediation.NetworkExtras;

@Deprecated
public final class AdMobExtras implements NetworkExtras {

    private final Bundle extras;

    public AdMobExtras(final Bundle extras) {
        this.extras = (extras != null ? new Bundle(extras) : null);
    }

    public final Bundle getExtras() {
        return this.extras;
    }
}

/*
 * Creates and requests Main's banner ad. It estimates the screen diagonal in inches from
 * ViewHolder sizes; from 6 inches up it builds a new AdView sized to the width and nests it in the
 * layout's adView, and below that it uses the layout's view directly. It then attaches
 * AdEventListener and starts the load.
 */
package com.elletor.idm.download;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

final class AdSetupTask implements Runnable {
    final Main owner;

    AdSetupTask(Main owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.adView = (AdView) this.owner.findViewById(R.id.adView);
        // screen diagonal in inches
        float dpi = ViewHolder.density * 160.0f;
        double diagonal = Math.sqrt(Math.pow(ViewHolder.barWidth / dpi, 2.0d) + Math.pow(ViewHolder.itemHeight / dpi, 2.0d));
        if (diagonal >= 6.0d) {
            try {
                this.owner.adView = new AdView(Main.instance);
                // A leaderboard needs 8 inches and 728 dp of width; otherwise at least 468 dp
                // gives a full banner and less gives a standard banner.
                if (diagonal >= 8.0d && ((float) ViewHolder.barWidth) >= 728.0f * ViewHolder.density) {
                    this.owner.adView.setAdSize(AdSize.LEADERBOARD);
                } else if (diagonal < 6.0d || ((float) ViewHolder.barWidth) < 468.0f * ViewHolder.density) {
                    this.owner.adView.setAdSize(AdSize.BANNER);
                } else {
                    this.owner.adView.setAdSize(AdSize.FULL_BANNER);
                }
                this.owner.adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                ((AdView) this.owner.findViewById(R.id.adView)).addView(this.owner.adView);
            } catch (Throwable th) {
                // On any failure the layout's own AdView is used instead.
                this.owner.adView = (AdView) this.owner.findViewById(R.id.adView);
            }
        }
        this.owner.adView.setAdListener(new AdEventListener(this));
        try {
            this.owner.fallbackShown = false;
            this.owner.adView.loadAd(new AdRequest.Builder().build());
        } catch (Throwable th2) {
            // A failed request leaves adView null.
            this.owner.adView = null;
        }
    }
}

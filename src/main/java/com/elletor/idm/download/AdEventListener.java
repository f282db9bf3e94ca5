/*
 * Reacts to events of the banner set up by AdSetupTask. A failed load adds an AppBrain banner at
 * most once per request, guarded by owner.fallbackShown, which AdSetupTask resets before each
 * load. A successful load shows the ad container, lays out the content around the bottom panel and
 * counts loads in preferences. Leaving the app through the ad counts clicks, steps a countdown and
 * sends timing and event hits to Google Analytics.
 */
package com.elletor.idm.download;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

final class AdEventListener extends AdListener {
    final AdSetupTask setupTask;

    AdEventListener(AdSetupTask setupTask) {
        this.setupTask = setupTask;
    }

    public final void onAdFailedToLoad(int errorCode) {
        // The flag is set before addView, so even if adding the view throws, later failures add no
        // second banner.
        if (!this.setupTask.owner.fallbackShown) {
            try {
                AppBrainBanner appBrainBanner = new AppBrainBanner(Main.instance);
                // AppBrain callbacks come back into this listener's onAdLoaded and
                // onAdLeftApplication through AppBrainEventListener.
                appBrainBanner.a(new AppBrainEventListener(this));
                this.setupTask.owner.fallbackShown = true;
                this.setupTask.owner.adContainer.addView(appBrainBanner);
                if (this.setupTask.owner.adView != null) {
                    this.setupTask.owner.adView.setVisibility(View.GONE);
                }
            } catch (Throwable th) {
            }
        }
    }

    public final void onAdLoaded() {
        if (this.setupTask.owner.adContainer != null) {
            this.setupTask.owner.adContainer.setVisibility(View.VISIBLE);
            // With a bottom panel, the content is placed above LinearLayout1.
            if (!(Main.bottomPanel == null || this.setupTask.owner.contentView == null)) {
                ((RelativeLayout.LayoutParams) this.setupTask.owner.contentView.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.LinearLayout1);
            }
            SharedPreferences h = AppUtils.getPreferences();
            // A missing key reads as 0, so the first load stores 1; commit writes synchronously.
            h.edit().putInt("BANNER_LOADS", h.getInt("BANNER_LOADS", 0) + 1).commit();
        }
    }

    public final void onAdLeftApplication() {
        SharedPreferences h = AppUtils.getPreferences();
        h.edit().putInt("BANNER_CLICKS", h.getInt("BANNER_CLICKS", 0) + 1).commit();
        // BANNER_COUNT counts down from a default of 8: with 1 stored, i becomes 0, so the count
        // goes back to 8 and BANNER_EVERY gets the current time in milliseconds.
        int i = h.getInt("BANNER_COUNT", 8) - 1;
        if (i == 0) {
            h.edit().putInt("BANNER_COUNT", 8).putLong("BANNER_EVERY", System.currentTimeMillis()).commit();
        } else {
            h.edit().putInt("BANNER_COUNT", i).commit();
        }
        try {
            PackageInfo packageInfo = AppUtils.appContext.getPackageManager().getPackageInfo(AppUtils.appContext.getPackageName(), 0);
            Tracker newTracker = GoogleAnalytics.getInstance(AppUtils.appContext).newTracker("UA-00000000-0");
            // The timing value is the milliseconds since first install divided by 86400; any
            // failure in this block is swallowed.
            newTracker.send(new HitBuilders.TimingBuilder().setCategory("Clicks").setVariable("Banner").setLabel(packageInfo.versionName).setValue((System.currentTimeMillis() - packageInfo.firstInstallTime) / 86400).build());
            newTracker.send(new HitBuilders.EventBuilder().setCategory("Clicks").setAction("Banner").setLabel(packageInfo.versionName).build());
            GoogleAnalytics.getInstance(AppUtils.appContext).dispatchLocalHits();
        } catch (Throwable th) {
        }
    }
}

/*
 * Reacts to each edit of the site-name field by looking the trimmed name up in SiteRegistry. With
 * no entry, only the favorite button icon changes. With an entry, the icon and ASite.changed show
 * whether the entry's host equals the name ignoring case. The entry's settings are then loaded
 * into ASite's static fields, and onResume redraws the screen.
 */
package com.elletor.idm.download;

import android.text.Editable;
import android.text.TextWatcher;

import com.elletor.idm.download.downloadqueue.SiteRegistry;

final class IconUpdateWatcher implements TextWatcher {
    final ASite owner;

    IconUpdateWatcher(ASite site) {
        this.owner = site;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        ASite.siteName = s.toString().trim();
        ASite.currentSite = SiteRegistry.find(ASite.siteName);
        if (ASite.currentSite == null) {
            // Each drawable here is picked by whether Pref.themeColor is nonzero.
            this.owner.favoriteButton.setImageResource(Pref.themeColor != 0 ? 2130837593 : 2130837592);
            return;
        }
        if (ASite.currentSite.host.compareToIgnoreCase(ASite.siteName) == 0) {
            this.owner.favoriteButton.setImageResource(Pref.themeColor != 0 ? 2130837625 : 2130837624);
            ASite.changed = false;
        } else {
            this.owner.favoriteButton.setImageResource(Pref.themeColor != 0 ? 2130837593 : 2130837592);
            ASite.changed = true;
        }
        ASite.defaultUserAgent = ASite.currentSite.userAgent.substring(0);
        ASite.defaultDir = ASite.currentSite.dir.substring(0);
        // The entry's loads field feeds the thread count, and its threads field feeds the chunk
        // count.
        ASite.lastThreadCount = ASite.currentSite.loads;
        ASite.lastChunkCount = ASite.currentSite.threads;
        ASite.lastSpeedLimit = ASite.currentSite.speed;
        // A stored speed of 0 falls back to the global value from Pref.getSpeed.
        if (ASite.lastSpeedLimit == 0) {
            ASite.lastSpeedLimit = Pref.getSpeed();
        }
        // Current values are set equal to their baselines. The seek-bar and text listeners call
        // markChanged only on a difference from the baseline, so they see no difference for these
        // loaded values.
        ASite.userAgent = ASite.defaultUserAgent.substring(0);
        ASite.siteDir = ASite.defaultDir.substring(0);
        ASite.threadCount = ASite.lastThreadCount;
        ASite.chunkCount = ASite.lastChunkCount;
        ASite.speedLimit = ASite.lastSpeedLimit;
        this.owner.onResume();
    }
}

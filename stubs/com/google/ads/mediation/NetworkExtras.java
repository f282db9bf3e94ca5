/* Stand-in for the Google Mobile Ads SDK (not part of this build): marker type. */
package com.google.ads.mediation;

public interface NetworkExtras {
}

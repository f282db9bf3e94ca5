/* Stand-in for the Google Mobile Ads SDK (not part of this build). */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(), FULL_BANNER = new AdSize(), LEADERBOARD = new AdSize();

	private AdSize() {
	}
}

/* Stand-in for the Google Mobile Ads SDK (not part of this build): only the type names used. */
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
	public abstract static class Image {
	}
}

/* Stand-in for the Google Mobile Ads SDK (not part of this build): only the type name used. */
package com.google.android.gms.ads.mediation;

public abstract class NativeAdMapper {
}

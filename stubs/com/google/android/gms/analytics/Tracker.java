/* Stand-in for Google Analytics (not part of this build): sends nothing. */
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {
	public void send(Map<String, String> hit) {
	}
}

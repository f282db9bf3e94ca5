/* Stand-in for the AppBrain SDK (not part of this build): its banner listener, under the SDK's own short names. */
package com.appbrain;

public interface r {
	/** A banner request ended; adAvailable tells whether it shows an ad. */
	void a(boolean adAvailable);

	/** The banner was clicked. */
	void a();
}

/* Stand-in for the AppBrain SDK (not part of this build): the banner stays empty and reports no ad. */
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AppBrainBanner extends FrameLayout {
	public AppBrainBanner(Context context) {
		super(context);
	}

	/** Sets the banner listener, which is then told, on the main thread, that no ad came. */
	public void a(final r listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.a(false);
			}
		});
	}
}

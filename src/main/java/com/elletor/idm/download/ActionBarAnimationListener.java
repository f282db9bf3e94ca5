/*
 * Shows the shared selection bar once the animation it listens to ends. Start and repeat events do
 * nothing, and the stored callback is not read here.
 */
package com.elletor.idm.download;

import android.view.View;
import android.view.animation.Animation;

final class ActionBarAnimationListener implements Animation.AnimationListener {
	final WebActionModeCallback callback;

	ActionBarAnimationListener(WebActionModeCallback wamc) {
		callback = wamc;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		Web.selectionBar.setVisibility(View.VISIBLE);
	}

}

/*
 * Reveals the shared bottom panel once the panel animation ends; ActionModeCallback installs this
 * listener when panel animation is on, so the panel stays hidden while it plays.
 */
package com.elletor.idm.download;

import android.view.View;
import android.view.animation.Animation;

final class ActionModeAnimationListener implements Animation.AnimationListener {
    final ActionModeCallback owner;

    ActionModeAnimationListener(ActionModeCallback owner) {
        this.owner = owner;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        Main.bottomPanel.setVisibility(View.VISIBLE);
    }
}

/*
 * Gives a view focus on touch down or release when it lacks focus. Any error from requestFocus is
 * swallowed.
 */
package com.elletor.idm.download;

import android.view.MotionEvent;
import android.view.View;

final class FocusOnTouchListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (view != null && !view.hasFocus())
				try {
					view.requestFocus();
				} catch (Throwable t) {
				}
			break;
		}
		// Returning false leaves the touch to the view's own handling.
		return false;
	}
}

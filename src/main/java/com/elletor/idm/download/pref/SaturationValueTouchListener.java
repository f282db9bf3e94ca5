/*
 * Turns touches on the saturation/value square into saturation (left to right) and value (top to
 * bottom) of a ColorPickerLayout. It then moves the cursor, recolours the preview and notifies any
 * listener.
 */
package com.elletor.idm.download.pref;

import android.view.MotionEvent;
import android.view.View;

final class SaturationValueTouchListener implements View.OnTouchListener {
    final ColorPickerLayout owner;

    SaturationValueTouchListener(ColorPickerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Other actions, such as cancel, are not consumed.
        if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Touches outside the square are clamped to its edges, so dragging past it pins saturation
        // or value at 0 or 1.
        if (x < 0.0f) {
            x = 0.0f;
        }
        if (x > ((float) this.owner.satValView.getMeasuredWidth())) {
            x = (float) this.owner.satValView.getMeasuredWidth();
        }
        if (y < 0.0f) {
            y = 0.0f;
        }
        if (y > ((float) this.owner.satValView.getMeasuredHeight())) {
            y = (float) this.owner.satValView.getMeasuredHeight();
        }
        // For example, a 200x100 square touched at (50, 25) gives saturation 0.25 and value 0.75.
        this.owner.setSaturation((1.0f / ((float) this.owner.satValView.getMeasuredWidth())) * x);
        this.owner.setValue(1.0f - ((1.0f / ((float) this.owner.satValView.getMeasuredHeight())) * y));
        this.owner.updateSatValCursor();
        this.owner.previewView.setBackgroundColor(this.owner.getColor());
        if (this.owner.listener != null) {
            this.owner.listener.onColorChanged(this.owner.getColor());
        }
        return true;
    }
}

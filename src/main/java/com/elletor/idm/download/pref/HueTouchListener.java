/*
 * Turns touches on the hue strip of a ColorPickerLayout into a hue. It then pushes that hue into
 * the layout, the saturation/value square, the hue cursor, the preview and any change listener.
 */
package com.elletor.idm.download.pref;

import android.view.MotionEvent;
import android.view.View;

final class HueTouchListener implements View.OnTouchListener {
    final ColorPickerLayout owner;

    HueTouchListener(ColorPickerLayout owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN, UP and MOVE are handled; other actions are not consumed.
        if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        float y = event.getY();
        if (y < 0.0f) {
            y = 0.0f;
        }
        // A touch below the strip is pulled just inside it, which gives a hue just above 0.
        if (y > ((float) this.owner.hueView.getMeasuredHeight())) {
            y = ((float) this.owner.hueView.getMeasuredHeight()) - 0.001f;
        }
        // Hue falls from 360 at the top to 0 at the bottom. For example, with a height of 360, y
        // 90 gives 270, and the top's 360 wraps to 0.
        float hue = 360.0f - ((360.0f / ((float) this.owner.hueView.getMeasuredHeight())) * y);
        if (hue == 360.0f) {
            hue = 0.0f;
        }
        this.owner.setHue(hue);
        this.owner.satValView.setHue(this.owner.getHue());
        this.owner.updateHueCursor();
        this.owner.previewView.setBackgroundColor(this.owner.getColor());
        if (this.owner.listener != null) {
            this.owner.listener.onColorChanged(this.owner.getColor());
        }
        return true;
    }
}

/*
 * Paints the saturation-value square for the current hue in two passes over the whole view.
 */
package com.elletor.idm.download.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * Square of the picker: saturation grows to the right, value grows upwards, for one hue.
 */
final class SaturationValueView extends View {

	private final Paint paint = new Paint();
	private float hue;

	SaturationValueView(Context context) {
		super(context);
	}

	void setHue(float hue) {
		this.hue = hue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The first pass runs left to right, from white to the fully saturated hue.
		paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE,
				Color.HSVToColor(new float[] { hue, 1f, 1f }), Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
		// The second pass runs from transparent at the top to black at the bottom, darkening the
		// first.
		paint.setShader(new LinearGradient(0, 0, 0, h, 0, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, paint);
	}
}

/*
 * Builds the colour picker in code and keeps the chosen colour as hue, saturation and value
 * floats. setColor loads a colour into those floats and repaints the square and the preview. The
 * touch listeners write the floats back through the setters, and getColor turns them into an ARGB
 * int. The cursors move only in the two update methods, which read measured sizes.
 */
package com.elletor.idm.download.pref;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * HSV picker built in code: the saturation-value square, the hue bar (top 360, bottom 0), a
 * preview of the colour and a button for hex input.
 */
public class ColorPickerLayout extends LinearLayout {

	final ColorPickerPreference preference;
	final View hueView, previewView;
	final SaturationValueView satValView;
	private final View hueCursor, satValCursor;
	ColorChangeListener listener;
	private float hue, sat, val;

	ColorPickerLayout(Context context, ColorPickerPreference preference) {
		super(context);
		this.preference = preference;
		setOrientation(VERTICAL);
		// The density is truncated to a whole number, so 1.5 gives 1 and 2.75 gives 2. Every size
		// below is a multiple of it.
		int dp = (int) context.getResources().getDisplayMetrics().density;
		setPadding(16 * dp, 16 * dp, 16 * dp, 8 * dp);

		LinearLayout row = new LinearLayout(context);
		FrameLayout satFrame = new FrameLayout(context);
		satValView = new SaturationValueView(context);
		satFrame.addView(satValView);
		satValCursor = cursor(context, 12 * dp, 12 * dp);
		satFrame.addView(satValCursor);
		// Width 0 with weight 1 gives the square the space the hue bar and its margin leave. Both
		// are 200 dp tall, so cursor positions on the two line up.
		row.addView(satFrame, new LayoutParams(0, 200 * dp, 1f));

		FrameLayout hueFrame = new FrameLayout(context);
		hueView = new View(context);
		// From top to bottom the colours step from hue 360 down to 0 in 60-degree steps, which is
		// the mapping updateHueCursor uses.
		hueView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED }));
		hueFrame.addView(hueView);
		hueCursor = cursor(context, LayoutParams.MATCH_PARENT, 4 * dp);
		hueFrame.addView(hueCursor);
		LayoutParams hueParams = new LayoutParams(32 * dp, 200 * dp);
		hueParams.leftMargin = 16 * dp;
		row.addView(hueFrame, hueParams);
		addView(row);

		LinearLayout bottom = new LinearLayout(context);
		previewView = new View(context);
		LayoutParams previewParams = new LayoutParams(0, 40 * dp, 1f);
		previewParams.rightMargin = 16 * dp;
		bottom.addView(previewView, previewParams);
		Button hex = new Button(context);
		hex.setText(context.getString(2131230875));
		hex.setOnClickListener(new ShowHexInputClickListener(this));
		bottom.addView(hex);
		LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomParams.topMargin = 16 * dp;
		addView(bottom, bottomParams);

		hueView.setOnTouchListener(new HueTouchListener(this));
		satValView.setOnTouchListener(new SaturationValueTouchListener(this));
		getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
		setColor(preference.color);
	}

	private static View cursor(Context context, int width, int height) {
		View v = new View(context);
		GradientDrawable frame = new GradientDrawable();
		// The stroke is a quarter of the height and at least 1 px. The width can be MATCH_PARENT,
		// so it is not used here.
		frame.setStroke(Math.max(1, height / 4), Color.WHITE);
		frame.setColor(0x40000000);
		v.setBackground(frame);
		v.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		return v;
	}

	/**
	 * Moves the picker to color (0, transparent, shows as black in the square).
	 */
	void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		sat = hsv[1];
		val = hsv[2];
		satValView.setHue(hue);
		previewView.setBackgroundColor(color);
	}

	int getColor() {
		// HSVToColor gives full alpha, so setColor(0) followed by getColor() returns opaque black,
		// not 0.
		return Color.HSVToColor(new float[] { hue, sat, val });
	}

	void updateHueCursor() {
		float h = hueView.getMeasuredHeight();
		// For a 400 px bar, hue 90 centres the cursor at 400 - 100 = 300 px.
		hueCursor.setTranslationY(h - hue * h / 360f - hueCursor.getHeight() / 2f);
	}

	void updateSatValCursor() {
		// For a 400 px square, sat 0.5 and val 0.25 centre the cursor at x 200, y 300.
		satValCursor.setTranslationX(sat * satValView.getMeasuredWidth() - satValCursor.getWidth() / 2f);
		satValCursor.setTranslationY((1f - val) * satValView.getMeasuredHeight() - satValCursor.getHeight() / 2f);
	}

	float getHue() {
		return hue;
	}

	/**
	 * These setters only store the value; nothing is redrawn or moved here.
	 */
	void setHue(float hue) {
		this.hue = hue;
	}

	void setSaturation(float sat) {
		this.sat = sat;
	}

	void setValue(float val) {
		this.val = val;
	}
}

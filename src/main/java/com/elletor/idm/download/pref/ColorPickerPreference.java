package com.elletor.idm.download.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;

/**
 * Colour row: a click opens the picker (hue, saturation-value and hex input). The ARGB int is
 * stored under the key; 0 stands for transparent.
 */
public class ColorPickerPreference extends Preference implements ColorChangeListener, DialogInterface.OnClickListener {

	final Context context;
	String key;
	int color;
	ColorPickerLayout layout;

	public ColorPickerPreference(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		key = getKey();
		color = restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue;
		if (!restorePersistedValue) persistInt(color);
	}

	@Override
	protected void onClick() {
		layout = new ColorPickerLayout(context, this);
		layout.listener = this;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getTitle());
		builder.setView(layout);
		builder.setPositiveButton(2131230771, this);
		builder.setNegativeButton(2131230772, this);
		try {
			builder.show();
		} catch (Throwable e) {
		}
	}

	/**
	 * The picked colour is held until OK; cancel goes back to the stored one.
	 */
	@Override
	public void onColorChanged(int newColor) {
		color = newColor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			saveColor(key, color);
		} else {
			color = getPersistedInt(color);
		}
		layout = null;
	}

	/**
	 * Stores color under key and moves the open picker to it.
	 */
	void saveColor(String key, int color) {
		this.color = color;
		getSharedPreferences().edit().putInt(key, color).commit();
		if (layout != null) layout.setColor(color);
	}
}

package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elletor.idm.download.Pref;

/**
 * Colour row of the settings screen; the summary shows the colour as hex.
 */
public class Tones extends ColorPickerPreference {

	public Tones(Context context) {
		super(context);
	}

	public Tones add(PreferenceScreen screen, int titleRes, String key, int color) {
		setKey(key);
		setTitle(titleRes);
		setSummary(Pref.colorToString(color));
		setDefaultValue(color);
		screen.addPreference(this);
		return this;
	}

	/**
	 * Hides the soft keyboard of the hex input field.
	 */
	static void hideKeyboard(EditText text) {
		try {
			((InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(text.getWindowToken(), 0);
		} catch (Throwable e) {
		}
	}
}

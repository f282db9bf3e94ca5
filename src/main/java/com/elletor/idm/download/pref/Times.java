/*
 * A dialog row holding a 24-hour time as "HH:MM". The stored text is parsed into the picker, and
 * the picker is formatted back when OK is pressed.
 */
package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Time of day row; stored as "HH:MM" (24 h), which Deep splits on ':'.
 */
public class Times extends DialogPreference {

	private String value = "00:00";
	private TimePicker picker;

	public Times(Context context) {
		super(context, null);
	}

	public Times add(PreferenceScreen screen, int titleRes, String key, String value) {
		setKey(key);
		setTitle(titleRes);
		setDialogTitle(titleRes);
		setSummary(value);
		setDefaultValue(value);
		screen.addPreference(this);
		return this;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		value = restorePersistedValue ? getPersistedString(value) : (String) defaultValue;
		if (!restorePersistedValue) persistString(value);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true);
		int hour = 0, minute = 0;
		// Parsing is best effort. "7" keeps hour 7 and minute 0, and text that cannot be read
		// gives 00:00.
		try {
			String[] parts = value.split(":");
			hour = Integer.parseInt(parts[0]);
			minute = Integer.parseInt(parts[1]);
		} catch (Throwable e) {
		}
		picker.setHour(hour);
		picker.setMinute(minute);
		return picker;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && picker != null) {
			// Clearing focus commits any text still typed in the picker's fields before they are
			// read.
			picker.clearFocus();
			// Locale.US keeps ASCII digits, so 7 and 5 give "07:05".
			String v = String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
			if (callChangeListener(v)) {
				value = v;
				persistString(v);
			}
		}
	}
}

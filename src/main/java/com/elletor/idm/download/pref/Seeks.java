/*
 * A dialog row that maps the int range min..max onto a SeekBar running from 0 to max - min. The
 * value field seeds the bar each time the dialog view is built. On OK the bar's progress plus min
 * is stored, but only if the change listener accepts it.
 */
package com.elletor.idm.download.pref;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek bar row for an int from min to max; the raw value is stored under its key. Pref builds
 * the summary.
 */
public class Seeks extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private final int min, max;
	private int value;
	private SeekBar bar;
	private TextView label;

	public Seeks(Context context, int min, int max) {
		super(context, null);
		this.min = min;
		this.max = max;
	}

	public Seeks add(PreferenceScreen screen, int titleRes, String summary, String key, int value) {
		setKey(key);
		setTitle(titleRes);
		setDialogTitle(titleRes);
		setSummary(summary);
		setDefaultValue(value);
		screen.addPreference(this);
		return this;
	}

	/**
	 * Pref calls this after it stores a value itself, so the bar opens at that value.
	 */
	@Override
	public void setDefaultValue(Object defaultValue) {
		super.setDefaultValue(defaultValue);
		// A default that is not an Integer throws here.
		value = (Integer) defaultValue;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// A restored value replaces the default, so the bar opens at the stored number.
		value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
		if (!restorePersistedValue) persistInt(value);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		label = new TextView(getContext());
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(label);
		bar = new SeekBar(getContext());
		// With min 16 and max 961 the bar runs from 0 to 945.
		bar.setMax(max - min);
		bar.setOnSeekBarChangeListener(this);
		// Out-of-range values are clamped first, so 0 opens at progress 0 and shows 16.
		bar.setProgress(Math.min(Math.max(value, min), max) - min);
		label.setText(String.valueOf(bar.getProgress() + min));
		layout.addView(bar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// bar is null until the dialog has been shown once.
		if (positiveResult && bar != null) {
			int v = bar.getProgress() + min;
			if (callChangeListener(v)) {
				value = v;
				persistInt(v);
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// label is null until the dialog view exists.
		if (label != null) label.setText(String.valueOf(progress + min));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

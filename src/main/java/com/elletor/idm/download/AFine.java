/*
 * Holds the fine settings of one download in static fields that AEditor fills before it starts
 * this screen. The screen shows a text field for the agent, with a button that opens a list, and
 * two seek bars for parts and speed. The listeners attached here read and write those same static
 * values while the screen is open. The two buttons at the bottom finish the screen, and one of
 * them copies the values back to AEditor.
 */
package com.elletor.idm.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Fine settings of one download: user agent, parts and speed limit. AEditor seeds the static
 * values before launching it; OK copies them back to AEditor.
 */
public class AFine extends Activity {
	static AFine instance;
	static EditText inputField;
	static String inputText = "";
	/**
	 * These defaults are one part and 961, the top of the speed scale, which means no limit. They
	 * apply only until AEditor seeds its own values.
	 */
	static int partCount = 1, speedLimit = 961;
	TextView partLabel, speedLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.init(this.getApplicationContext());
		this.setTheme(AppUtils.themeResId());
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		// This is the screen the listeners and the list dialog reach through the static field.
		// onDestroy clears it only while it still points here.
		instance = this;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(16, 16, 16, 16);
		AEditor.label(this, root, AppUtils.getString(2131231074) + ":");
		LinearLayout row = AEditor.row(this, root);
		inputField = new EditText(this);
		inputField.setSingleLine(true);
		Main.setupEditText(inputField);
		inputField.setOnKeyListener(new EnterKeyListener());
		// The text is set before the watcher is attached, so the seeded agent does not reach the
		// watcher as an edit.
		inputField.setText(inputText);
		inputField.addTextChangedListener(new FineTextWatcher(this));
		row.addView(inputField, new LinearLayout.LayoutParams(0, -2, 1));
		ImageButton listButton = new ImageButton(this);
		listButton.setImageResource(Pref.themeColor == 0 ? 2130837571 : 2130837572);
		listButton.setOnClickListener(new FineDialogClickListener(this));
		row.addView(listButton);
		// Parts 1 to 9 (progress plus 1) and speed 16 to 961 (progress plus 16; 961 is no limit).
		// setProgress(0) on a bar at 0 fires no callback, so the labels are set here first.
		int parts = partCount, speed = speedLimit;
		this.partLabel = this.seekRow(root, R.string.ed_parts, ": " + parts);
		// A maximum of 8 gives progress 0..8 and so parts 1..9. For example, progress 3 is four
		// parts.
		SeekBar partBar = this.seekBar(root, 8);
		partBar.setOnSeekBarChangeListener(new FineProgressListener(this));
		this.speedLabel = this.seekRow(root, R.string.ed_speed, ": " + (speed == 961 ? "MAX" : AppUtils.formatSpeed(speed)));
		// A maximum of 945 gives progress 0..945 and so speeds 16..961. For example, progress 945
		// is 961, shown as "MAX".
		SeekBar speedBar = this.seekBar(root, 945);
		speedBar.setOnSeekBarChangeListener(new FineSizeSeekListener(this));
		// The bars get their values only after their listeners are attached, so a nonzero starting
		// value reaches the listeners.
		partBar.setProgress(parts - 1);
		speedBar.setProgress(speed - 16);
		row = AEditor.row(this, root);
		AEditor.button(this, row, 2131230772, new DelayedFinishClickListener(this));
		AEditor.button(this, row, 2131230771, new CopyFieldsClickListener(this));
		this.setContentView(root);
	}

	private TextView seekRow(LinearLayout root, int name, String value) {
		LinearLayout row = AEditor.row(this, root);
		AEditor.label(this, row, this.getString(name));
		return AEditor.label(this, row, value);
	}

	private SeekBar seekBar(LinearLayout root, int max) {
		SeekBar bar = new SeekBar(this);
		bar.setMax(max);
		root.addView(bar);
		return bar;
	}

	@Override
	protected void onPause() {
		// Closes any dialog the screen still shows before it leaves the foreground.
		DialogHelper.dismissDialog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// When a newer AFine is already open, destroying an older one leaves instance pointing at
		// the newer screen.
		if (instance == this) instance = null;
		super.onDestroy();
	}
}

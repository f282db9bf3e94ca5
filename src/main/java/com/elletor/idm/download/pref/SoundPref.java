/*
 * Lists sound files in a dialog and stores the chosen path. It also plays the choice through one
 * MediaPlayer that every SoundPref row shares.
 */
package com.elletor.idm.download.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.PlayOnPreparedListener;
import com.elletor.idm.download.Pref;
import com.elletor.idm.download.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Sound row: a click lists the sound files (music category) beside the app's own sounds and in
 * the notification sounds, and stores the chosen file's path under the key ("" = none). A choice
 * is played once.
 */
public class SoundPref extends Preference implements DialogInterface.OnClickListener {

	private static MediaPlayer player;
	private final ArrayList<String> paths = new ArrayList<String>();

	public SoundPref(Context context) {
		super(context);
	}

	public SoundPref addSoundPicker(PreferenceScreen screen, int titleRes, String summary, String key, String value) {
		setKey(key);
		setTitle(titleRes);
		setSummary(summary);
		setDefaultValue(value);
		screen.addPreference(this);
		return this;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (!restorePersistedValue) persistString((String) defaultValue);
	}

	@Override
	protected void onClick() {
		// Folders are taken from the stored sound and the three Pref sounds. The set keeps
		// first-seen order and drops repeats.
		LinkedHashSet<File> dirs = new LinkedHashSet<File>();
		for (String sound : new String[] { getPersistedString(""), Pref.soundAdd, Pref.soundFull, Pref.soundErr })
			if (sound != null && sound.length() != 0) dirs.add(new File(sound).getParentFile());
		dirs.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS));
		paths.clear();
		// paths and names are parallel lists. Index 0 stores "" and shows text_na.
		paths.add("");
		ArrayList<String> names = new ArrayList<String>();
		names.add(getContext().getString(R.string.text_na));
		for (File dir : dirs) {
			File[] files = dir == null ? null : dir.listFiles();
			if (files != null)
				for (File file : files)
					if (file.isFile() && AppUtils.storageTypeOf(file.getName()) == 3) {
						paths.add(file.getAbsolutePath());
						names.add(file.getName());
					}
		}
		try {
			new AlertDialog.Builder(getContext())
			.setTitle(getTitle())
			.setItems(names.toArray(new String[0]), this)
			.show();
		} catch (Throwable e) {
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes paths, which is rebuilt on every click so it matches the dialog that is
		// showing.
		String path = paths.get(which);
		if (!callChangeListener(path)) return;
		persistString(path);
		// The player is static, so a choice in any row stops the preview started from another row.
		if (player != null) player.release();
		player = null;
		// Choosing the empty entry only stops playback. Errors while preparing are ignored.
		if (path.length() != 0) {
			try {
				player = new MediaPlayer();
				player.setDataSource(path);
				player.setOnPreparedListener(new PlayOnPreparedListener());
				player.prepareAsync();
			} catch (Throwable e) {
			}
		}
	}
}

package com.elletor.idm.download.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.elletor.idm.download.APath;
import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.Pref;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Folder row. Mode 0 is the download folder, chosen in APath's standalone mode. Otherwise a
 * click browses the folders and stores the chosen one (absolute, no trailing slash) under the
 * key: mode 1 a category folder (empty = the download folder plus the category name), mode 2 a
 * backup folder with an action button.
 */
public class Paths extends Preference implements DialogInterface.OnClickListener {

	private int mode;
	private String name, value, dir;
	private final ArrayList<String> folders = new ArrayList<String>();
	private View.OnClickListener action;

	public Paths(Context context) {
		super(context);
	}

	public Paths add(PreferenceScreen screen, String key, String value) {
		return add(screen, 2131230807, key, value, 0, "");
	}

	public Paths add(PreferenceScreen screen, int titleRes, String key, String value, int mode, String name) {
		this.mode = mode;
		this.name = name;
		this.value = value;
		setKey(key);
		setTitle(titleRes);
		setSummary(pathSummary(name));
		screen.addPreference(this);
		return this;
	}

	public void setActionListener(View.OnClickListener listener) {
		action = listener;
		notifyChanged();
	}

	/**
	 * Where the files go: the stored folder, for a category with no folder of its own the
	 * download folder plus its name, for a backup row plus the file name.
	 */
	public String pathSummary(String name) {
		this.name = name;
		String path = getPersistedString(value);
		if (mode == 1)
			return path.length() == 0 ? Pref.downDirs + "/" + name : path;
		return mode == 2 ? path + "/" + name : path;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (frame != null && action != null) {
			ImageButton button = new ImageButton(getContext());
			button.setImageResource(android.R.drawable.ic_media_play);
			button.setFocusable(false);
			button.setOnClickListener(action);
			frame.removeAllViews();
			frame.addView(button);
			frame.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onClick() {
		if (mode == 0) {
			APath.standalone = true;
			APath.currentDir = getPersistedString(value);
			AppUtils.startActivity(new Intent(AppUtils.appContext, APath.class));
			return;
		}
		File start = new File(mode == 1 ? pathSummary(name) : getPersistedString(value));
		while (start.getParentFile() != null && !start.isDirectory())
			start = start.getParentFile();
		showFolders(start.getAbsolutePath());
	}

	private void showFolders(String path) {
		dir = path;
		folders.clear();
		File[] files = new File(path).listFiles();
		if (files != null)
			for (File file : files)
				if (file.isDirectory()) folders.add(file.getName());
		Collections.sort(folders, String.CASE_INSENSITIVE_ORDER);
		folders.add(0, "..");
		try {
			new AlertDialog.Builder(getContext())
			.setTitle(path)
			.setItems(folders.toArray(new String[0]), this)
			.setPositiveButton(2131230771, this)
			.setNegativeButton(2131230772, null)
			.show();
		} catch (Throwable e) {
		}
	}

	/**
	 * A folder opens it (".." the parent); OK stores the open folder.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			choose(dir);
		} else if (which == 0) {
			File parent = new File(dir).getParentFile();
			showFolders(parent == null ? dir : parent.getAbsolutePath());
		} else if (which > 0) {
			showFolders(dir.equals("/") ? "/" + folders.get(which) : dir + "/" + folders.get(which));
		}
	}

	void choose(String path) {
		new File(path).mkdirs();
		if (!callChangeListener(path)) return;
		persistString(path);
		// the rows sharing this key show the new folder at once
		PreferenceGroup group = getParent();
		for (int i = 0; group != null && i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof Paths && getKey().equals(p.getKey()))
				p.setSummary(((Paths) p).pathSummary(((Paths) p).name));
		}
	}
}

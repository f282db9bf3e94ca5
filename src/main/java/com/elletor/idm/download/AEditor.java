package com.elletor.idm.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.HistoryItem;
import com.elletor.idm.download.core.StateLoader;
import com.elletor.idm.download.data.Config;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

import java.io.File;
import java.util.ArrayList;

/**
 * Adds a download or edits one. Its values live in static fields that APath, ASite, AFine, the
 * info lookup and the listeners read and write while it is open.
 */
public class AEditor extends Activity implements View.OnClickListener, TextWatcher {
	public static volatile boolean visible;
	static AEditor instance;
	static Handler handler;
	static View rootView, progressView, nameResetView, revertUrlView, urlInfoView;
	static Button actionButton;
	static TextView sizeText;
	static EditText fileNameEdit;
	static AutoCompleteTextView inputField;
	// Values: sourceUrl/fileName are copied from the fields before APath, ASite or a save reads them.
	static String sourceUrl, fileName, originalUrl = "", cookies = "", referer = "", savePath = "",
			catsFlagText = "", suggestedName = "", inputText = "";
	/** The item being edited (null for a new download). */
	static DownloadItem currentTask;
	/** The running lookup's item (data.InfoThread reports to it), and the item the last save added. */
	public static DownloadItem infoItem;
	static DownloadItem sourceItem;
	static long fileSize;
	static int infoCode, infoFlags, partCount, speedLimit;
	static boolean isWebPage, showNotes;
	static ToggleTag pageNote = new ToggleTag(4), fileNote = new ToggleTag(5);
	/** The file already at the target path. */
	static File currentFile;
	int mode;
	String oldPath, newPath, oldName, newName;
	private SearchTextWatcher watcher;
	private TextView folderText;
	private View existsRow, replaceButton, renameButton, recentButton, siteButton, fineButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.init(this.getApplicationContext());
		this.setTheme(AppUtils.themeResId());
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		Intent intent = this.getIntent();
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (text == null && intent.getData() != null) text = intent.getData().toString();
		String name = intent.getStringExtra("com.android.extra.filename");
		this.mode = intent.getIntExtra("ModeE", 0);
		cookies = intent.getStringExtra("Cookies") == null ? "" : intent.getStringExtra("Cookies");
		referer = intent.getStringExtra("BackUP") == null ? "" : intent.getStringExtra("BackUP");
		savePath = catsFlagText = inputText = suggestedName = "";
		partCount = speedLimit = 0;
		infoItem = sourceItem = null;
		APath.currentDir = "";
		// A shared text may hold several links: one is edited here, more are added in one batch.
		ArrayList<String> urls = new ArrayList<String>();
		if (text != null)
			for (String word : text.trim().split("\\s+"))
				if (AppUtils.isUrl(word)) urls.add(word);
		if (currentTask != null) {
			sourceUrl = currentTask.url;
			name = currentTask.fileName;
			savePath = currentTask.path;
			cookies = currentTask.cookies;
			referer = currentTask.referer;
			inputText = currentTask.userAgent;
			partCount = currentTask.partCount;
			speedLimit = currentTask.speedLimit;
		} else sourceUrl = urls.size() != 0 ? urls.get(0) : text == null ? "" : text.trim();
		originalUrl = sourceUrl;
		fileName = AppUtils.lengthOf(name) != 0 ? name : AppUtils.getFileName(sourceUrl);
		if (currentTask == null && urls.size() > 1) {
			ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
			for (String url : urls) {
				DownloadItem item = new DownloadItem();
				item.url = url;
				item.fileName = AppUtils.getFileName(url);
				item.cookies = cookies;
				item.referer = referer;
				items.add(item);
			}
			new ListDeleteThread(this, items, !Pref.editFlag).start();
			this.finish();
			return;
		}
		if (currentTask == null && urls.size() != 0 && Pref.editFlag) {
			new DelayedNoticeThread(this).start();
			this.finish();
			return;
		}
		instance = this;
		handler = new Handler();
		this.buildViews();
		showNotes = true;
		handler.post(new AEditorSetupTask(this));
		handler.postDelayed(new NoteSaveRunnable(this), 500);
	}

	private void buildViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(16, 16, 16, 16);
		rootView = root;
		label(this, root, AppUtils.getString(R.string.ed_url));
		LinearLayout row = row(this, root);
		inputField = new AutoCompleteTextView(this);
		inputField.setSingleLine(true);
		revertUrlView = this.imageButton(row, inputField, android.R.drawable.ic_menu_revert);
		urlInfoView = this.imageButton(row, null, android.R.drawable.ic_menu_info_details);
		progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		row.addView(progressView);
		row = row(this, root);
		label(this, row, AppUtils.getString(R.string.name));
		sizeText = label(this, row, "");
		row = row(this, root);
		fileNameEdit = new EditText(this);
		fileNameEdit.setSingleLine(true);
		fileNameEdit.setText(fileName);
		nameResetView = this.imageButton(row, fileNameEdit, android.R.drawable.ic_menu_revert);
		label(this, root, AppUtils.getString(2131230807) + ":");
		row = row(this, root);
		this.folderText = label(this, null, "");
		this.folderText.setOnClickListener(this);
		this.recentButton = this.imageButton(row, this.folderText, Pref.themeColor == 0 ? 2130837571 : 2130837572);
		this.existsRow = row = row(this, root);
		label(this, row, AppUtils.getString(R.string.ed_exists));
		this.replaceButton = button(this, row, R.string.ed_overwrite, this);
		this.renameButton = button(this, row, R.string.ed_rename_old, this);
		row = row(this, root);
		this.siteButton = button(this, row, R.string.ed_site, this);
		this.fineButton = button(this, row, R.string.ed_fine, this);
		row = row(this, root);
		button(this, row, R.string.cancel, new CloseClickListener(this));
		button(this, row, R.string.save, new BackClickListener(this));
		actionButton = button(this, row, 2131230769, new EditorOpenClickListener(this));
		for (View v : new View[] {revertUrlView, urlInfoView, progressView, sizeText, nameResetView, this.existsRow})
			v.setVisibility(View.GONE);
		Main.setupEditText(inputField);
		Main.setupEditText(fileNameEdit);
		inputField.setOnKeyListener(new EnterKeyListener());
		fileNameEdit.setOnKeyListener(new EnterKeyListener());
		this.watcher = new SearchTextWatcher(this);
		inputField.addTextChangedListener(this.watcher);
		fileNameEdit.addTextChangedListener(this);
		fileNameEdit.setOnFocusChangeListener(new FocusSelectListener(this));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(root);
		this.setContentView(scroll);
	}

	/** A horizontal row added to parent; AFine builds its screen with these helpers too. */
	static LinearLayout row(Context context, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setGravity(android.view.Gravity.CENTER_VERTICAL);
		parent.addView(row);
		return row;
	}

	static TextView label(Context context, ViewGroup parent, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		if (parent != null) parent.addView(view);
		return view;
	}

	/** Adds the wide view (if any) and an image button after it to the row. */
	private View imageButton(LinearLayout row, View wide, int icon) {
		if (wide != null) row.addView(wide, new LinearLayout.LayoutParams(0, -2, 1));
		ImageButton button = new ImageButton(this);
		button.setImageResource(icon);
		button.setOnClickListener(this);
		row.addView(button);
		return button;
	}

	static Button button(Context context, LinearLayout row, int text, View.OnClickListener listener) {
		Button button = new Button(context);
		Main.setButtonText(button, text);
		Main.setViewEnabled(button, true);
		button.setOnClickListener(listener);
		row.addView(button, new LinearLayout.LayoutParams(0, -2, 1));
		return button;
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		updateViews(this);
	}

	@Override
	protected void onPause() {
		visible = false;
		DialogHolder.dismiss();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Views are dropped so that a late lookup result is discarded, and the URL field stops
		// reacting (a rename's late suggestion refresh sets its text); only this screen's own.
		if (instance == this) {
			inputField.removeTextChangedListener(this.watcher);
			actionButton = null;
			sizeText = null;
			progressView = nameResetView = null;
			infoItem = null;
			if (this.isFinishing()) currentTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == revertUrlView) {
			inputField.setText(originalUrl);
			inputField.setSelection(inputField.length());
		} else if (v == urlInfoView) {
			cancelInfo();
			rootView.post(new SearchStartRunnable(this.watcher, getUrlText()));
		} else if (v == nameResetView) {
			setNameText(suggestedName.length() != 0 ? suggestedName : AppUtils.getFileName(getUrlText()));
		} else if (v == this.folderText) {
			sourceUrl = getUrlText();
			fileName = getNameText();
			APath.standalone = false;
			APath.editorMode = true;
			APath.currentDir = "";
			AppUtils.startActivity(new Intent(this, APath.class));
		} else if (v == this.recentButton) {
			ArrayList list = BrowserHistory.getList(2);
			String[] dirs = new String[list.size()];
			for (int i = 0; i < dirs.length; i++) dirs[i] = ((HistoryItem) list.get(i)).url;
			if (dirs.length != 0) DialogHolder.dialog = Main.showListDialog(this, dirs, new StringListClickListener(dirs));
		} else if (v == this.siteButton) {
			sourceUrl = getUrlText();
			fileName = getNameText();
			AppUtils.startActivity(new Intent(this, ASite.class));
		} else if (v == this.fineButton) {
			// Unset values open with the site's settings, else the profile's.
			SiteSettings site = SiteRegistry.find(AppUtils.getHost(getUrlText()));
			AFine.inputText = inputText.length() != 0 ? inputText : site != null && site.userAgent.length() != 0 ? site.userAgent : AppUtils.defaultUserAgent();
			AFine.partCount = partCount != 0 ? partCount : site != null ? site.threads : Pref.getThreads();
			AFine.speedLimit = speedLimit != 0 ? speedLimit : site != null && site.speed != 0 ? site.speed : Pref.getSpeed();
			AppUtils.startActivity(new Intent(this, AFine.class));
		} else if (v == this.replaceButton) {
			new FileDeleteThread(this).start();
		} else if (v == this.renameButton) {
			String path = currentFile.getPath();
			int dot = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
			String target = path;
			for (int i = 1; new File(target).exists(); i++)
				target = path.substring(0, dot) + "_" + i + path.substring(dot);
			new RenameFileThread(this, target).start();
		}
	}

	public void afterTextChanged(Editable s) {
		updateViews(this);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	static String getUrlText() {
		return inputField == null ? sourceUrl : inputField.getText().toString().trim();
	}

	static String getNameText() {
		return fileNameEdit == null ? fileName : fileNameEdit.getText().toString().trim();
	}

	static void setNameText(String name) {
		fileNameEdit.setText(name);
	}

	static void hideKeyboard() {
		try {
			((InputMethodManager) AppUtils.appContext.getSystemService("input_method")).hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		} catch (Throwable th) {
		}
	}

	/** Drops the running lookup: its result is no longer AEditor.infoItem, so it is discarded. */
	static void cancelInfo() {
		infoItem = null;
		if (progressView != null) progressView.setVisibility(View.GONE);
		if (sizeText != null) sizeText.setVisibility(View.GONE);
	}

	/** The suggestions come from the download list, which is loaded first. */
	static void prepareSuggestions() {
		StateLoader.load();
	}

	/** A recent folder picked from the list becomes the target folder. */
	static void applySelection(String dir) {
		savePath = dir + "/" + getNameText();
		catsFlagText = "false";
		APath.currentDir = dir;
		updateViews(instance);
	}

	/** Shows the target folder, and whether a file is already there, for a new download. */
	static void updateViews(AEditor editor) {
		if (editor == null || editor.folderText == null || editor.isFinishing()) return;
		DownloadItem item = new DownloadItem();
		item.url = getUrlText();
		item.fileName = getNameText();
		item.path = savePath.length() == 0 ? "" : savePath.substring(0, savePath.lastIndexOf("/") + 1) + item.fileName;
		String dir = Config.getSavePath(item);
		editor.folderText.setText(dir);
		currentFile = new File(dir, item.fileName);
		editor.existsRow.setVisibility(currentTask == null && item.fileName.length() != 0 && currentFile.exists() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Saves the download from sourceUrl and fileName (callers copy the fields there first; the
	 * silent add calls it off the UI thread). A new one is added to the list, waiting when start
	 * is set. An edited one takes the new values, and its file is moved or renamed.
	 */
	boolean saveItem(boolean start) {
		String url = sourceUrl.trim(), name = fileName.trim();
		if (!AppUtils.isUrl(url) || AppUtils.checkName(name) == 0) {
			AppUtils.showToast(R.string.ed_bad);
			return false;
		}
		String dir = savePath.length() == 0 ? "" : savePath.substring(0, savePath.lastIndexOf("/"));
		if (dir.length() != 0) APath.rememberCurrentDir();
		DownloadItem item = currentTask;
		if (item == null) {
			sourceItem = null;
			DownloadItem old = DownloadManager.findByUrl(url);
			if (old != null && old.fileName.compareTo(name) == 0) {
				if (handler != null && !this.isFinishing())
					AppUtils.showToast(AppUtils.getString(R.string.already_downloaded) + " " + name);
				return true;
			}
			item = new DownloadItem();
			item.url = url;
			item.fileName = name;
			item.path = dir.length() == 0 ? "" : dir + "/" + name;
			item.cookies = cookies;
			item.referer = referer;
			// The lookup of this URL (reset by every edit of it) gives the size and whether ranges work.
			if (infoCode == 200 || infoCode == 206) {
				item.totalSize = fileSize;
				item.mode = infoFlags == 1 ? 0 : 1;
			}
		}
		item.userAgent = inputText;
		item.partCount = partCount;
		item.speedLimit = speedLimit;
		if (item != currentTask) {
			item.state = start ? 3 : 0;
			DownloadManager.add(item);
			item.save();
			sourceItem = item;
		} else {
			item.url = url;
			this.oldName = item.fileName;
			this.newName = name;
			String oldDir = item.path.length() == 0 ? "" : item.path.substring(0, item.path.lastIndexOf("/"));
			this.oldPath = item.path;
			this.newPath = (dir.length() == 0 ? oldDir : dir) + "/" + this.oldName;
			// Only a file that is there and not being written is moved or renamed. The item is
			// stored with its new path first; the threads put the old one back if they fail.
			boolean there = item.state != 1 && new File(item.path).length() != 0;
			if (item.path.length() != 0) item.path = this.newPath.substring(0, this.newPath.lastIndexOf("/") + 1) + name;
			item.fileName = name;
			item.save();
			if (there && this.newPath.compareToIgnoreCase(this.oldPath) != 0)
				new FileMoveThread(this, item, true).start();
			else if (there && name.compareTo(this.oldName) != 0)
				new FileRenameThread(this, item, this.oldName, name).start();
			if (start) DownloadManager.start(item);
		}
		if (start) new BackStartThread(this).start();
		return true;
	}
}

/*
 * Lets the user pick a folder for a download, or any folder in standalone mode, by walking the
 * file system one level at a time. Callers set the static standalone, editorMode and currentDir
 * before starting it. onCreate then takes the file name, URL and storage type from AEditor or its
 * current task and chooses the starting folder. onResume creates currentDir and calls refreshList,
 * which lists '..' plus the subfolders. Row taps, the two checkboxes and the dialogs from
 * showOptionsDialog all change currentDir and list it again.
 */
package com.elletor.idm.download;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.downloadqueue.HistoryDatabase;
import com.elletor.idm.download.core.HistoryItem;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class APath
        extends Activity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        Comparator {
    /**
     * False when opened from ASite; onCreate then starts from ASite.siteDir unless the editor has
     * a current task.
     */
    public static boolean editorMode;
    public static boolean standalone;
    /**
     * Static, so the folder survives between instances; the editor branch of onCreate only
     * recomputes it when it is empty.
     */
    public static String currentDir;
    /**
     * Set in onCreate and used by showOptionsDialog, which builds and shows dialogs only while
     * this activity is not finishing.
     */
    private static Activity hostActivity;
    private static SiteSettings savedEntry;
    /**
     * Holds 'true', 'false' or ''; the code tests length() == 4 as the categories switch, and only
     * 'true' has four characters.
     */
    String catsFlagValue;
    /**
     * Full target path including the file name; applyPathChange turns its folder part into
     * currentDir.
     */
    String savedPath;
    private Button selectButton;
    private Button cancelButton;
    private Button extraButton;
    private CheckBox rememberCheckBox;
    private CheckBox categoriesCheckBox;
    private ListView pathList;
    private String sourceUrl;
    private String fileName;
    private String sourceKey;
    /**
     * Storage type passed to AppUtils.buildPath together with the categories switch.
     */
    private int storageType;

    static {
        APath.editorMode = true;
        APath.standalone = false;
        APath.currentDir = "";
    }

    /**
     * Orders Files by name ignoring case, so refreshList lists 'music' before 'Pictures'.
     */
    @Override
    public int compare(Object f1, Object f2) {
        File file1 = (File) f1;
        File file2 = (File) f2;
        return file1.getName().compareToIgnoreCase(file2.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this.getApplicationContext());
        this.setTheme(AppUtils.themeResId());
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        APath.hostActivity = this;
        try {
            this.setContentView(2130903045);
        }
        catch (Throwable e) {
            this.finish();
            return;
        }
        // Outside standalone mode the editor's file name and URL are required; without them there
        // is nothing to place, so the screen closes.
        if (!APath.standalone) {
            if (AEditor.fileName == null) {
                this.finish();
                return;
            }
            if (AEditor.sourceUrl == null) {
                this.finish();
                return;
            }
        }
        this.rememberCheckBox = (CheckBox) this.findViewById(2131296352);
        this.rememberCheckBox.setOnClickListener(this);
        this.categoriesCheckBox = (CheckBox) this.findViewById(2131296350);
        this.categoriesCheckBox.setOnClickListener(this);
        // The two button views swap roles before Honeycomb, so select and cancel sit on opposite
        // sides depending on the platform version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.selectButton = (Button) this.findViewById(2131296355);
            this.cancelButton = (Button) this.findViewById(2131296356);
        } else {
            this.selectButton = (Button) this.findViewById(2131296356);
            this.cancelButton = (Button) this.findViewById(2131296355);
        }
        Main.setButtonText(this.selectButton, 2131230768);
        Main.setButtonText(this.cancelButton, 2131230772);
        Main.setViewEnabled(this.selectButton, true);
        Main.setViewEnabled(this.cancelButton, true);
        this.selectButton.setOnClickListener(new PathSelectClickListener(this));
        this.cancelButton.setOnClickListener(new PathCancelClickListener(this));
        // extraButton is wired only in standalone mode with the SD card mounted; otherwise it
        // stays null, which refreshList checks.
        if (APath.standalone && AppUtils.isSdMounted()) {
            this.extraButton = (Button) this.findViewById(2131296354);
            Main.setButtonText(this.extraButton, 2131231043);
            Main.setViewEnabled(this.extraButton, true);
            this.extraButton.setOnClickListener(new PathCreateClickListener(this));
        }
        ImageButton browButton = (ImageButton) this.findViewById(2131296349);
        ImageButton optButton = (ImageButton) this.findViewById(2131296351);
        browButton.setImageResource(Pref.themeColor == 0 ? 2130837592 : 2130837593);
        optButton.setImageResource(Pref.themeColor == 0 ? 2130837571 : 2130837572);
        browButton.setOnClickListener(this);
        optButton.setOnClickListener(this);
        this.pathList = (ListView) this.findViewById(2131296353);
        this.pathList.setOnItemClickListener(this);
        this.pathList.setDividerHeight(0);
        // Standalone mode hides the remember, categories and dialog controls and uses 'false', so
        // paths are built without categories.
        if (APath.standalone) {
            this.rememberCheckBox.setVisibility(View.GONE);
            this.categoriesCheckBox.setVisibility(View.GONE);
            browButton.setVisibility(View.GONE);
            optButton.setVisibility(View.GONE);
            this.catsFlagValue = "false";
        } else {
            try {
                // An existing task supplies its own URL, name and storage type; otherwise they
                // come from AEditor, and the type is derived from the file name.
                if (AEditor.currentTask == null) {
                    this.sourceUrl = AEditor.sourceUrl.substring(0);
                    this.fileName = AEditor.fileName.substring(0);
                    this.storageType = AppUtils.storageTypeOf(this.fileName);
                } else {
                    this.sourceUrl = AEditor.currentTask.url.substring(0);
                    this.fileName = AEditor.currentTask.fileName.substring(0);
                    this.storageType = AEditor.currentTask.storageType;
                }
                this.sourceKey = AppUtils.getHost(this.sourceUrl);
                APath.savedEntry = SiteRegistry.find(this.sourceKey);
                // Only a new editor download with no saved site entry for its host may use the
                // remember and categories options.
                if (APath.editorMode && APath.savedEntry == null && AEditor.currentTask == null) {
                    this.catsFlagValue = AEditor.catsFlagText;
                    this.savedPath = AEditor.savePath;
                    // An empty categories text falls back to Pref.catsFlag, and an empty save path
                    // falls back to the default folder plus the file name.
                    this.catsFlagValue = this.catsFlagValue.length() != 0 ? this.catsFlagValue : (Pref.catsFlag ? "true" : "false");
                    if (this.savedPath.length() == 0) {
                        this.savedPath = this.buildFullPath(Pref.downDirs);
                    }
                    if (APath.currentDir.length() == 0) {
                        APath.currentDir = AppUtils.dirFromPath(this.catsFlagValue.length() == 4, this.savedPath);
                    }
                    // Categories can only be changed while the remember option is off.
                    Main.setViewEnabled(this.categoriesCheckBox, !Pref.remeFlag);
                    Main.setViewEnabled(this.rememberCheckBox, true);
                    this.categoriesCheckBox.setChecked(this.catsFlagValue.length() == 4);
                    this.rememberCheckBox.setChecked(Pref.remeFlag);
                } else {
                    // Here at least one of a task, non-editor mode or a saved site entry holds, so
                    // one of the three assignments below always sets currentDir; an empty value
                    // falls back to Pref.downDirs.
                    this.catsFlagValue = "";
                    if (AEditor.currentTask != null) {
                        // A task's folder is its path cut at the last '/', so
                        // '/sdcard/Download/a.zip' gives '/sdcard/Download'; a non-empty path
                        // without '/' makes substring throw, and the catch closes the screen.
                        APath.currentDir = AEditor.currentTask.path.length() == 0 ? Pref.downDirs : AEditor.currentTask.path.substring(0, AEditor.currentTask.path.lastIndexOf("/"));
                    } else if (!APath.editorMode) {
                        APath.currentDir = ASite.siteDir.length() == 0 ? Pref.downDirs : ASite.siteDir.substring(0);
                    } else if (APath.savedEntry != null) {
                        APath.currentDir = APath.savedEntry.dir.length() == 0 ? Pref.downDirs : APath.savedEntry.dir.substring(0);
                    }
                    Main.setViewEnabled(this.categoriesCheckBox, false);
                    Main.setViewEnabled(this.rememberCheckBox, false);
                    this.categoriesCheckBox.setChecked(false);
                    this.rememberCheckBox.setChecked(false);
                }
            }
            catch (Throwable e) {
                // Any exception while loading these values closes the activity.
                this.finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder is created before listing so that listFiles has a directory to read.
        new File(APath.currentDir).mkdirs();
        this.refreshList();
    }

    @Override
    protected void onPause() {
        // Closes any dialog kept in DialogHolder before pausing.
        DialogHolder.dismiss();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296352: {
                // Turning remember on stores the current folder as Pref.remePath, and turning it
                // off clears it. The target path is then rebuilt from that folder or the default
                // one, the listing moves there, and both values are written to the preferences.
                Pref.remeFlag = this.rememberCheckBox.isChecked();
                Pref.remePath = Pref.remeFlag ? APath.currentDir.substring(0) : "";
                Main.setViewEnabled(this.categoriesCheckBox, !Pref.remeFlag);
                this.savedPath = this.buildFullPath(Pref.remeFlag ? Pref.remePath : Pref.downDirs);
                this.applyPathChange();
                AppUtils.prefsEditor().putBoolean("REME_FLAG", Pref.remeFlag).commit();
                AppUtils.prefsEditor().putString("REME_PATH", Pref.remePath).commit();
                break;
            }
            case 2131296350: {
                // Rebuilds the target path from the current folder with the new categories
                // setting; applyPathChange then derives currentDir back from that path.
                Pref.catsFlag = this.categoriesCheckBox.isChecked();
                this.catsFlagValue = Pref.catsFlag ? "true" : "false";
                this.savedPath = this.buildFullPath(APath.currentDir);
                this.applyPathChange();
                AppUtils.prefsEditor().putBoolean("CATS_FLAG", Pref.catsFlag).commit();
                break;
            }
            // One image button opens the text entry dialog (mode 3), the other opens the folder
            // list dialog (mode 1).
            case 2131296349: {
                this.showOptionsDialog(3);
                break;
            }
            case 2131296351: {
                this.showOptionsDialog(1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The tapped row's second text view holds its 'Name' value, the full path, so tapping the
        // '..' row moves to the parent folder.
        APath.currentDir = ((TextView) v.findViewById(2131296564)).getText().toString();
        this.refreshList();
    }

    String buildFullPath(String dir) {
        // Categories apply only for 'true'; the file name is appended after '/'.
        return AppUtils.buildPath(this.catsFlagValue.length() == 4, dir, this.storageType, "/") + "/" + this.fileName;
    }

    void applyPathChange() {
        // currentDir is taken from savedPath so that it matches the folder the save path points
        // to; mkdirs and refreshList follow as in onResume.
        APath.currentDir = AppUtils.dirFromPath(this.catsFlagValue.length() == 4, this.savedPath);
        new File(APath.currentDir).mkdirs();
        this.refreshList();
    }

    final void refreshList() {
        ((TextView) this.findViewById(2131296348)).setText(AppUtils.buildPath(this.catsFlagValue.length() != 0 && this.catsFlagValue.length() == 4, APath.currentDir, this.storageType, " + /"));
        List<HashMap<String, String>> folders = new Vector<HashMap<String, String>>();
        int iSlash = APath.currentDir.lastIndexOf("/");
        // The '..' row points at the parent: '/sdcard/Download' gives '/sdcard', while '/sdcard'
        // or '/' gives '/' because the slash is at index 0.
        String newDir = iSlash > 0 ? APath.currentDir.substring(0, iSlash) : "/";
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("Path", "..");
        item.put("Name", newDir);
        folders.add(item);
        File locDir = new File(APath.currentDir);
        // listFiles returns null for a missing or unreadable folder, which leaves only the '..'
        // row.
        File[] files = locDir.listFiles();
        if (files != null) {
            Arrays.sort(files, this);
            int k = 0;
            while (k < files.length) {
                File file = files[k];
                // Only subfolders are listed; each row keeps the name for display and the absolute
                // path for navigation.
                if (file.isDirectory()) {
                    HashMap<String, String> dirItem = new HashMap<String, String>();
                    dirItem.put("Path", file.getName());
                    dirItem.put("Name", file.getAbsolutePath());
                    folders.add(dirItem);
                }
                ++k;
            }
        }
        if (this.extraButton != null) {
            // The extra button is hidden at the SD root and shown in every other folder.
            boolean hide = APath.currentDir.compareTo(AppUtils.sdRoot) == 0;
            this.extraButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        // Probe whether the directory is writable.
        try {
            File checkFile = new File(APath.currentDir, "123456.789");
            // Opening the probe file in 'rw' mode throws when the folder is not writable, and that
            // disables select. In standalone mode fileName and sourceUrl are null, but the leading
            // standalone test short-circuits before they are read.
            new RandomAccessFile(checkFile, "rw").close();
            checkFile.delete();
            Main.setViewEnabled(this.selectButton, APath.standalone || this.fileName.length() != 0 || this.sourceUrl.length() != 0 || !APath.editorMode);
        }
        catch (Throwable e) {
            Main.setViewEnabled(this.selectButton, false);
        }
        // The keys 'Path' and 'Name' map to the row's two text views; the row layout follows the
        // theme.
        SimpleAdapter adapter = new SimpleAdapter(this, folders, Pref.themeColor == 0 ? 2130903070 : 2130903071, new String[]{"Path", "Name"}, new int[]{2131296563, 2131296564});
        this.pathList.setAdapter(adapter);
    }

    // Moves the current directory to the recent folders, dropping its old entry or the 33rd one.
    static void rememberCurrentDir() {
        // Empty folders and the default folder, compared ignoring case, are never recorded.
        if (APath.currentDir.length() != 0 && APath.currentDir.compareToIgnoreCase(Pref.downDirs) != 0) {
            HistoryItem oldItem = BrowserHistory.find(2, APath.currentDir);
            if (oldItem == null) {
                // When the folder has no existing entry, a list of more than 32 loses its entry at
                // index 32; with 33 entries, the last one is dropped before the new one is added.
                ArrayList list = BrowserHistory.getList(2);
                if (list.size() > 32) {
                    oldItem = (HistoryItem) list.get(32);
                }
            }
            if (oldItem != null) {
                // The old entry is removed from the in-memory list and from HistoryDatabase before
                // a new item for currentDir is created.
                BrowserHistory.remove(oldItem);
                HistoryDatabase.delete(oldItem);
            }
            new HistoryItem(2, APath.currentDir, "");
        }
    }

    public final void showOptionsDialog(final int mode) {
        // Nothing is shown once the host activity is gone or finishing.
        if (APath.hostActivity != null && !APath.hostActivity.isFinishing()) {
            View container = APath.hostActivity.getLayoutInflater().inflate(2130903040, null);
            TextView titleView = (TextView) container.findViewById(2131296298);
            // As in onCreate, the dismiss and OK views swap before Honeycomb.
            Button dismissBtn = (Button) container.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2131296304 : 2131296302);
            Button okBtn = (Button) container.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? 2131296302 : 2131296304);
            Main.setButtonText(dismissBtn, 2131230772);
            Main.setButtonText(okBtn, 2131230771);
            Main.setViewEnabled(dismissBtn, true);
            Main.setViewEnabled(okBtn, true);
            dismissBtn.setOnClickListener(new PathDialogCloseClickListener(this));
            titleView.setTextColor(AppUtils.appContext.getResources().getColor(Pref.themeColor == 0 ? 2131361847 : 2131361842));
            if (mode == 1) {
                // Mode 1 lists the default folder, then the SD root when it is mounted and
                // different, then every recent folder, one per line.
                StringBuilder pathSb = new StringBuilder(Pref.downDirs);
                if (AppUtils.isSdMounted() && AppUtils.sdRoot.compareTo(Pref.downDirs) != 0) {
                    pathSb.append("\n" + AppUtils.sdRoot);
                }
                ArrayList historyDirs = BrowserHistory.getList(2);
                for (Object entry : historyDirs) {
                    pathSb.append("\n" + ((HistoryItem) entry).url);
                }
                // Past 128 characters a header string is put on the first line. The text is then
                // split on newlines, and the same array goes to PathListItemListener so that a
                // tapped index maps back to its entry.
                if (pathSb.length() > 128) {
                    pathSb.insert(0, AppUtils.getString(2131230775) + "\n");
                }
                String[] dirs = pathSb.toString().split("\n");
                DialogHolder.dialog = Main.showListDialog(APath.hostActivity, dirs, new PathListItemListener(this, dirs));
            } else if (mode == 2) {
                // Mode 2 shows its dialog, whose OK goes to ClearRecentClickListener, only when
                // recent folders exist.
                ArrayList list = BrowserHistory.getList(2);
                if (list.size() != 0) {
                    titleView.setText(2131231005);
                    okBtn.setOnClickListener(new ClearRecentClickListener(this));
                    try {
                        // If showing fails, DialogHolder.dialog is left null.
                        DialogHolder.dialog = Main.showViewDialog(APath.hostActivity, container);
                        Main.configureDialog(DialogHolder.dialog, APath.hostActivity, true);
                    }
                    catch (Throwable e) {
                        DialogHolder.dialog = null;
                    }
                }
            } else if (mode == 3) {
                // Mode 3 shows a text field, and its OK button goes to AppendPathClickListener
                // together with that field.
                EditText editText = (EditText) container.findViewById(2131296300);
                Main.setupEditText(editText);
                editText.setOnKeyListener(new EnterKeyListener());
                editText.setVisibility(View.VISIBLE);
                editText.addTextChangedListener(new NonEmptyTextWatcher(this, okBtn));
                // Set after the watcher is attached, so NonEmptyTextWatcher already sees the empty
                // starting text.
                editText.setText("");
                titleView.setText(2131230778);
                okBtn.setOnClickListener(new AppendPathClickListener(this, editText));
                try {
                    DialogHolder.dialog = Main.showViewDialog(APath.hostActivity, container);
                    Main.configureDialog(DialogHolder.dialog, APath.hostActivity, true);
                    Main.prepareDialog(DialogHolder.dialog);
                }
                catch (Throwable e) {
                    DialogHolder.dialog = null;
                }
            }
        }
    }
}

/*
 * Edits per-host download settings (name, folder, user agent, two counts and a speed) for the URL
 * the editor is handling, and keeps them as a site entry. The public statics hold the edited
 * values so that dialogs, listeners and APath can share them; APath reads siteDir when editorMode
 * is false. onCreate seeds them from the host's SiteSettings or from Pref, and onResume copies
 * them into the widgets and marks the entry changed when a count or the speed moved. The favorite
 * button adds, updates or removes the entry, and onPause writes every entry through
 * SiteDatabase.saveAll.
 */
package com.elletor.idm.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elletor.idm.download.downloadqueue.SiteDatabase;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

public class ASite
        extends Activity
        implements View.OnClickListener {
    public static String siteName;
    public static String siteDir;
    public static String userAgent;
    public static int threadCount;
    public static int chunkCount;
    public static int speedLimit;
    static Activity hostActivity;
    static SiteSettings currentSite;
    /**
     * Set by markChanged once a saved entry's edits differ; it decides whether the favorite button
     * updates the entry or removes it.
     */
    static boolean changed;
    static String defaultUserAgent;
    static String defaultDir;
    /**
     * The values last shown on the bars; onResume compares against them to detect a change.
     */
    static int lastThreadCount;
    static int lastChunkCount;
    static int lastSpeedLimit;
    static EditText userAgentEdit;
    static EditText siteNameEdit;
    /**
     * Snapshot of siteDir taken on each resume.
     */
    static String lastPath;
    private static String sourceUrl;
    private static String fileName;
    EditText dirEdit;
    TextView threadLabel;
    TextView chunkLabel;
    TextView speedLabel;
    ImageButton favoriteButton;
    private SeekBar threadSeekBar;
    private SeekBar chunkSeekBar;
    private SeekBar speedSeekBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.init(this.getApplicationContext());
        this.setTheme(AppUtils.themeResId());
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            this.setContentView(2130903046);
        }
        catch (Throwable e) {
            this.finish();
            return;
        }
        if (AEditor.fileName == null) {
            this.finish();
            return;
        }
        if (AEditor.sourceUrl == null) {
            this.finish();
            return;
        }
        ASite.hostActivity = this;
        // The WebView's user agent is cached once in AppUtils; if a WebView can't be created, the
        // first default agent is used.
        if (AppUtils.cachedUserAgent == null) {
            try {
                WebView web = new WebView(ASite.hostActivity);
                AppUtils.cachedUserAgent = web.getSettings().getUserAgentString();
            }
            catch (Throwable e) {
                AppUtils.cachedUserAgent = AppUtils.defaultUserAgents[0];
            }
        }
        ((TextView) this.findViewById(2131296360)).setText(AppUtils.getString(2131231074) + ":");
        ((TextView) this.findViewById(2131296363)).setText(AppUtils.getString(2131230807) + ":");
        ASite.userAgentEdit = (EditText) this.findViewById(2131296362);
        this.dirEdit = (EditText) this.findViewById(2131296365);
        this.threadSeekBar = (SeekBar) this.findViewById(2131296367);
        this.chunkSeekBar = (SeekBar) this.findViewById(2131296369);
        this.speedSeekBar = (SeekBar) this.findViewById(2131296371);
        this.threadLabel = (TextView) this.findViewById(2131296366);
        this.chunkLabel = (TextView) this.findViewById(2131296368);
        this.speedLabel = (TextView) this.findViewById(2131296370);
        ASite.siteNameEdit = (EditText) this.findViewById(2131296359);
        ASite.siteNameEdit.setOnKeyListener(new EnterKeyListener());
        ASite.userAgentEdit.setOnKeyListener(new EnterKeyListener());
        this.dirEdit.setOnKeyListener(new EnterKeyListener());
        Main.setupEditText(ASite.siteNameEdit);
        Main.setupEditText(ASite.userAgentEdit);
        Main.setupEditText(this.dirEdit);
        // Bar positions are the value minus an offset: the counts 1 to 3 and 1 to 9 use offset 1,
        // and the speed 16 to 961 uses offset 16, where 961 shows as 'MAX'.
        this.threadSeekBar.setMax(2);
        this.chunkSeekBar.setMax(8);
        this.speedSeekBar.setMax(945);
        Button doneBtn = (Button) this.findViewById(2131296372);
        Main.setButtonText(doneBtn, 2131230950);
        Main.setViewEnabled(doneBtn, true);
        doneBtn.setOnClickListener(new FinishClickListener(this));
        this.favoriteButton = (ImageButton) this.findViewById(2131296358);
        this.favoriteButton.setOnClickListener(this);
        ((ImageButton) this.findViewById(2131296364)).setImageResource(Pref.themeColor == 0 ? 2130837569 : 2130837570);
        ((ImageButton) this.findViewById(2131296361)).setImageResource(Pref.themeColor == 0 ? 2130837571 : 2130837572);
        ((ImageButton) this.findViewById(2131296357)).setImageResource(Pref.themeColor == 0 ? 2130837571 : 2130837572);
        ((ImageButton) this.findViewById(2131296364)).setOnClickListener(this);
        ((ImageButton) this.findViewById(2131296361)).setOnClickListener(this);
        ((ImageButton) this.findViewById(2131296357)).setOnClickListener(this);
        try {
            ASite.sourceUrl = AEditor.sourceUrl.substring(0);
            ASite.fileName = AEditor.fileName.substring(0);
            ASite.siteName = AppUtils.getHost(ASite.sourceUrl);
            currentSite = SiteRegistry.find(ASite.siteName);
            // With no saved entry the Pref defaults are used; with one, its values are used, and
            // its stored host replaces the URL's host as the name.
            if (currentSite == null) {
                this.favoriteButton.setImageResource(Pref.themeColor == 0 ? 2130837592 : 2130837593);
                ASite.defaultUserAgent = AppUtils.defaultUserAgent();
                ASite.defaultDir = Pref.downDirs.substring(0);
                ASite.lastThreadCount = Pref.getLoads();
                ASite.lastChunkCount = Pref.getThreads();
                ASite.lastSpeedLimit = Pref.getSpeed();
            } else {
                if (currentSite.host.compareTo(ASite.siteName) != 0) {
                    ASite.siteName = currentSite.host.substring(0);
                }
                this.favoriteButton.setImageResource(Pref.themeColor == 0 ? 2130837624 : 2130837625);
                ASite.defaultUserAgent = currentSite.userAgent.substring(0);
                ASite.defaultDir = currentSite.dir.substring(0);
                ASite.lastThreadCount = currentSite.loads;
                ASite.lastChunkCount = currentSite.threads;
                ASite.lastSpeedLimit = currentSite.speed;
                // A stored speed of 0 falls back to Pref.getSpeed().
                if (ASite.lastSpeedLimit == 0) {
                    ASite.lastSpeedLimit = Pref.getSpeed();
                }
            }
            ASite.siteNameEdit.setText(ASite.siteName);
            ASite.userAgent = ASite.defaultUserAgent.substring(0);
            ASite.siteDir = ASite.defaultDir.substring(0);
            ASite.threadCount = ASite.lastThreadCount;
            ASite.chunkCount = ASite.lastChunkCount;
            ASite.speedLimit = ASite.lastSpeedLimit;
        }
        catch (Throwable e) {
            // Any exception while seeding closes the screen.
            this.finish();
            return;
        }
        // Watchers are attached only after the fields are filled, so filling siteNameEdit above
        // fired none; clearing changed means the seeded values don't count as edits.
        ASite.changed = false;
        ASite.siteNameEdit.addTextChangedListener(new IconUpdateWatcher(this));
        ASite.userAgentEdit.addTextChangedListener(new FieldChangeWatcher(this));
        this.dirEdit.addTextChangedListener(new ResetTextWatcher(this));
        this.threadSeekBar.setOnSeekBarChangeListener(new CountSeekListener(this));
        this.chunkSeekBar.setOnSeekBarChangeListener(new PartsSeekListener(this));
        this.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296357: {
                SiteDialogs.showDialog(1);
                break;
            }
            case 2131296364: {
                // Opens APath in non-editor mode with no folder, so APath starts from
                // ASite.siteDir, or the default folder when that is empty, unless the editor has a
                // current task.
                APath.standalone = false;
                APath.editorMode = false;
                APath.currentDir = "";
                AppUtils.startActivity(new Intent(AppUtils.appContext, APath.class));
                break;
            }
            case 2131296361: {
                SiteDialogs.showDialog(2);
                break;
            }
            case 2131296358: {
                // An empty site name can't be saved.
                if (ASite.siteName.length() == 0) {
                    return;
                }
                // The editor's save path is touched only when both the file name and the URL are
                // known and this entry is the one found for the URL's host.
                boolean linked = ASite.fileName.length() != 0 && ASite.sourceUrl.length() != 0;
                if (currentSite == null) {
                    // With no entry, one is created from the edits, registered, inserted into
                    // SiteDatabase and shown with the saved icon.
                    currentSite = new SiteSettings();
                    currentSite.host = ASite.siteName.substring(0);
                    currentSite.dir = ASite.siteDir.substring(0);
                    currentSite.userAgent = ASite.userAgent.substring(0);
                    currentSite.loads = ASite.threadCount;
                    currentSite.threads = ASite.chunkCount;
                    currentSite.speed = ASite.speedLimit;
                    AppUtils.showToast(AppUtils.getString(2131230803) + " " + currentSite.host);
                    SiteRegistry.add(currentSite);
                    SiteDatabase.insert(currentSite);
                    ASite.changed = false;
                    this.favoriteButton.setImageResource(Pref.themeColor == 0 ? 2130837624 : 2130837625);
                    if (linked && currentSite == SiteRegistry.find(AppUtils.getHost(ASite.sourceUrl))) {
                        AEditor.savePath = ASite.siteDir + "/" + ASite.fileName;
                    }
                } else if (ASite.changed) {
                    // This check runs before the entry's fields are overwritten. This branch
                    // changes only the in-memory entry; no SiteDatabase call is made until saveAll
                    // in onPause.
                    if (linked && currentSite == SiteRegistry.find(AppUtils.getHost(ASite.sourceUrl))) {
                        AEditor.savePath = ASite.siteDir + "/" + ASite.fileName;
                    }
                    currentSite.host = ASite.siteName.substring(0);
                    currentSite.dir = ASite.siteDir.substring(0);
                    currentSite.userAgent = ASite.userAgent.substring(0);
                    currentSite.loads = ASite.threadCount;
                    currentSite.threads = ASite.chunkCount;
                    currentSite.speed = ASite.speedLimit;
                    ASite.changed = false;
                    this.favoriteButton.setImageResource(Pref.themeColor == 0 ? 2130837624 : 2130837625);
                    AppUtils.showToast(AppUtils.getString(2131230804) + " " + currentSite.host);
                } else {
                    boolean reset;
                    // Computed before currentSite is cleared, while the comparison is still
                    // against the entry being removed.
                    reset = linked && currentSite == SiteRegistry.find(AppUtils.getHost(ASite.sourceUrl));
                    AppUtils.showToast(AppUtils.getString(2131230805) + " " + currentSite.host);
                    SiteRegistry.remove(currentSite);
                    SiteDatabase.delete(currentSite);
                    currentSite = null;
                    ASite.changed = false;
                    this.favoriteButton.setImageResource(Pref.themeColor == 0 ? 2130837592 : 2130837593);
                    // After removal the editor's path reverts to the remembered folder, or to the
                    // default folder built with the categories setting, in which case that
                    // setting's text is stored too.
                    if (reset) {
                        if (Pref.remeFlag) {
                            AEditor.savePath = Pref.remePath.substring(0) + "/" + ASite.fileName;
                        } else {
                            AEditor.savePath = AppUtils.buildPath(Pref.catsFlag, Pref.downDirs, AppUtils.storageTypeOf(ASite.fileName), "/") + "/" + ASite.fileName;
                            AEditor.catsFlagText = Pref.catsFlag ? "true" : "false";
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume copies the statics back into the widgets.
        ASite.lastPath = ASite.siteDir.substring(0);
        this.dirEdit.setText(ASite.siteDir);
        ASite.userAgentEdit.setText(ASite.userAgent);
        this.threadSeekBar.setProgress(ASite.threadCount - 1);
        // setProgress fires no change callback when the bar already holds the value, as a fresh
        // bar at 0 does. So at position 0 the label and the change check are done here, and the
        // last value is updated.
        if (this.threadSeekBar.getProgress() == 0) {
            this.threadLabel.setText(": " + ASite.threadCount);
            if (ASite.threadCount != ASite.lastThreadCount) {
                this.markChanged();
            }
            ASite.lastThreadCount = ASite.threadCount;
        }
        this.chunkSeekBar.setProgress(ASite.chunkCount - 1);
        if (this.chunkSeekBar.getProgress() == 0) {
            this.chunkLabel.setText(": " + ASite.chunkCount);
            if (ASite.chunkCount != ASite.lastChunkCount) {
                this.markChanged();
            }
            ASite.lastChunkCount = ASite.chunkCount;
        }
        // A speed of 16 is position 0, the case handled here.
        this.speedSeekBar.setProgress(ASite.speedLimit - 16);
        if (this.speedSeekBar.getProgress() == 0) {
            this.speedLabel.setText(": " + (ASite.speedLimit == 961 ? "MAX" : AppUtils.formatSpeed(ASite.speedLimit)));
            if (ASite.speedLimit != ASite.lastSpeedLimit) {
                this.markChanged();
            }
            ASite.lastSpeedLimit = ASite.speedLimit;
        }
    }

    /**
     * Only a saved entry can become changed. The first change switches the favorite icon to the
     * image used when there is no entry, and the next press then updates the entry instead of
     * removing it.
     */
    final void markChanged() {
        if (currentSite != null) {
            if (!ASite.changed) {
                ASite.changed = true;
                this.favoriteButton.setImageResource(Pref.themeColor == 0 ? 2130837592 : 2130837593);
            }
        }
    }

    @Override
    protected void onPause() {
        // Dialogs are closed and every site entry is written on each pause.
        SiteDialogs.dismiss();
        SiteDatabase.saveAll();
        super.onPause();
    }
}

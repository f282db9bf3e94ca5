/*
 * Builds and shows the one confirmation dialog the main screen uses. showDialog inflates a common
 * layout and gives one button a dismiss-only listener. For each mode it then sets the message and
 * puts the action listener on the other button, and finally stores the shown dialog in
 * currentDialog. Action listeners call dismissDelayed, whose posted task later dismisses the
 * dialog and clears currentDialog.
 */
package com.elletor.idm.download;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;
import com.google.android.gms.analytics.Tracker;
import com.elletor.idm.download.core.DownloadManager;

public final class MainDialogs {
	/**
	 * Only the most recently shown dialog is held, and every showDialog call replaces this
	 * reference.
	 */
	private static AlertDialog currentDialog = null;
	
    /**
     * Dismissal errors are ignored and the reference is always cleared, so repeated calls do
     * nothing further.
     */
    public static void dismissDialog() 
    {
        if(currentDialog != null) {
            try {
                currentDialog.dismiss();
            } catch(Throwable th) { } 
        }
        currentDialog = null;
    }

    /**
     * May be called from any thread, because the Handler is bound to the main looper and the task
     * runs there.
     */
    public static void dismissDelayed() {
        // Schedules dismissDialog 50 ms later on the main looper, instead of dismissing at once.
        new Handler(Looper.getMainLooper()).postDelayed(new DismissDialogTask(), 50L);
    }

    public static void showDialog(int mode) 
    {
    	// Nothing is shown without a live activity, or when the layout fails to inflate.
    	if(Main.instance == null || Main.instance.isFinishing()) {
    		return;
    	}
        Button positive = null;
        Button negative = null;
        Button neutral = null;
        View dialogView = null;
        TextView dialogText = null;
    	try {
            dialogView = Main.instance.getLayoutInflater().inflate(R.layout.dialog_layout, null);
    	} catch(Throwable th) {
            return;
    	}
        dialogText = (TextView)dialogView.findViewById(R.id.dialogText);
        dialogText.setTextColor(ViewHolder.textColor);
        // Before Honeycomb, the two button ids trade roles. positive always carries the
        // dismiss-only dialog_button2 action, and negative carries the mode's action.
        positive = (Button)dialogView.findViewById(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? R.id.negativeButton : R.id.positiveButton);  
        negative = (Button)dialogView.findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? R.id.negativeButton : R.id.positiveButton);  
        neutral = (Button)dialogView.findViewById(R.id.neutralButton);  
        Main.setViewEnabled(positive, true);
        Main.setViewEnabled(negative, true);
        Main.setButtonText(positive, R.string.dialog_button2);
        Main.setButtonText(negative, R.string.dialog_button1);
        positive.setOnClickListener(new DialogDismissClickListener());
        // Modes: 1 archive or delete, with the neutral button shown; 2 restart; 3 retry; 4 set
        // mode; 5 missing file; 6 save directories; 7 rating. Any other mode keeps the default
        // labels, sets no message and adds no action listener.
        switch(mode)
        {
        case 1:
            dialogText.setText(R.string.ad_message);
            negative.setOnClickListener(new ArchiveSelectedListener());
            Main.setButtonText(negative, R.string.ad_button0);
            Main.setButtonText(neutral, R.string.ad_button1);
            Main.setViewEnabled(neutral, true);
            neutral.setVisibility(View.VISIBLE);
            neutral.setOnClickListener(new DeleteSelectedListener());
            break;

        case 2:
            dialogText.setText(R.string.cs_message);
            negative.setOnClickListener(new RestartSelectedListener());
            break;

        case 3:
            // nothing to retry, so no dialog
            if(DownloadManager.getFailedItems(Main.currentPage, Main.filter).size() == 0) {
                return;
            }
            dialogText.setText(R.string.rtr_message);
            negative.setOnClickListener(new RetryClickListener());
            break;

        case 4:
            dialogText.setText(R.string.ca_message);
            negative.setOnClickListener(new SetModeClickListener());
            break;

        case 5:
            dialogText.setText(R.string.fnf_msg);
            negative.setOnClickListener(new MissingFileClickListener());
            break;

        case 6:
            // The message lists the pending directory choice from AppUtils.selectedDirs, which
            // SaveDownloadDirsClickListener later saves.
            String message = AppUtils.getString(R.string.bdd_msg0) + "\n\n" + AppUtils.getString(R.string.bdd_msg1) + "\n\n" + AppUtils.getString(R.string.selected) + "\n" + AppUtils.selectedDirs;
            dialogText.setText(message);
            negative.setOnClickListener(new SaveDownloadDirsClickListener());
            break;

        case 7:
            // Rating mode hides the action button and relabels the dismiss button. Setting
            // cancelable false below means the dialog closes only through that button or a star
            // rating.
            Pref.setRateApp(9);
            RatingBar starBar = (RatingBar)dialogView.findViewById(R.id.dialogRatingBar);
            starBar.setVisibility(View.VISIBLE);
            starBar.setOnRatingBarChangeListener(new RatingChangeListener());
            negative.setVisibility(View.GONE);
            Main.setButtonText(positive, R.string.not_rate_app);
            dialogText.setText(R.string.rate_app_string);
            break;

        default:
            break;
        }
        try {
            // If showing fails, the reference is cleared so dismissDialog has nothing to close.
            currentDialog = Main.showViewDialog(Main.instance, dialogView);
            currentDialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
            if(mode == 7) {
                currentDialog.setCancelable(false);
            }
        } catch(Throwable th1) {
            currentDialog = null;
        } 
        // Rating mode also sends one analytics event labeled with the app's version name and
        // flushes it. Any failure there is ignored.
        if(mode == 7) {
            try {
                Tracker tracker = GoogleAnalytics.getInstance(AppUtils.appContext).newTracker("UA-00000000-0");
                tracker.send(new EventBuilder().setCategory("Main").setAction("Old").setLabel(AppUtils.appContext.getPackageManager().getPackageInfo(AppUtils.appContext.getPackageName(), 0).versionName).build());
                GoogleAnalytics.getInstance(AppUtils.appContext).dispatchLocalHits();
            } catch(Throwable th2) { } 
        }
    }

}

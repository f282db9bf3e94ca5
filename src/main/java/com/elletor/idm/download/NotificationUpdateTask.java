/*
 * Runs a once-a-second monitor for the Back service. doInBackground loops while
 * Main.serviceRunning holds, saving downloads on a cycle, counting idle seconds toward auto-stop
 * and watching the clipboard for download links. Each tick calls publishProgress, so
 * onProgressUpdate runs on the UI thread, redraws the floating overlay with up to three active
 * downloads and rebuilds the service notification. The two halves share state only through static
 * fields of Back, Pref and Main. Back.lastStartHour and Back.lastStartMinute serve the
 * notification rotation as a tick counter and a 1-based item position.
 */
package com.elletor.idm.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.DownloadStore;

import java.util.Date;

public final class NotificationUpdateTask extends AsyncTask {
    /**
     * Scratch values for onProgressUpdate, overwritten on each tick rather than carried between
     * ticks; index is reset before each pass that uses it.
     */
    DownloadItem current;
    int firstCount;
    int secondCount;
    int index;
    int number;
    final Back service;
    String title;
    /**
     * One builder is cleared and reused for every overlay row and then for the notification text.
     */
    StringBuilder builder = new StringBuilder();

    public NotificationUpdateTask(Back back) {
        this.service = back;
    }

    /**
     * Resets the shared counters and records the clipboard text present at start, so it is not
     * treated as new. It then loops until the service stops, the task is cancelled or the sleep is
     * interrupted.
     */
    private Void monitorLoop() {
        Back.retryCount = 0;
        Back.updateInterval = 0;
        Back.lastStartHour = 0;
        Back.lastStartMinute = 0;
        Back.serviceState = 0;
        String currentClip = "";
        if (Back.clipboardManager != null) {
            try {
                if (Back.clipboardManager.hasText()) {
                    CharSequence text = Back.clipboardManager.getText();
                    if (text != null) {
                        currentClip = text.toString();
                    }
                }
            } catch (Throwable th) {
                // A clipboard that throws is dropped for the rest of the run, because later checks
                // skip a null manager.
                Back.clipboardManager = null;
            }
        }
        while (Main.serviceRunning && !isCancelled()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            // The empty array only signals a tick; onProgressUpdate reads everything it needs from
            // static state.
            publishProgress(new Void[0]);
            Back.updateInterval++;
            // Saving runs every 9 ticks, and every third save writes all downloads instead of only
            // active ones. Ticks 9 and 18 save active items, tick 27 saves all, and then the cycle
            // repeats.
            if (Back.updateInterval == 9) {
                Back.updateInterval = 0;
                Back.retryCount++;
                if (Back.retryCount == 3) {
                    Back.retryCount = 0;
                    DownloadStore.save(DownloadManager.getAll());
                } else {
                    DownloadStore.save(DownloadManager.getActive());
                }
            }
            // Auto-stop applies when Pref.servStop is nonzero and no schedule is on. Idle seconds
            // are counted only while Main is hidden and count(1) is 0; if either condition fails,
            // the count resets. With servStop 2, 120 idle ticks in a row clear
            // Main.serviceRunning, which ends the loop.
            if (Pref.servStop != 0 && !Pref.schdFlag) {
                if (Main.visible || DownloadManager.count(1) != 0) {
                    Back.serviceState = 0;
                } else {
                    Back.serviceState++;
                    if (Back.serviceState >= Pref.servStop * 60) {
                        Main.serviceRunning = false;
                    }
                }
            }
            if (Pref.intrFlag && Back.clipboardManager != null) {
                try {
                    if (Back.clipboardManager.hasText()) {
                        CharSequence text2 = Back.clipboardManager.getText();
                        // Texts under 7 characters never reach the link check.
                        if (text2 != null && text2.length() >= 7) {
                            String newClip = text2.toString();
                            if (newClip.compareToIgnoreCase(currentClip) != 0) {
                                // The stored value carries a trailing space. For a link, it is
                                // also written back to the clipboard, so later ticks read exactly
                                // currentClip and do not open the editor again for the same link.
                                currentClip = newClip + " ";
                                String singleLine = newClip.replace("\r", "");
                                int newlinePos = singleLine.indexOf("\n");
                                if (newlinePos > 0) {
                                    singleLine = singleLine.substring(0, newlinePos).trim();
                                }
                                // A link is accepted only if AppUtils.isUrl passes and
                                // AppUtils.getFileName yields a non-empty name.
                                if (AppUtils.isUrl(singleLine) && AppUtils.lengthOf(AppUtils.getFileName(singleLine)) != 0) {
                                    Back.clipboardManager.setText(currentClip);
                                    // The editor is launched only when neither the main screen nor
                                    // the editor is visible; the clipboard is rewritten either
                                    // way.
                                    if (!Main.visible && !AEditor.visible) {
                                        Intent aeIntent = new Intent(AppUtils.appContext, AEditor.class);
                                        aeIntent.putExtra("android.intent.extra.TEXT", singleLine);
                                        AppUtils.startActivity(aeIntent);
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable th2) {
                    Back.clipboardManager = null;
                }
            }
        }
        // stopSelf runs only when the loop ended through Main.serviceRunning; a cancel or an
        // interrupt leaves the service running.
        if (!Main.serviceRunning) {
            this.service.stopSelf();
        }
        return null;
    }

    @Override
    protected final Object doInBackground(Object... newObjects) {
        // Delegates to monitorLoop, so the whole loop runs on the task's worker thread.
        return monitorLoop();
    }

    @Override
    protected final void onProgressUpdate(Object[] objArr) {
        // The overlay is drawn only when Pref.topwFlag is set and Back.overlayView exists.
        // Otherwise, an existing view is hidden once, and Back.serviceStarted records that this
        // was done.
        if (!Pref.topwFlag || Back.overlayView == null) {
            if (!Back.serviceStarted && Back.overlayView != null) {
                Back.serviceStarted = true;
                Back.overlayView.setVisibility(View.GONE);
            }
        } else {
            // The overlay view is attached to the window manager, after Back.initOverlay runs,
            // only while Back.overlayAdded is false.
            if (!Back.overlayAdded) {
                Back.initOverlay();
                Back.windowManager.addView(Back.overlayView, Back.overlayParams);
            }
            // One-time setup, redone whenever serviceStarted is cleared. Each of the three rows
            // gets a width, a text size and a colour, plus a bitmap one pixel high and topwWidth
            // wide with its own canvas. FIT_XY then stretches that bitmap to the row height as a
            // progress bar.
            if (!Back.serviceStarted) {
                Back.serviceStarted = true;
                this.index = 0;
                while (this.index < 3) {
                    Back.overlayTexts[this.index].setWidth(Pref.topwWidth);
                    Back.overlayTexts[this.index].setTextSize(Pref.topwSize);
                    Back.overlayTexts[this.index].setTextColor(Pref.topwTextColor);
                    Back.overlayBitmaps[this.index] = Bitmap.createBitmap(Pref.topwWidth, 1, Bitmap.Config.ARGB_8888);
                    Back.overlayCanvases[this.index] = new Canvas(Back.overlayBitmaps[this.index]);
                    Back.overlayIcons[this.index].setMaxWidth(Pref.topwWidth);
                    Back.overlayIcons[this.index].setMinimumWidth(Pref.topwWidth);
                    Back.overlayIcons[this.index].setScaleType(ImageView.ScaleType.FIT_XY);
                    // The paints are shared by all rows, so setting them inside the loop gives the
                    // same result as setting them once.
                    Back.primaryPaint.setColor(Pref.topwBackColor);
                    Back.secondaryPaint.setColor(Pref.topwProgColor);
                    this.index++;
                }
                // The horizontal and vertical preferences pick one corner; for example, topwHori 0
                // and topwVert 1 give LEFT | BOTTOM.
                Back.overlayParams.gravity = Pref.topwHori == 0 ? Gravity.LEFT : Gravity.RIGHT;
                Back.overlayParams.gravity |= Pref.topwVert == 0 ? Gravity.TOP : Gravity.BOTTOM;
                // Pref.topwAlpha is a percentage, so 80 gives an alpha of 0.8.
                Back.overlayParams.alpha = Pref.topwAlpha / 100.0f;
                Back.overlayParams.x = Pref.topwX;
                Back.overlayParams.y = Pref.topwY;
                Back.windowManager.updateViewLayout(Back.overlayView, Back.overlayParams);
            }
            this.index = 0;
            // Rows are filled from the active downloads in list order, at most three.
            for (DownloadItem next : DownloadManager.getActive()) {
                // A missing bitmap or canvas clears serviceStarted so setup reruns on the next
                // tick, and index 0 hides the overlay for this tick.
                if (Back.overlayBitmaps[this.index] == null || Back.overlayCanvases[this.index] == null) {
                    Back.serviceStarted = false;
                    this.index = 0;
                    break;
                } else {
                    this.builder.setLength(0);
                    // The whole strip is first painted in the background colour, and then the
                    // downloaded share is drawn over it. With topwWidth 201 and 50 of 200 bytes
                    // done, the bar covers 50 pixels.
                    Back.overlayCanvases[this.index].drawRect(0.0f, 0.0f, Pref.topwWidth - 1, 1.0f, Back.primaryPaint);
                    // Only subState -1 gets statistics and a progress bar; any other state shows
                    // just the file name over an empty strip.
                    if (next.subState == -1) {
                        // The parts shown follow the topwWino flags in a fixed order: percent,
                        // downloaded, total, speed, elapsed, remaining. Total and remaining attach
                        // to the part before them with "/" when that part is on, as in
                        // "downloaded/total". Parts that need totalSize are skipped when it is 0.
                        if (Pref.topwWino1 && next.totalSize != 0) {
                            try {
                                this.builder.append(" ");
                                this.builder.append(AppUtils.percent(next));
                                this.builder.append("%");
                            } catch (Throwable th) {
                            }
                        }
                        if (Pref.topwWino3) {
                            this.builder.append(" ");
                            this.builder.append(AppUtils.formatSize(next.tracker.downloadedBytes()));
                        }
                        if (Pref.topwWino4 && next.totalSize != 0) {
                            this.builder.append(Pref.topwWino3 ? "/" : " ");
                            this.builder.append(AppUtils.formatSize(next.totalSize));
                        }
                        if (Pref.topwWino2) {
                            this.builder.append(" ");
                            this.builder.append(AppUtils.formatSpeed(next.speed));
                        }
                        if (Pref.topwWino5) {
                            this.builder.append(" ");
                            this.builder.append(AppUtils.formatDuration(next.elapsedTime));
                        }
                        if (Pref.topwWino6 && next.totalSize != 0) {
                            this.builder.append(Pref.topwWino5 ? "/" : " ");
                            this.builder.append(AppUtils.formatDuration(next.remainingTime));
                        }
                        if (next.totalSize != 0) {
                            try {
                                Back.overlayCanvases[this.index].drawRect(0.0f, 0.0f, (Pref.topwWidth - 1) * next.tracker.downloadedBytes() / next.totalSize, 1.0f, Back.secondaryPaint);
                            } catch (Throwable th2) {
                            }
                        }
                    }
                    // Row height is reapplied from topwHeight on every tick, so a height change
                    // takes effect without rerunning setup.
                    Back.overlayIcons[this.index].setMinimumHeight(Pref.topwHeight);
                    Back.overlayIcons[this.index].setMaxHeight(Pref.topwHeight);
                    Back.overlayIcons[this.index].setImageBitmap(Back.overlayBitmaps[this.index]);
                    Back.overlayTexts[this.index].setHeight(Pref.topwHeight);
                    this.builder.append(" ");
                    this.builder.append(next.fileName);
                    Back.overlayTexts[this.index].setText(this.builder);
                    this.index++;
                    if (this.index == 3) {
                        break;
                    }
                }
            }
            // The overlay is hidden when no row was filled, or when the main screen is visible and
            // focused. Otherwise, rows from index through 2 are emptied and collapsed to zero
            // height; with one active download, rows 1 and 2 are cleared.
            if (this.index == 0 || (Main.visible && Main.focused)) {
                Back.overlayView.setVisibility(View.GONE);
            } else {
                while (this.index != 3) {
                    Back.overlayTexts[this.index].setText((CharSequence) null);
                    Back.overlayTexts[this.index].setHeight(0);
                    Back.overlayIcons[this.index].setMaxHeight(0);
                    Back.overlayIcons[this.index].setMinimumHeight(0);
                    Back.overlayIcons[this.index].setImageBitmap(null);
                    this.index++;
                }
                Back.overlayView.setVisibility(View.VISIBLE);
            }
        }
        // The notification is rebuilt only when Pref.servFlag is on and Back has a notification
        // builder. It starts from Back.notificationTitle as the title and count(1) as the number.
        if (Pref.servFlag && Back.notificationBuilder != null) {
            this.current = null;
            this.builder.setLength(0);
            this.title = Back.notificationTitle.substring(0);
            this.number = DownloadManager.count(1);
            // Scheduled mode shows the current time with the schedule's start and stop. Setting
            // lastStartHour to 5 and lastStartMinute to 0 restarts the rotation, so its next tick
            // jumps at once to item 1.
            if (Pref.schdFlag) {
                Back.lastStartHour = 5;
                Back.lastStartMinute = 0;
                this.builder.append(AppUtils.timeFormat.format(new Date()));
                this.builder.append("  |  ");
                this.builder.append(Pref.schdStart);
                this.builder.append("  |  ");
                this.builder.append(Pref.schdStop);
            } else if (Pref.usernotify || this.number == 0) {
                Back.lastStartHour = 5;
                Back.lastStartMinute = 0;
                this.number = 0;
                this.firstCount = DownloadManager.getItems(0, 7, null).size();
                this.secondCount = DownloadManager.getItems(1, 7, null).size();
                if (this.firstCount == 0 && this.secondCount == 0) {
                    this.builder.append(Back.notificationText);
                }
                if (this.firstCount != 0) {
                    this.builder.append(AppUtils.getString(2131230998) + ": " + this.firstCount);
                }
                if (this.secondCount != 0) {
                    if (this.firstCount != 0) {
                        this.builder.append("  |  ");
                    }
                    this.builder.append(AppUtils.getString(2131230999) + ": " + this.secondCount);
                }
            } else {
                // Rotation: the item advances once every 5 ticks and wraps after `number`, or after 5, the
                // most the loop below looks at. With 3 items each shows about 5 s: 1, 2, 3, 1, and so on.
                Back.lastStartHour++;
                if (Back.lastStartHour > 5) {
                    Back.lastStartHour = 1;
                    Back.lastStartMinute++;
                }
                if (Back.lastStartMinute > Math.min(this.number, 5)) {
                    Back.lastStartMinute = 1;
                }
                // Items are counted from 1 in active-list order, and the one at position
                // lastStartMinute supplies current and the title. The title is prefixed with its
                // position, as in "2. ", when number is not 1. The scan stops at the fifth item;
                // if the list is shorter than the position, the default title and an empty text
                // remain.
                this.index = 0;
                for (DownloadItem next : DownloadManager.getActive()) {
                    this.index++;
                    if (this.index == Back.lastStartMinute) {
                        this.current = next;
                        this.title = next.fileName;
                        if (this.number != 1) {
                            this.title = this.index + ". " + this.title;
                        }
                        if (next.subState == -1) {
                            if (next.hasProblem) {
                                // A download with hasProblem shows an indeterminate bar and a
                                // fixed message instead of statistics.
                                Back.notificationBuilder.setProgress(0, 0, true);
                                this.builder.append(AppUtils.getString(2131230935));
                            } else {
                                if (next.totalSize == 0) {
                                    Back.notificationBuilder.setProgress(0, 0, true);
                                } else {
                                    // Both values are divided by 1024 before the int cast so large
                                    // files fit. A 4 GiB file gives a maximum of 4194304, whereas
                                    // its byte count would not fit in an int.
                                    Back.notificationBuilder.setProgress((int) (this.current.totalSize / 1024), (int) (this.current.tracker.downloadedBytes() / 1024), false);
                                }
                                // The notification parts follow the same flags and order as the
                                // overlay but use "  |  " separators. Each part starts with a
                                // separator, and the first 5 characters are removed once all parts
                                // are added.
                                if (Pref.noteWino1 && next.totalSize != 0) {
                                    try {
                                        this.builder.append("  |  ");
                                        this.builder.append(AppUtils.percent(next));
                                        this.builder.append("%");
                                    } catch (Throwable th3) {
                                    }
                                }
                                if (Pref.noteWino3) {
                                    try {
                                        this.builder.append("  |  ");
                                        this.builder.append(AppUtils.formatSize(next.tracker.downloadedBytes()));
                                    } catch (Throwable th4) {
                                    }
                                }
                                if (Pref.noteWino4 && next.totalSize != 0) {
                                    try {
                                        this.builder.append(Pref.noteWino3 ? "/" : "  |  ");
                                        this.builder.append(AppUtils.formatSize(next.totalSize));
                                    } catch (Throwable th5) {
                                    }
                                }
                                if (Pref.noteWino2) {
                                    try {
                                        this.builder.append("  |  ");
                                        this.builder.append(AppUtils.formatSpeed(next.speed));
                                    } catch (Throwable th6) {
                                    }
                                }
                                if (Pref.noteWino5) {
                                    try {
                                        this.builder.append("  |  ");
                                        this.builder.append(AppUtils.formatDuration(next.elapsedTime));
                                    } catch (Throwable th7) {
                                    }
                                }
                                if (Pref.noteWino6 && next.totalSize != 0) {
                                    try {
                                        this.builder.append(Pref.noteWino5 ? "/" : "  |  ");
                                        this.builder.append(AppUtils.formatDuration(next.remainingTime));
                                    } catch (Throwable th8) {
                                    }
                                }
                                // drop the leading separator
                                this.builder.delete(0, 5);
                            }
                        } else if (next.subState == 10) {
                            // The other states use an indeterminate bar and a fixed text. State 10
                            // picks its text by hasProblem, state 11 has one text, and state 18
                            // shows waitSeconds between two strings.
                            Back.notificationBuilder.setProgress(0, 0, true);
                            this.builder.append(AppUtils.getString(next.hasProblem ? 2131230935 : 2131230933));
                        } else if (next.subState == 11) {
                            Back.notificationBuilder.setProgress(0, 0, true);
                            this.builder.append(AppUtils.getString(2131230787));
                        } else if (next.subState == 18) {
                            Back.notificationBuilder.setProgress(0, 0, true);
                            this.builder.append(AppUtils.getString(2131231030));
                            this.builder.append(" ");
                            this.builder.append(next.waitSeconds);
                            this.builder.append(" ");
                            this.builder.append(AppUtils.getString(2131230817));
                        }
                        break;
                    } else if (this.index == 5) {
                        break;
                    }
                }
            }
            // The number shown is 0 in summary mode and count(1) otherwise.
            Back.notificationBuilder.setContentTitle(this.title).setContentText(this.builder).setNumber(this.number);
            // Clears any bar left from a rotated item whenever the notification is not showing a
            // single download.
            if (this.number == 0 || Pref.usernotify || Pref.schdFlag) {
                Back.notificationBuilder.setProgress(0, 0, false);
            }
            // The notification is posted only while Back.running is set; prepareNotification runs
            // first, and any failure is ignored.
            if (Back.running) {
                try {
                    AppUtils.prepareNotification();
                    AppUtils.notificationManager.notify(AppUtils.notificationId, Back.notificationBuilder.getNotification());
                } catch (Throwable th9) {
                }
            }
        }
    }
}

/*
 * Acts both as the home-screen widget provider and as the broadcast receiver Back registers at
 * runtime. onUpdate redraws every widget with up to three active downloads or, when none are
 * active, either the schedule line or the widg_sche_text view. onReceive holds a partial wake lock
 * while it reacts to boot, Wi-Fi, schedule, battery and power events, mostly by starting or
 * stopping all downloads. On KitKat and later it re-arms one-shot exact alarms so widget refreshes
 * and schedule checks keep repeating. onEnabled and onDisabled keep AppUtils.widgetEnabled in step
 * and start or stop widget updates only while Back.running is true.
 */
package com.elletor.idm.download;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Deep extends AppWidgetProvider {
	
	/**
	 * Index i of both arrays is slot i of the widget layout; onUpdate fills at most these three
	 * slots.
	 */
	private static int[] progressViewIds = { R.id.widget_down_prog_1, R.id.widget_down_prog_2, R.id.widget_down_prog_3 };
	private static int[] titleViewIds = { R.id.widget_down_nm_1, R.id.widget_down_nm_2, R.id.widget_down_nm_3 };
	
	/**
	 * Each flag records that the matching schedule time was already acted on in the current
	 * minute, so the repeated schedule broadcasts within that minute don't start or stop downloads
	 * again; it resets as soon as the minute no longer matches.
	 */
	private static boolean startAlarmFired;
	private static boolean stopAlarmFired;
	
	@Override
	public void onUpdate(Context applicationContext, AppWidgetManager widtAppManager, int[] widgetIds) {
		
		super.onUpdate(applicationContext, widtAppManager, widgetIds);
		
		if(AppUtils.appContext == null) AppUtils.appContext = applicationContext;
		if(applicationContext == null) return;
		
		// An empty id list is handled like the last widget being removed.
		if(widgetIds.length == 0) {
			onDisabled(applicationContext);
			return;
		}
		
		RemoteViews viewsObj = new RemoteViews(applicationContext.getPackageName(), 2130903051);
		
		// Tapping widg_cls sends ACTION_WIDGET_RECEIVER back to Deep under request code 5, and
		// onReceive turns that into opening Main.
		viewsObj.setOnClickPendingIntent(R.id.widg_cls, PendingIntent.getBroadcast(applicationContext, 5, new Intent(applicationContext, Deep.class).setAction("com.dv.get.ACTION_WIDGET_RECEIVER"), 0));
		
		// Every slot is hidden first, so slots filled by an earlier update vanish when fewer
		// downloads are active now.
		for(int jj = 0; jj < 3; jj++) {
			viewsObj.setViewVisibility(progressViewIds[jj], View.GONE);
			viewsObj.setViewVisibility(titleViewIds[jj], View.GONE);
		}
		
		int count = 0;
		for(DownloadItem dwli : DownloadManager.getActive()) {
			// The bar uses a fixed scale of 480, computed in long to avoid overflow. With
			// totalSize 1000 and 250 bytes downloaded it shows 480*250/1000 = 120. An unknown size
			// (0) or a subState other than -1 gives an empty 0-of-1 bar, which also avoids
			// dividing by zero.
			if(dwli.totalSize == 0l || dwli.subState != -1) viewsObj.setProgressBar(progressViewIds[count], 1, 0, false);
				else viewsObj.setProgressBar(progressViewIds[count], 480, (int)(480l * dwli.tracker.downloadedBytes() / dwli.totalSize), false);
			viewsObj.setTextViewText(titleViewIds[count], dwli.fileName);
			viewsObj.setViewVisibility(progressViewIds[count], View.VISIBLE);
			viewsObj.setViewVisibility(titleViewIds[count], View.VISIBLE);
			++count;
			if(count == 3) break;
		}
		
		// The schedule line reads "current time | start | stop" and appears only when nothing is
		// active, the service is running and scheduling is on.
		if(count == 0) {
			if(Back.running && Pref.schdFlag) {
				viewsObj.setTextViewText(R.id.widg_sche_time, AppUtils.timeFormat.format(new Date()) + "  |  " + Pref.schdStart + "  |  " + Pref.schdStop);
				viewsObj.setViewVisibility(R.id.widg_sche_time, View.VISIBLE);
				viewsObj.setViewVisibility(R.id.widg_sche_text, View.GONE);
			} else {
				viewsObj.setViewVisibility(R.id.widg_sche_time, View.GONE);
				viewsObj.setViewVisibility(R.id.widg_sche_text, View.VISIBLE);
			}
		} else {
			viewsObj.setViewVisibility(R.id.widg_sche_time, View.GONE);
			viewsObj.setViewVisibility(R.id.widg_sche_text, View.GONE);
		}
		
		try {
			// The same RemoteViews is pushed to each widget id; any failure silently ends the
			// loop.
			for(int ii = 0; ii < widgetIds.length; ii++) widtAppManager.updateAppWidget(widgetIds[ii], viewsObj);
		} catch(Throwable e) {}
		
	}
	
	@Override
	public void onReceive(Context applicationContext, Intent receviedIntent) {
		
		super.onReceive(applicationContext, receviedIntent);
		
		if(AppUtils.appContext == null) AppUtils.appContext = applicationContext;
		
		PowerManager.WakeLock wakelock = null;
		
		try {
			// The partial wake lock keeps the CPU awake while this broadcast is handled; if it
			// can't be acquired, handling goes on without it.
			wakelock = ((PowerManager)AppUtils.appContext.getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKELOCK");
			wakelock.acquire();
		} catch(Throwable e) {
			wakelock = null;
		}
		
		String action = receviedIntent.getAction();
		
		// On boot with SERV_AUTO off, the process is killed instead of starting the service.
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			if(!AppUtils.getPreferences().getBoolean("SERV_AUTO", false)) {
				android.os.Process.killProcess(android.os.Process.myPid());
				if(wakelock != null) {
					try {
						wakelock.release();
					} catch(Throwable e) {}
				}
				return;
			}
			AppUtils.startService(applicationContext);
		} else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// Wi-Fi changes act only when both flags are on: becoming enabled starts all
			// downloads, and starting to disable stops them.
			if(Pref.wifiFlag && Pref.wifiAuto) {
				int wifiState = receviedIntent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				if(wifiState == WifiManager.WIFI_STATE_ENABLED) DownloadManager.startAll();
					else if(wifiState == WifiManager.WIFI_STATE_DISABLING) DownloadManager.stopAll();
			}
		} else if(action.contains("ACTN_")) {
			// Of the ACTN_ actions, only ACTN_OPEN does anything, and only for a download found by
			// its "down_name" extra.
			String downloadName = receviedIntent.getStringExtra("down_name");
			if(downloadName != null) {
				DownloadItem theDownload = DownloadManager.findByName(downloadName);
				if(theDownload != null && action.compareTo("ACTN_OPEN") == 0) theDownload.open();
			}
		} else if(action.compareTo("com.dv.get.ACTION_SERVICE_SCHD") == 0) {
			if(Pref.schdFlag) {
				Calendar calendarInstance= new GregorianCalendar();
				int currentHour = calendarInstance.get(Calendar.HOUR_OF_DAY);
				int currentMinute = calendarInstance.get(Calendar.MINUTE);
				String[] timeParts = Pref.schdStart.split(":");
				// schdStart and schdStop are "H:M" strings compared with the current hour and
				// minute. For example, with schdStart "7:30", broadcasts at 7:30:02 and 7:30:11
				// start downloads only once, and the flag clears at 7:31.
				if(Integer.parseInt(timeParts[0]) == currentHour && Integer.parseInt(timeParts[1]) == currentMinute) {
					if(!startAlarmFired) {
						DownloadManager.startAll();
						startAlarmFired = true;
						if(Pref.schdMobi) AppUtils.setMobileData(true);
						if(Pref.schdWifi) AppUtils.setWifiEnabled(true);
					}
				} else startAlarmFired = false;
				timeParts = Pref.schdStop.split(":");
				if(Integer.parseInt(timeParts[0]) == currentHour && Integer.parseInt(timeParts[1]) == currentMinute) {
					if(!stopAlarmFired) {
						AppUtils.releaseLocks();
						DownloadManager.stopAll();
						stopAlarmFired = true;
						if(Pref.schdMobi) AppUtils.setMobileData(false);
						if(Pref.schdWifi) AppUtils.setWifiEnabled(false);
						// With schdRepe on, scheduling is switched off both in memory and in the
						// stored SCHD_FLAG, so the schedule stops after this run.
						if(Pref.schdRepe) AppUtils.prefsEditor().putBoolean("SCHD_FLAG", Pref.schdFlag = false).commit();
						if(Pref.schdExit) Main.serviceRunning = false;
					}
				} else stopAlarmFired = false;
				// setExact fires once, so each schedule check arms the next one 9 s later with a
				// wakeup alarm; this check runs only while schdFlag is on.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.scheduleAlarm != null && AppUtils.scheduleIntent != null) {
					AppUtils.scheduleAlarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 9000l, AppUtils.scheduleIntent);
				}
			}
		} else if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// The level is turned into a percentage and compared only when not charging or full.
			// For example, level 30 on scale 200 gives 15, which stops all downloads when powrStop
			// is 20; a zero scale is skipped to avoid dividing by zero.
			if(Pref.powrStop != 0) {
				int batStat = receviedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				if(batStat == BatteryManager.BATTERY_STATUS_CHARGING || batStat == BatteryManager.BATTERY_STATUS_FULL) {
				} else {
					int batLvl = receviedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
					int batScale = receviedIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					if(batScale != 0 && batLvl * 100 / batScale < Pref.powrStop) {
						AppUtils.showToast(2131231015);
						DownloadManager.stopAll();
					}
				}
			}
		} else if(action.equals(Intent.ACTION_POWER_CONNECTED)) {
			if(Pref.powrAuto) DownloadManager.startAll();
		} else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			if(Pref.powrAuto) DownloadManager.stopAll();
		}
		
		// Checked after the first chain ends; neither of these two actions matches any branch of
		// that chain.
		if(action.compareTo("com.dv.get.ACTION_WIDGET_UPDATE") == 0) {
			try {
				ComponentName widgetPackage = new ComponentName(applicationContext.getPackageName(), Deep.class.getName());
				AppWidgetManager widtAppManager = AppWidgetManager.getInstance(applicationContext);
				onUpdate(applicationContext, widtAppManager, widtAppManager.getAppWidgetIds(widgetPackage));
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.widgetAlarm != null && AppUtils.widgetIntent != null) {
					// The non-wakeup alarm is re-armed 1 s ahead, so widget refreshes keep
					// repeating while the device is awake and wait while it sleeps.
					AppUtils.widgetAlarm.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000l, AppUtils.widgetIntent);
				}
			} catch(Throwable e) {}
		} else if(action.compareTo("com.dv.get.ACTION_WIDGET_RECEIVER") == 0) {
			AppUtils.startActivity(new Intent(AppUtils.appContext, Main.class));
		}
		
		// Released on every path that reaches here; only the boot-without-autostart path returns
		// earlier.
		if(wakelock != null) {
			try {
				wakelock.release();
			} catch(Throwable e) {}
		}
	}
	
	@Override
	public void onEnabled(Context applicationContext) {
		super.onEnabled(applicationContext);
		if(AppUtils.appContext == null) AppUtils.appContext = applicationContext;
		// The flag is set even when the service is not running, so updates can start when the
		// service does.
		AppUtils.widgetEnabled = true;
		if(Back.running) AppUtils.startWidgetUpdates();
	}
	
	@Override
	public void onDisabled(Context applicationContext) {
		if(AppUtils.appContext == null) AppUtils.appContext = applicationContext;
		if(Back.running) AppUtils.stopWidgetUpdates(false);
		AppUtils.widgetEnabled = false;
		super.onDisabled(applicationContext);
	}
}

/*
 * Runs the long-lived background service whose static running flag the rest of the app reads.
 * onCreate sets up preferences if the process has none yet, optionally goes foreground with an
 * ongoing notification, and prepares a hidden system overlay. It also registers a Deep receiver
 * for schedule, widget, battery, power and Wi-Fi broadcasts, starts the watcher and loaders, and
 * finally launches NotificationUpdateTask. onStartCommand turns the "pos" extra into queue, status
 * or per-item toggle commands. onDestroy cancels the task, clears running, stops and saves
 * downloads, removes the notification, overlay and receiver, and advances two rating counters.
 */
package com.elletor.idm.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletor.idm.download.core.CacheLoader;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.ServiceWatcher;
import com.elletor.idm.download.core.StateLoader;

public class Back extends Service {
	
	public static boolean serviceStarted;
	
	static volatile int lastStartHour;
	static volatile int lastStartMinute;
	
	static WindowManager windowManager;
	static ViewGroup overlayView;
	/**
	 * Stays false until initOverlay runs; onDestroy only tries removeView when this is true
	 * together with a non-null overlayView.
	 */
	static boolean overlayAdded;
	static WindowManager.LayoutParams overlayParams;
	/**
	 * Three parallel slots, index 0 to 2; onCreate fills the text and icon slots from
	 * textView_window_1..3 and icon_window_1..3, and the canvas and bitmap arrays are sized to the
	 * same three slots.
	 */
	static TextView[] overlayTexts = new TextView[3];
	static ImageView[] overlayIcons = new ImageView[3];
	static Canvas[] overlayCanvases = new Canvas[3];
	static Bitmap[] overlayBitmaps = new Bitmap[3];
	static Paint primaryPaint = new Paint(), secondaryPaint = new Paint();
	
	public static Intent launchIntent;
	private static PendingIntent launchPendingIntent;
	
	static String notificationTitle;
	static String notificationText;
	
	static Notification.Builder notificationBuilder;
	
	private static Deep widgetReceiver;
	
	public static ClipboardManager clipboardManager;
	
	/**
	 * Set true at the end of onCreate and false near the start of onDestroy; Deep reads it to
	 * decide whether widget updates and the schedule line apply.
	 */
	public static volatile boolean running = false;
	
	public static volatile int updateInterval;
	public static volatile int retryCount;
	public static volatile int serviceState = 0;
	
	@Override
	public IBinder onBind(Intent intentParam) {
		return null;
	}
	
	private NotificationUpdateTask startupTask;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// A null application context means nothing in this process has set it yet, so the context,
		// Main's running marker and the preferences are initialised here before anything below
		// reads them.
		if(AppUtils.appContext == null) {
			AppUtils.appContext = getApplicationContext();
			Main.serviceRunning = true;
			Pref.refresh();
		}
		
		// Preferences are also reloaded when archiveExts is null, even if the context was already
		// set.
		if(Pref.archiveExts == null) Pref.refresh();
		
		notificationTitle = AppUtils.getString(2131231086);
		notificationText = AppUtils.getString(2131230770);
		
		clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		
		try {
			// The ongoing notification is built only when servFlag is on and the ICON_NONE
			// preference is off; tapping it opens Main as a launcher entry through request code 4.
			if(Pref.servFlag && !AppUtils.getPreferences().getBoolean("ICON_NONE", false)) {
				Intent mainIntent = new Intent(AppUtils.appContext, Main.class);
    			mainIntent.setAction(Intent.ACTION_MAIN);
    			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    			
    			launchPendingIntent = PendingIntent.getActivity(AppUtils.appContext, 4, mainIntent, 0);
    			
    			notificationBuilder = new Notification.Builder(AppUtils.appContext);
    			
    			notificationBuilder.setContentIntent(launchPendingIntent).setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 2130837591 : 2130837590).setContentTitle(notificationTitle).setContentText(notificationText).setOnlyAlertOnce(true).setOngoing(true);
    			
    			startForeground(AppUtils.notificationId, notificationBuilder.getNotification());
			} else {
				notificationBuilder = null;
				// Without the visible notification, platforms below JELLY_BEAN_MR2 still get
				// foreground status from a blank Notification, while newer ones run as a plain
				// started service.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) startForeground(AppUtils.notificationId, new Notification());
			}
		} catch(Throwable e) {
			// Any failure leaves the builder null, which onDestroy reads as no notification to
			// cancel.
			notificationBuilder = null;
		}
		
		overlayAdded = false;
		
		serviceStarted = false; 
		
		try {
			// The overlay is inflated and hidden (GONE) but not added to the window manager here;
			// if any step fails, overlayView is null and the overlay is skipped everywhere else.
			windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, 0, PixelFormat.TRANSLUCENT);
			overlayView = (ViewGroup)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(2130903050, null);
			overlayTexts[0] = (TextView)overlayView.findViewById(R.id.textView_window_1);
			overlayTexts[1] = (TextView)overlayView.findViewById(R.id.textView_window_2);
			overlayTexts[2] = (TextView)overlayView.findViewById(R.id.textView_window_3);
			overlayIcons[0] = (ImageView)overlayView.findViewById(R.id.icon_window_1);
			overlayIcons[1] = (ImageView)overlayView.findViewById(R.id.icon_window_2);
			overlayIcons[2] = (ImageView)overlayView.findViewById(R.id.icon_window_3);
			overlayView.setVisibility(View.GONE);
		} catch(Throwable e) {
			overlayView = null;
		}
		
		// The Wi-Fi flag is read into a local and cleared before the receiver is registered, so
		// the delayed start thread runs only when the flag was on at service creation.
		boolean wifi = Pref.wifiFlag;
		if(Pref.wifiFlag) Pref.wifiFlag = false;
		
		try {
			// ACTION_BATTERY_CHANGED is only delivered to receivers registered at runtime, so Deep
			// is registered here in addition to acting as the widget provider; a failure leaves
			// widgetReceiver null and onDestroy skips unregistering.
			widgetReceiver = new Deep();
			IntentFilter widgetFilter = new IntentFilter();
			widgetFilter.addAction("com.dv.get.ACTION_SERVICE_SCHD");
			widgetFilter.addAction("com.dv.get.ACTION_WIDGET_UPDATE");
			widgetFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			widgetFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			widgetFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			widgetFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			registerReceiver(widgetReceiver, widgetFilter);
		} catch(Throwable e) {
			widgetReceiver = null;
		}
		
		if(wifi) new DelayedStartThread(this).start();
		
		AppUtils.startWidgetUpdates();
		
		ServiceWatcher.start();
		StateLoader.load();
		CacheLoader.load();
		
		// running is set only after the watcher and loaders have started and just before the task
		// is launched.
		running = true;
		
		startupTask = new NotificationUpdateTask(this);
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
		// executor, so the thread pool keeps this task from waiting behind other AsyncTasks.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) startupTask.execute();
			else startupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null});
	}
	
	/** Marks the overlay as added: NotificationUpdateTask adds the view right after, once. */
	static void initOverlay() {
		overlayAdded = true;
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if (intent != null) {
			// -3 is the default when no "pos" extra is present and matches no branch, so such
			// intents do nothing here. -2 refreshes the queue (BackStartThread sends this), -1
			// applies the "stat" extra (default 7), and 0 to count()-1 toggles that download; any
			// other position is ignored.
			int position = intent.getIntExtra("pos", -3);
			if (position == -2) {
				DownloadManager.updateQueue();
			} else if(position == -1) {
				DownloadManager.applyStatus(intent.getIntExtra("stat", 7));
			} else if(position >= 0 && position < DownloadManager.count()) {
				DownloadManager.get(position).toggle();
			}
		}
		return super.onStartCommand(intent, flags, startId);
    }
	
	@Override
	public void onDestroy() {
		
		// The task is cancelled first; cancel(true) also interrupts its thread if it is running.
		startupTask.cancel(true);
		
		running = false;
		
		// Downloads are shut down before their state is saved.
		DownloadManager.shutdown();
		DownloadManager.saveState();
		
		ServiceWatcher.stop();
		
		AppUtils.stopWidgetUpdates(true);
		AppUtils.releaseLocks();
		
		if(notificationBuilder != null) {
			try {
				AppUtils.notificationManager.cancel(AppUtils.notificationId);
			} catch(Throwable e) {}
		}
		notificationBuilder = null;
		
		if(overlayView != null && overlayAdded) {
			try { windowManager.removeView(overlayView); } catch(Throwable e) {}
		}
		overlayView = null;
		
		if(widgetReceiver != null) {
			try { unregisterReceiver(widgetReceiver); } catch(Throwable e) {}
		}
		widgetReceiver = null;
		
		// The rating counter advances by one per service stop and stops at 8. When it is between 1
		// and 6 and the package was last updated more than 432000000 ms (five days) ago, it jumps
		// to 7 first: for example 3 with a six-day-old install is stored as 8, while 0 is stored
		// as 1 with no age check.
		int rate = Pref.getRateApp();
		if(rate > 0 && rate < 7) {
			try {
				if(System.currentTimeMillis() - AppUtils.appContext.getPackageManager().getPackageInfo(AppUtils.appContext.getPackageName(), 0).lastUpdateTime > 432000000L) rate = 7;
			} catch(Throwable e) {}
		}
		if(rate < 8) Pref.setRateApp(++rate);
		
		rate = Pref.getRateAds();
		// Same stepping without the age rule: 7 becomes 8, and 8 stays 8.
		if(rate < 8) Pref.setRateAds(++rate);
		
		super.onDestroy();
	}
}

package com.elletor.idm.download;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.appwidget.AppWidgetManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.StateLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's one static helper: context, preferences, strings, formatting, paths, toasts, alarms,
 * locks and radios.
 */
public final class AppUtils {

	/** Application context, set by init() or by the first component that runs. */
	public static Context appContext;

	public static NotificationManager notificationManager;
	/** Id of the service's ongoing notification. */
	public static int notificationId = 1;

	public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
	/** Gives a file name, so it holds neither '/' nor ':'. */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);

	/** Root of the shared storage. */
	public static String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** Root of a removable volume, which apps may not write to since KitKat; "" when none. */
	public static String externalDir = "";
	/** A writable folder offered instead of an unwritable download folder (see isReady). */
	public static String selectedDirs = "";

	public static boolean widgetEnabled;
	public static AlarmManager widgetAlarm, scheduleAlarm;
	public static PendingIntent widgetIntent, scheduleIntent;

	/** The platform browser's agent, filled by the first screen that can ask a WebView. */
	public static String cachedUserAgent;
	/** Built-in agents. */
	public static final String[] defaultUserAgents = {
		"Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36",
		"Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1",
		"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36",
		"Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:121.0) Gecko/20100101 Firefox/121.0",
		"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Safari/605.1.15" };
	/** Agent choices 0..6: 0 is the default agent and 6 the user's custom one, both resolved by the callers. */
	public static final String[] userAgents = { "Default", defaultUserAgents[0], defaultUserAgents[1],
		defaultUserAgents[2], defaultUserAgents[3], defaultUserAgents[4], "Custom" };
	public static final String[] userAgentNames = { "Default", "Android (Chrome)", "iPhone (Safari)",
		"Windows (Chrome)", "Windows (Firefox)", "Mac (Safari)", "Custom" };

	private static ToastHandler toastHandler;
	private static PowerManager.WakeLock wakeLock;
	private static WifiManager.WifiLock wifiLock;

	private AppUtils() {
	}

	/**
	 * Sets the app context; when it is new (a new process), also the toast handler, the removable
	 * volume, the settings and the saved list. Called first by AApp, again by screens that may open alone.
	 */
	public static void init(Context context) {
		if (appContext == context && Pref.archiveExts != null) return;
		appContext = context;
		if (Looper.myLooper() == Looper.getMainLooper()) toastHandler = new ToastHandler();
		try {
			File[] dirs = appContext.getExternalFilesDirs(null);
			if (dirs.length > 1 && dirs[1] != null) {
				String p = dirs[1].getAbsolutePath();
				externalDir = p.contains("/Android/") ? p.substring(0, p.indexOf("/Android/")) : p;
			}
		} catch (Throwable e) {
		}
		Pref.refresh();
		StateLoader.load();
	}

	public static String getString(int resId) {
		return appContext.getString(resId);
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public static SharedPreferences.Editor prefsEditor() {
		return getPreferences().edit();
	}

	public static String getVersionInfo() {
		try {
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Throwable e) {
			return "";
		}
	}

	/** Style for the plain screens: light for theme 0, else dark (the ones Pref uses). */
	public static int themeResId() {
		return Pref.themeColor == 0 ? 2131165245 : 2131165244;
	}

	public static int getDialogBackground() {
		return Pref.themeColor == 0 ? android.R.drawable.dialog_holo_light_frame : android.R.drawable.dialog_holo_dark_frame;
	}

	/** "512 B", "1.5 KB", "20.0 MB"; in units of 1000 when the Units setting says so (winiFlag4). */
	public static String formatSize(long bytes) {
		int k = Pref.winiFlag4 ? 1000 : 1024;
		if (bytes < k) return bytes + " B";
		String[] units = { "KB", "MB", "GB", "TB" };
		double v = bytes;
		int i = -1;
		while (v >= k && i < units.length - 1) {
			v /= k;
			i++;
		}
		return String.format(Locale.US, "%.1f %s", v, units[i]);
	}

	/**
	 * Speed given in KiB/s (the unit of the 16..961 limit scale) in the units set: "120 KB/s", "1.5 MB/s";
	 * bits per second when winiFlag2, units of 1000 when winiFlag4.
	 */
	public static String formatSpeed(long kib) {
		int k = Pref.winiFlag4 ? 1000 : 1024;
		double v = kib * 1024.0 * (Pref.winiFlag2 ? 8 : 1) / k;
		String unit = Pref.winiFlag2 ? "bit/s" : "B/s";
		return v < k ? (long) v + " K" + unit : String.format(Locale.US, "%.1f M%s", v / k, unit);
	}

	/** Seconds as "m:ss" or "h:mm:ss". */
	public static String formatDuration(long seconds) {
		if (seconds < 0) seconds = 0;
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
	}

	/** Throws on an unknown (0) total size; callers catch that. */
	public static int percent(DownloadItem item) {
		return (int) (item.tracker.downloadedBytes() * 100 / item.totalSize);
	}

	public static void showToast(int resId) {
		showToast(getString(resId));
	}

	/** Shows a short toast from any thread. */
	public static void showToast(final String text) {
		if (toastHandler == null) {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						showToast(text);
					}
				});
				return;
			}
			toastHandler = new ToastHandler();
		}
		Message msg = toastHandler.obtainMessage();
		msg.getData().putString("text", text);
		toastHandler.sendMessage(msg);
	}

	/** Starts an activity from the app context; an intent nothing handles is ignored. */
	public static void startActivity(Intent intent) {
		try {
			appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Throwable e) {
		}
	}

	/** Starts the service, marking it wanted first so it does not stop at its first tick. */
	public static void startService(Context context) {
		if (appContext == null) appContext = context.getApplicationContext();
		Main.serviceRunning = true;
		context.startService(new Intent(context, Back.class));
	}

	public static void rateApp() {
		new MarketOpenThread().start();
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	private static NetworkInfo activeNetwork() {
		return ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/** True on a mobile connection, which selects the 3G download profile. */
	public static boolean isMobile() {
		try {
			NetworkInfo ni = activeNetwork();
			return ni != null && ni.getType() != ConnectivityManager.TYPE_WIFI && ni.getType() != ConnectivityManager.TYPE_ETHERNET;
		} catch (Throwable e) {
			return false;
		}
	}

	public static boolean isOnline() {
		try {
			NetworkInfo ni = activeNetwork();
			return ni != null && ni.isConnected();
		} catch (Throwable e) {
			return true;
		}
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isSdMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when the download folder cannot be written and a writable one was found (selectedDirs). */
	public static boolean isReady() {
		File dir = new File(Pref.downDirs);
		dir.mkdirs();
		if (dir.canWrite()) return false;
		File alt = appContext.getExternalFilesDir(null);
		if (alt == null) return false;
		selectedDirs = alt.getAbsolutePath();
		return true;
	}

	public static void vibrate(long ms) {
		if (ms <= 0) return;
		try {
			((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
		} catch (Throwable e) {
		}
	}

	/**
	 * The sound file kept under prefKey; when none is set or it is gone, the built-in sound rawRes
	 * is copied to the files folder, named after titleRes, and stored under prefKey.
	 */
	public static String loadSound(int rawRes, int titleRes, String prefKey, String current) {
		if (current != null && current.length() != 0 && new File(current).exists()) return current;
		File f = new File(appContext.getFilesDir(), getString(titleRes).replaceAll("[^A-Za-z0-9 ._-]", "_").trim() + ".wav");
		try {
			InputStream in = appContext.getResources().openRawResource(rawRes);
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (Throwable e) {
			return current == null ? "" : current;
		}
		prefsEditor().putString(prefKey, f.getAbsolutePath()).commit();
		return f.getAbsolutePath();
	}

	/** An http or https URL with something after the scheme. */
	public static boolean isUrl(String text) {
		if (text == null) return false;
		String s = text.trim().toLowerCase(Locale.US);
		return (s.startsWith("http://") || s.startsWith("https://")) && s.indexOf("://") + 3 < s.length();
	}

	/** Hosts whose videos are not offered for download. */
	public static boolean isExcludedHost(String host) {
		String h = host.toLowerCase(Locale.US);
		return h.equals("youtube.com") || h.endsWith(".youtube.com") || h.equals("youtu.be");
	}

	/** The URL's host ("" when none); also the key of per-site settings. */
	public static String getHost(String url) {
		try {
			String host = Uri.parse(url.trim()).getHost();
			return host == null ? "" : host;
		} catch (Throwable e) {
			return "";
		}
	}

	public static String stripQuery(String url) {
		int i = url.indexOf('?'), j = url.indexOf('#');
		if (i < 0 || j >= 0 && j < i) i = j;
		return i < 0 ? url : url.substring(0, i);
	}

	/** Last segment of a URL's path or of a file path, decoded; "" when none. */
	public static String getFileName(String url) {
		if (url == null) return "";
		String s = stripQuery(url.trim());
		int scheme = s.indexOf("://");
		if (scheme >= 0) {
			int path = s.indexOf('/', scheme + 3);
			if (path < 0) return "";
			s = s.substring(path);
		}
		s = s.substring(s.lastIndexOf('/') + 1);
		try {
			s = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Throwable e) {
		}
		return s.replaceAll("[/\\\\:*?\"<>|]", "_").trim();
	}

	public static int lengthOf(String s) {
		return s == null ? 0 : s.length();
	}

	/** 0 when the name cannot be a file name, else 1. */
	public static int checkName(String name) {
		if (name == null) return 0;
		String n = name.trim();
		if (n.length() == 0 || n.equals(".") || n.equals("..") || n.length() > 255) return 0;
		return n.matches(".*[/\\\\:*?\"<>|\\x00-\\x1f].*") ? 0 : 1;
	}

	/** Category of a file by its extension: 0 archive .. 5 text, 6 others. */
	public static int storageTypeOf(String fileName) {
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			String ext = fileName.substring(dot + 1);
			for (int i = 0; i < Pref.extLists.size(); i++)
				for (String e : Pref.extLists.get(i))
					if (e.trim().equalsIgnoreCase(ext)) return i;
		}
		return 6;
	}

	public static String categoryName(int type) {
		String[] names = { Pref.archiveName, Pref.programName, Pref.videoName, Pref.musicName, Pref.imageName, Pref.textName, Pref.othName };
		return names[type < 0 || type > 6 ? 6 : type];
	}

	private static String categoryPath(int type) {
		String[] paths = { Pref.archivePath, Pref.programPath, Pref.videoPath, Pref.musicPath, Pref.imagePath, Pref.textPath, Pref.othPath };
		String p = paths[type < 0 || type > 6 ? 6 : type];
		return p == null ? "" : p;
	}

	/**
	 * The folder of a file of category type: dir itself without categories, else the category's
	 * own folder when set, else dir + sep + the category name.
	 */
	public static String buildPath(boolean cats, String dir, int type, String sep) {
		if (!cats) return dir;
		String own = categoryPath(type);
		return own.length() != 0 ? own : dir + sep + categoryName(type);
	}

	/** The download folder of a full file path: its folder, without a category folder when cats. */
	public static String dirFromPath(boolean cats, String fullPath) {
		int i = fullPath.lastIndexOf('/');
		String dir = i > 0 ? fullPath.substring(0, i) : "/";
		if (!cats) return dir;
		for (int t = 0; t <= 6; t++) {
			if (categoryPath(t).length() != 0 && dir.equals(categoryPath(t))) return Pref.downDirs;
			if (dir.endsWith("/" + categoryName(t))) return dir.substring(0, dir.length() - categoryName(t).length() - 1);
		}
		return dir;
	}

	/** Free bytes on the volume of path (or its nearest existing parent); Long.MAX_VALUE when unknown. */
	public static long getFreeSpace(String path) {
		File f = new File(path);
		while (f != null && !f.exists()) f = f.getParentFile();
		if (f == null) return Long.MAX_VALUE;
		long free = f.getUsableSpace();
		return free == 0 && f.getTotalSpace() == 0 ? Long.MAX_VALUE : free;
	}

	/** Tells the media store that the item's file was added (add) or is gone from its path. */
	public static void updateMedia(DownloadItem item, boolean add) {
		try {
			if (add) {
				MediaScannerConnection.scanFile(appContext, new String[] { item.path }, null, null);
			} else {
				appContext.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[] { item.path });
			}
		} catch (Throwable e) {
		}
	}

	/** The default agent (choice 0): the platform browser's, else the first built-in one. */
	public static String defaultUserAgent() {
		return cachedUserAgent != null ? cachedUserAgent : defaultUserAgents[0];
	}

	public static void prepareNotification() {
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static PendingIntent deepIntent(int code, String action, int flags) {
		return PendingIntent.getBroadcast(appContext, code, new Intent(appContext, Deep.class).setAction(action), flags);
	}

	private static void arm(AlarmManager am, int type, long delay, PendingIntent pi) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) am.setExact(type, SystemClock.elapsedRealtime() + delay, pi);
		else am.setRepeating(type, SystemClock.elapsedRealtime() + delay, delay, pi);
	}

	/** Refreshes the widgets every second while the service runs and a widget exists (Deep re-arms). */
	public static void startWidgetUpdates() {
		if (!widgetEnabled) {
			try {
				widgetEnabled = AppWidgetManager.getInstance(appContext).getAppWidgetIds(new ComponentName(appContext, Deep.class)).length != 0;
			} catch (Throwable e) {
			}
			if (!widgetEnabled) return;
		}
		widgetAlarm = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		widgetIntent = deepIntent(6, "com.dv.get.ACTION_WIDGET_UPDATE", PendingIntent.FLAG_UPDATE_CURRENT);
		arm(widgetAlarm, AlarmManager.ELAPSED_REALTIME, 1000L, widgetIntent);
	}

	/** Stops the widget refresh; refresh redraws the widgets once more (the service is ending). */
	public static void stopWidgetUpdates(boolean refresh) {
		if (widgetAlarm != null && widgetIntent != null) widgetAlarm.cancel(widgetIntent);
		widgetAlarm = null;
		widgetIntent = null;
		if (refresh && widgetEnabled) appContext.sendBroadcast(new Intent(appContext, Deep.class).setAction("com.dv.get.ACTION_WIDGET_UPDATE"));
	}

	/** Arms the schedule tick, every 9 s (Deep re-arms it). */
	public static void startSchedule() {
		scheduleAlarm = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
		scheduleIntent = deepIntent(7, "com.dv.get.ACTION_SERVICE_SCHD", PendingIntent.FLAG_UPDATE_CURRENT);
		arm(scheduleAlarm, AlarmManager.ELAPSED_REALTIME_WAKEUP, 9000L, scheduleIntent);
	}

	public static void stopSchedule() {
		PendingIntent pi = scheduleIntent != null ? scheduleIntent : deepIntent(7, "com.dv.get.ACTION_SERVICE_SCHD", PendingIntent.FLAG_NO_CREATE);
		if (pi != null) ((AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
		scheduleAlarm = null;
		scheduleIntent = null;
	}

	/** Keeps the CPU and Wi-Fi awake while downloads run. */
	public static synchronized void acquireLocks() {
		try {
			if (wakeLock == null) {
				wakeLock = ((PowerManager) appContext.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "idm:download");
				wakeLock.setReferenceCounted(false);
			}
			wakeLock.acquire();
			if (wifiLock == null) {
				wifiLock = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "idm:download");
				wifiLock.setReferenceCounted(false);
			}
			wifiLock.acquire();
		} catch (Throwable e) {
		}
	}

	public static synchronized void releaseLocks() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
			if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
		} catch (Throwable e) {
		}
	}

	public static void setWifiEnabled(boolean on) {
		try {
			((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		} catch (Throwable e) {
		}
	}

	/** Best effort: the switch is open to apps only on old platforms (through a hidden call). */
	public static void setMobileData(boolean on) {
		try {
			Object cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(cm, on);
		} catch (Throwable e) {
			try {
				Object tm = appContext.getSystemService(Context.TELEPHONY_SERVICE);
				tm.getClass().getMethod("setDataEnabled", boolean.class).invoke(tm, on);
			} catch (Throwable e2) {
			}
		}
	}
}

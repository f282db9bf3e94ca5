package com.elletor.idm.download.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.elletor.idm.download.AppUtils;
import com.elletor.idm.download.Deep;
import com.elletor.idm.download.Main;
import com.elletor.idm.download.Pref;
import com.elletor.idm.download.data.Config;
import com.elletor.idm.download.downloadqueue.SiteRegistry;
import com.elletor.idm.download.downloadqueue.SiteSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * The download list and its queue: at most Pref.getLoads() items run (state 1), the others that
 * were started wait (state 3) and start as slots free.
 */
public final class DownloadManager {
	private static final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	private static int lastNotifyId = 1000;
	/** Set by shutdown: ending workers start no others until the queue is driven again. */
	private static volatile boolean halted;
	private static long lastAdd;
	/** The alert sound playing: held so the player is not collected before it ends. */
	private static MediaPlayer playing;

	/** Puts stored items in the list as they were; a download cut off by the end of the process resumes only with DOWN_RESTART. */
	public static synchronized void load(ArrayList<DownloadItem> stored) {
		for (DownloadItem item : stored) {
			if (item.state == 1) item.state = Pref.downRestart ? 3 : 0;
			item.subState = -1;
			items.add(item);
		}
	}

	/** Fills in new items and makes them wait for a slot (state 3); DownloadQueue.enqueue then adds them. */
	public static void prepare(ArrayList list) {
		for (DownloadItem item : (ArrayList<DownloadItem>) list) {
			fill(item);
			item.state = 3;
		}
	}

	/**
	 * Adds a new item in the state it has (3 waits for a slot, 0 stays stopped), its name and
	 * folder filled in when empty; one add alert for the adds of a second.
	 */
	public static void add(DownloadItem item) {
		fill(item);
		synchronized (DownloadManager.class) {
			items.add(item);
		}
		Main.scrollTargetTab0 = item;
		if (System.currentTimeMillis() - lastAdd > 1000) alert(0);
		lastAdd = System.currentTimeMillis();
	}

	/** The name from the URL (or the date), the folder as Config says, a free name (DOWN_FILENEW), the category. */
	private static void fill(DownloadItem item) {
		if (item.fileName.length() == 0) item.fileName = AppUtils.getFileName(item.url);
		if (item.fileName.length() == 0) item.fileName = AppUtils.dateFormat.format(new Date());
		if (item.path.length() == 0) {
			item.path = Config.getSavePath(item) + "/" + item.fileName;
			if (Pref.downFileNew) unique(item);
		}
		classify(item);
	}

	/** A name not taken on disk or in the list: "a.zip" becomes "a_1.zip". */
	private static void unique(DownloadItem item) {
		String dir = item.path.substring(0, item.path.lastIndexOf('/') + 1), name = item.fileName;
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		for (int n = 1; new File(item.path).exists() || taken(item); n++) {
			item.fileName = base + "_" + n + ext;
			item.path = dir + item.fileName;
		}
	}

	private static synchronized boolean taken(DownloadItem item) {
		for (DownloadItem other : items) if (other != item && other.path.equals(item.path)) return true;
		return false;
	}

	/** Category (index and name) and row icon from the file name. */
	static void classify(DownloadItem item) {
		item.storageType = AppUtils.storageTypeOf(item.fileName);
		item.category = AppUtils.categoryName(item.storageType);
		String name = item.fileName.toLowerCase();
		int[] icons = { 1, 1, 5, 0, 4, 6, 6 };
		item.fileType = icons[item.storageType];
		if (name.endsWith(".pdf")) item.fileType = 3;
		else if (name.matches(".*\\.(xls|xlsx|xlsm|csv|ods)$")) item.fileType = 2;
	}

	/** Takes the server's name (Content-Disposition) for a name made from the URL, or adds the extension of the MIME type. */
	static void nameFromServer(DownloadItem item, String disposition, String contentType) {
		String name = FileUtils.serverName(disposition, contentType, item.fileName);
		if (name.length() == 0 || name.equals(item.fileName)) return;
		if (!item.fileName.equals(AppUtils.getFileName(item.url)) && name.indexOf(item.fileName) != 0) return;
		item.fileName = name;
		item.path = item.path.substring(0, item.path.lastIndexOf('/') + 1) + name;
		if (Pref.downFileNew) unique(item);
		classify(item);
	}

	public static synchronized ArrayList<DownloadItem> getAll() {
		return new ArrayList<DownloadItem>(items);
	}

	public static synchronized int count() {
		return items.size();
	}

	public static synchronized int count(int state) {
		int n = 0;
		for (DownloadItem item : items) if (item.state == state) n++;
		return n;
	}

	public static synchronized DownloadItem get(int pos) {
		return items.get(pos);
	}

	public static synchronized int indexOf(DownloadItem item) {
		return items.indexOf(item);
	}

	/** The running items. */
	public static synchronized ArrayList<DownloadItem> getActive() {
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		for (DownloadItem item : items) if (item.state == 1) list.add(item);
		return list;
	}

	/**
	 * Tab 0 holds the unfinished items (all items in the one-list mode, LIST_FLAG), tab 1 the
	 * finished ones; filter 0..6 is a category, 7 all; query is lower case.
	 */
	public static synchronized ArrayList getItems(int tab, int filter, String query) {
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		for (DownloadItem item : items) {
			if ((item.state == 2) != (tab == 1) && !(Pref.listFlag && tab == 0) || (filter != 7 && item.storageType != filter)) continue;
			if (query == null || item.fileName.toLowerCase().contains(query)) list.add(item);
		}
		return list;
	}

	public static ArrayList getFailedItems(int tab, int filter) {
		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		for (DownloadItem item : (ArrayList<DownloadItem>) getItems(tab, filter, null)) if (item.state == 4) list.add(item);
		return list;
	}

	/** Starts the failed items again, all of them (index -1) or the one at index. */
	public static void retryItems(int tab, int filter, int index) {
		ArrayList<DownloadItem> failed = getFailedItems(tab, filter);
		for (int i = 0; i < failed.size(); i++) if (index < 0 || index == i) start(failed.get(i));
	}

	/** Starts the selection (selected true) or every item of the page and filter. */
	public static void startItems(int page, int filter, ArrayList sel, boolean selected) {
		for (DownloadItem item : (ArrayList<DownloadItem>) (selected ? new ArrayList(sel) : getItems(page, filter, null))) if (item.state == 0 || item.state == 4) start(item);
	}

	public static void stopItems(int page, int filter, ArrayList sel, boolean selected) {
		for (DownloadItem item : (ArrayList<DownloadItem>) (selected ? new ArrayList(sel) : getItems(page, filter, null))) stop(item);
	}

	public static ArrayList invertSelection(int page, int filter, ArrayList sel) {
		ArrayList list = getItems(page, filter, null);
		list.removeAll(sel);
		return list;
	}

	/** Starts the items from the first byte. */
	public static void restart(ArrayList sel) {
		final ArrayList<DownloadItem> list = new ArrayList<DownloadItem>(sel);
		new Thread() {
			@Override
			public void run() {
				for (DownloadItem item : list) {
					halt(item);
					item.state = 0;
					new File(item.path).delete();
					item.tracker.reset();
					item.totalSize = item.fileSize = item.elapsedTime = 0;
					item.progress = 0;
					item.mode = 0;
					DownloadManager.start(item);
				}
			}
		}.start();
	}

	/** Takes the items off the list; their files stay. */
	public static void archive(ArrayList sel) {
		remove(new ArrayList<DownloadItem>(sel), false);
	}

	/** Takes the items off the list and deletes their files. */
	public static void delete(ArrayList sel) {
		remove(new ArrayList<DownloadItem>(sel), true);
	}

	private static void remove(final ArrayList<DownloadItem> list, final boolean files) {
		synchronized (DownloadManager.class) {
			items.removeAll(list);
		}
		new Thread() {
			@Override
			public void run() {
				for (DownloadItem item : list) {
					halt(item);
					if (files && new File(item.path).delete() && item.state == 2) AppUtils.updateMedia(item, false);
					cancel(item);
				}
				DownloadStore.delete(list);
				updateQueue();
			}
		}.start();
	}

	/** Stops the item and waits for its worker to end. */
	private static void halt(DownloadItem item) {
		stop(item);
		DownloadTask task = item.task;
		if (task != null) try {
			task.join(10000);
		} catch (InterruptedException e) {
		}
	}

	public static synchronized DownloadItem findByName(String name) {
		for (DownloadItem item : items) if (item.fileName.equals(name)) return item;
		return null;
	}

	public static synchronized DownloadItem findByUrl(String url) {
		for (DownloadItem item : items) if (item.url.equals(url)) return item;
		return null;
	}

	/** Puts the item in the queue; it runs when a slot is free. */
	public static void start(DownloadItem item) {
		if (item.state == 1 || item.state == 2) return;
		item.state = 3;
		item.statusMessage = "";
		updateQueue();
	}

	/** A running item's worker sees the state and ends. */
	public static void stop(DownloadItem item) {
		if (item.state == 1 || item.state == 3) item.state = 0;
	}

	public static void startAll() {
		for (DownloadItem item : getAll()) if (item.state == 0 || item.state == 4) item.state = 3;
		updateQueue();
	}

	public static void stopAll() {
		for (DownloadItem item : getAll()) stop(item);
	}

	/** Service command pos -1: 0 stops every download, 1 starts every download, any other value (7) fills free slots. */
	public static void applyStatus(int stat) {
		if (stat == 0) stopAll();
		else if (stat == 1) startAll();
		else updateQueue();
	}

	/**
	 * Starts waiting items while fewer than the loads run (and fewer than the site's loads from one
	 * site); puts the surplus back to waiting. With Wi-Fi only on mobile, nothing runs.
	 */
	public static void updateQueue() {
		halted = false;
		fill();
	}

	private static void fill() {
		ArrayList<DownloadItem> launch = new ArrayList<DownloadItem>();
		synchronized (DownloadManager.class) {
			boolean hold = AppUtils.getPreferences().getBoolean("WIFI_FLAG", false) && AppUtils.isMobile();
			int loads = Pref.getLoads(), running = 0;
			for (DownloadItem item : items) {
				if (item.state != 1) continue;
				if (hold || running >= loads) item.state = 3;
				else running++;
			}
			for (DownloadItem item : items) {
				if (hold || running >= loads) break;
				if (item.state == 3 && item.task == null && siteFree(item)) {
					item.state = 1;
					running++;
					launch.add(item);
				}
			}
			for (DownloadItem item : launch) item.task = new DownloadTask(item);
		}
		if (launch.size() != 0) AppUtils.acquireLocks();
		for (DownloadItem item : launch) item.task.start();
	}

	private static boolean siteFree(DownloadItem item) {
		String key = AppUtils.getHost(item.url);
		SiteSettings site = SiteRegistry.find(key);
		if (site == null || site.loads <= 0) return true;
		int n = 0;
		for (DownloadItem other : items) if (other.state == 1 && AppUtils.getHost(other.url).equalsIgnoreCase(key)) n++;
		return n < site.loads;
	}

	/** A worker ended: 2 complete, 4 failed, 0 stopped (the state set by whoever stopped it stays). */
	static void finished(DownloadItem item, int outcome) {
		synchronized (DownloadManager.class) {
			if (outcome != 0) item.state = outcome;
			else if (item.state == 1) item.state = 0;
			item.task = null;
		}
		if (outcome == 2) AppUtils.updateMedia(item, true);
		if (outcome != 0) {
			alert(outcome == 2 ? 1 : 2);
			if (Pref.usernotify) notifyItem(item);
		}
		store(item);
		if (!halted) fill();
		if (outcome == 2 && count(1) == 0 && count(3) == 0) afterQueue();
	}

	private static void store(DownloadItem item) {
		try {
			if (indexOf(item) >= 0) item.save();
		} catch (Throwable e) {
		}
	}

	/** The DOWN_NEXT actions once the queue is empty. */
	private static void afterQueue() {
		if (Pref.downNext1) Main.serviceRunning = false;
		if (Pref.downNext2) AppUtils.releaseLocks();
		if (Pref.downNext3 && Main.instance != null) Main.instance.finish();
		if (Pref.downNext4) AppUtils.setMobileData(false);
		if (Pref.downNext5) AppUtils.setWifiEnabled(false);
	}

	/** Vibration and sound for 0 an add, 1 a completion, 2 an error, as the settings say. */
	static void alert(int kind) {
		if (Pref.vibrFlag) AppUtils.vibrate(kind == 0 ? Pref.vibrAdd : kind == 1 ? Pref.vibrFull : Pref.vibrErr);
		String sound = kind == 0 ? Pref.soundAdd : kind == 1 ? Pref.soundFull : Pref.soundErr;
		if (!Pref.soundFlag || sound == null || sound.length() == 0) return;
		try {
			MediaPlayer player = playing = new MediaPlayer();
			player.setDataSource(sound);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.prepare();
			player.start();
		} catch (Throwable e) {
		}
	}

	/** Stops the workers before the service ends; with DOWN_RESTART they continue at its next start. */
	public static void shutdown() {
		halted = true;
		for (DownloadItem item : getAll()) if (item.state == 1 || item.state == 3) item.state = Pref.downRestart ? 3 : 0;
	}

	public static void saveState() {
		DownloadStore.save(getAll());
	}

	/** The per-download notification (NOTE_FLAG): progress while running; a tap on a finished one opens its file through Deep. */
	static void notifyItem(DownloadItem item) {
		Context context = AppUtils.appContext;
		if (item.notifyId == 0) item.notifyId = ++lastNotifyId;
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(2130837591).setContentTitle(item.fileName).setOnlyAlertOnce(true);
		if (item.state == 1) {
			builder.setOngoing(true).setContentText(AppUtils.formatSize(item.tracker.downloadedBytes()) + " " + AppUtils.formatSpeed(item.speed));
			builder.setProgress(100, item.progress, item.totalSize == 0);
		} else {
			builder.setAutoCancel(true).setContentText(item.state == 2 ? AppUtils.formatSize(item.fileSize) : item.statusMessage);
			Intent open = new Intent(context, Deep.class).setAction("ACTN_OPEN").putExtra("down_name", item.fileName);
			builder.setContentIntent(PendingIntent.getBroadcast(context, item.notifyId, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(item.notifyId, builder.getNotification());
	}

	private static void cancel(DownloadItem item) {
		if (item.notifyId == 0) return;
		((NotificationManager) AppUtils.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(item.notifyId);
		item.notifyId = 0;
	}

	/** Renews the notification of every running item and takes down those of stopped or waiting ones; a finished or failed item's is posted once, by finished(). */
	public static void updateNotification() {
		for (DownloadItem item : getAll()) if (item.state == 1) notifyItem(item); else if (item.state == 0 || item.state == 3) cancel(item);
	}

	public static void cancelNotify() {
		for (DownloadItem item : getAll()) cancel(item);
	}

	/** After the download folder was made again: finished items get their size from disk, unfinished ones whose file is gone start over. */
	public static void rescan() {
		for (DownloadItem item : getAll()) {
			File file = new File(item.path);
			if (item.state == 2 && file.exists()) item.fileSize = file.length();
			else if (item.state != 1 && item.state != 2 && !file.exists() && item.tracker.downloadedBytes() != 0) {
				item.tracker.reset();
				item.progress = 0;
			}
		}
	}

	/** Before DOWN_DIRS becomes AppUtils.selectedDirs: unfinished items under the old folder move there, with their bytes. */
	public static void prepareDirChange() {
		String from = Pref.downDirs + "/", to = AppUtils.selectedDirs + "/";
		for (DownloadItem item : getAll()) {
			if (item.state == 1 || item.state == 2 || !item.path.startsWith(from)) continue;
			String path = to + item.path.substring(from.length());
			File file = new File(item.path);
			new File(path).getParentFile().mkdirs();
			if (file.exists() && !file.renameTo(new File(path))) continue;
			item.path = path;
		}
	}

	/** The URLs in the list, for the editor's URL field. */
	public static String[] getSuggestions() {
		ArrayList<String> names = new ArrayList<String>();
		for (DownloadItem item : getAll()) if (!names.contains(item.url)) names.add(item.url);
		return names.toArray(new String[names.size()]);
	}
}

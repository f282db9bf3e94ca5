/*
 * Tests the Pref settings screen by driving its real widgets under Robolectric and checking two
 * stores after each change: the default SharedPreferences and Pref's static fields. A fresh Pref
 * activity is built before each test and the shared state is reset after it, so tests do not
 * depend on their order. Each UI step follows the same pattern: click a row, find the newest
 * dialog, fill it in, press OK, then drain the main looper with idle() before asserting. Work that
 * finishes outside the click, such as backup, import and sound listing, is polled with waitFor
 * instead of asserted at once.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** The settings screen, its widgets, profiles, categories, backup, clear, notes and colours. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Pref pref;
	private SharedPreferences prefs;

	@Before
	public void open() {
		// The static context is cleared before each build, so the new activity does not reuse one
		// from the previous test's activity.
		AppUtils.appContext = null;
		// setup() runs the activity through create, start and resume, so the preference screen
		// exists before any test touches it.
		pref = Robolectric.buildActivity(Pref.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(pref);
	}

	@After
	public void close() {
		// Downloads, preferences and Pref's statics are all reset, because each is static or
		// persistent and would otherwise leak into the next test.
		DownloadManager.archive(DownloadManager.getAll());
		prefs.edit().clear().commit();
		Pref.refresh();
	}

	@Test
	public void everyPageOpensAndShowsItsRows() {
		PreferenceScreen root = pref.getPreferenceScreen();
		// Each of the ten top-level rows is cast to PreferenceScreen below, so a plain row at this
		// level would fail with ClassCastException.
		assertEquals(10, root.getPreferenceCount());
		for (int i = 0; i < root.getPreferenceCount(); i++) {
			PreferenceScreen page = (PreferenceScreen) root.getPreference(i);
			click(page);
			// A nested screen opens as its own dialog, so its list is found by walking that
			// dialog's window rather than the activity's.
			ListView list = find(page.getDialog().getWindow().getDecorView(), ListView.class);
			assertTrue(list.getAdapter().getCount() > 0);
			// getView is called with a null convertView, so every row's binding code runs at least
			// once.
			for (int j = 0; j < list.getAdapter().getCount(); j++)
				assertNotNull(list.getAdapter().getView(j, null, list));
			// Dismissing the page keeps the next page's dialog the latest one.
			page.getDialog().dismiss();
		}
	}

	@Test
	public void eachWidgetStoresWhatIsSetAndLoadPrefsReadsIt() {
		click(row("BROW_FIND"));
		assertTrue(prefs.getBoolean("BROW_FIND", false) && Pref.browFind);

		click(row("DOWN_THREADS_3GWF"));
		// The stored value is progress plus one: progress 6 gives 7 here, and progress 0 gives 1
		// in the profile test.
		find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(6);
		ok(dialog());
		assertEquals(7, prefs.getInt("DOWN_THREADS_3GWF", 0));
		assertEquals(7, Pref.getThreads());

		click(row("DOWN_MINSIZE_3GWF"));
		((EditTextPreference) row("DOWN_MINSIZE_3GWF")).getEditText().setText("2048");
		ok(dialog());
		assertEquals("2048", prefs.getString("DOWN_MINSIZE_3GWF", ""));
		assertEquals(2048, Pref.getMinSize());

		// The category switch is clicked before the category name row is edited, as the category
		// test also does.
		click(row("CATS_FLAG"));
		click(row("NAME_VIDEO"));
		((EditTextPreference) row("NAME_VIDEO")).getEditText().setText("Clips");
		ok(dialog());
		assertEquals("Clips", Pref.videoName);

		click(row("DOWN_ALGORITM_3GWF"));
		// In a single-choice list, entry 1 is stored as the string "1" and getAlgorithm() reads it
		// back as the int 1.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals("1", prefs.getString("DOWN_ALGORITM_3GWF", ""));
		assertEquals(1, Pref.getAlgorithm());

		click(row("SCHD_FLAG"));
		click(row("SCHD_START"));
		TimePicker time = find(dialog().getWindow().getDecorView(), TimePicker.class);
		time.setHour(5);
		time.setMinute(7);
		ok(dialog());
		// The hour and minute are written zero-padded, so 5 and 7 become "05:07".
		assertEquals("05:07", Pref.schdStart);

		// info fields: the 5th entry ("4") is noteWino5, the 4th ("3") noteWino2
		click(pref.noteWinoPref);
		shadowOf(dialog()).clickOnItem(4);
		shadowOf(dialog()).clickOnItem(3);
		ok(dialog());
		assertTrue(Pref.noteWino5 && prefs.getBoolean("NOTE_WINO_5", false));
		// Clicking entry 3 toggles it off; getBoolean's default of true makes this pass only if
		// false was actually written.
		assertFalse(Pref.noteWino2 || prefs.getBoolean("NOTE_WINO_2", true));

		// toolbar buttons: the main layout has six, the 4th entry is colrButt4
		click(pref.colrButtPref);
		shadowOf(dialog()).clickOnItem(3);
		ok(dialog());
		assertTrue(Pref.colrButt4 && prefs.getBoolean("COLR_BUTT4", false));

		// the check box dialog of old versions stores each box at once
		new NoteWinoDialogClickListener(pref).onPreferenceClick(null);
		idle();
		((CheckBox) dialog().findViewById(R.id.cb4)).setChecked(true);
		// No OK press is made: checking cb4 alone must already set noteWino2 and its key, which
		// were false after the dialog above.
		assertTrue(Pref.noteWino2 && prefs.getBoolean("NOTE_WINO_2", false));
	}

	@Test
	public void profileSwitchEditsTheWifiKeysAndTheQueueObeysThem() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) pref.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network makes the download limits under the WF keys the ones that
		// apply to the queue.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(row("DOWN_PROFLAG"));
		// Turning profiles on removes the combined 3GWF row from the screen, so findPreference
		// gives null.
		assertNull(row("DOWN_LOADS_3GWF"));
		click(row("DOWN_LOADS_WF"));
		find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(0);
		ok(dialog());
		assertEquals(1, prefs.getInt("DOWN_LOADS_WF", 0));

		// profile 0 is the mobile set
		click(row("DOWN_PROFILE"));
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertNotNull(row("DOWN_LOADS_3G"));
		// Switching the profile swaps which key set is on screen; it does not change the active
		// Wi-Fi limit set just above.
		assertNull(row("DOWN_LOADS_WF"));

		// the queue runs one of two downloads (a server that never answers keeps it running)
		CountDownLatch hold = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back for each URL below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Each request blocks until the latch opens, so a started download stays running
				// while the counts are checked.
				hold.await();
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		server.start();
		try {
			ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
			for (int i = 0; i < 2; i++) {
				DownloadItem item = new DownloadItem();
				item.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f" + i + ".bin";
				list.add(item);
			}
			DownloadManager.prepare(list);
			DownloadQueue.enqueue(list);
			DownloadManager.updateQueue();
			// With a Wi-Fi limit of 1, the two items split one and one between the two states
			// these counts report.
			assertEquals(1, DownloadManager.count(1));
			assertEquals(1, DownloadManager.count(3));
		} finally {
			// The latch is released before stopAll and the server stop, so blocked handler threads
			// can return.
			hold.countDown();
			DownloadManager.stopAll();
			server.stop(0);
		}
	}

	@Test
	public void categoryExtensionsAndFolderDecideWhereANewFileGoes() {
		// The folder must exist before the folder dialog opens, or it would not be listed for
		// folderIndex to find.
		new File(Pref.downDirs, "Films").mkdirs();
		click(row("CATS_FLAG"));
		click(row("EXTS_VIDEO_7"));
		((EditTextPreference) row("EXTS_VIDEO_7")).getEditText().setText("vidx, vidy");
		ok(dialog());
		click(row("PATH_VIDEO"));
		// If the name were not listed, folderIndex would give -1 and the click would not pick a
		// folder.
		shadowOf(dialog()).clickOnItem(folderIndex(dialog(), "Films"));
		idle();
		// The first OK chooses the folder in the list and this second one confirms it.
		ok(dialog());
		String films = Pref.downDirs + "/Films";
		assertEquals(films, prefs.getString("PATH_VIDEO", ""));
		assertEquals(films, row("PATH_VIDEO").getSummary().toString());

		ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
		DownloadItem item = new DownloadItem();
		item.url = "http://127.0.0.1:9/x/clip.vidy";
		list.add(item);
		DownloadManager.prepare(list);
		// prepare() puts the file in the folder of the category whose extension list holds "vidy",
		// and labels the item with that category's name.
		assertEquals(films + "/clip.vidy", item.path);
		assertEquals(Pref.videoName, item.category);
	}

	@Test
	public void exportThenImportThroughTheBackupRowsRestoresTheList() throws Exception {
		DownloadItem item = new DownloadItem();
		item.url = "http://127.0.0.1:9/keep.zip";
		item.fileName = "keep.zip";
		item.path = Pref.downDirs + "/keep.zip";
		DownloadManager.add(item);
		new File(Pref.downDirs).mkdirs();
		// BROW_DESK is written true before export so that the later import has a value to restore,
		// after it is set back to false.
		prefs.edit().putBoolean("BROW_DESK", true).commit();
		// the folder chosen through the row is the one the export writes to
		click(titled(2131230913));
		ok(dialog());
		assertEquals(Pref.downDirs, Pref.dataImp2);
		for (int title : new int[] { 2131230911, 2131230913 }) {
			action(title);
			// The export file name is a string resource plus ".db" for the first row and ".xml"
			// for the other.
			String file = Pref.downDirs + "/" + AppUtils.getString(2131231086) + (title == 2131230911 ? ".db" : ".xml");
			// Export finishes outside the click, so the test polls until the file has content.
			waitFor(() -> new File(file).length() > 0);
		}
		DownloadManager.archive(DownloadManager.getAll());
		prefs.edit().putBoolean("BROW_DESK", false).commit();
		waitFor(() -> DownloadManager.count() == 0);

		action(2131230912);
		waitFor(() -> DownloadManager.findByUrl(item.url) != null);
		DownloadManager.archive(DownloadManager.getAll());
		waitFor(() -> DownloadManager.count() == 0);
		action(2131230914);
		// Only the second import brings BROW_DESK back, since the test waits here for both the
		// item and the flag.
		waitFor(() -> DownloadManager.findByUrl(item.url) != null && Pref.browDesk);
		// afterXmlImport rebuilds the screen
		waitFor(() -> shadowOf(pref).getNextStartedActivity() != null);
	}

	@Test
	public void clearSettingsResetsThem() {
		click(row("BROW_FIND"));
		click(titled(2131230915));
		ok(dialog());
		// The key is removed, not reset to false, so contains() is the check.
		assertFalse(prefs.contains("BROW_FIND"));
		Pref.refresh();
		assertFalse(Pref.browFind);
		// Clearing restarts the screen by starting Pref again; getNextStartedActivity returns that
		// intent.
		Intent restart = shadowOf(pref).getNextStartedActivity();
		assertEquals(Pref.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void aColourPickedInATonesRowIsStored() {
		Preference tone = row("COLR_NAME_BLACK");
		click(tone);
		AlertDialog picker = dialog();
		View root = picker.getWindow().getDecorView();
		// hex input
		find(root, Button.class, pref.getString(2131230875)).performClick();
		idle();
		find(dialog().getWindow().getDecorView(), EditText.class).setText("ff0000");
		ok(dialog());
		// Six hex digits are stored with full alpha, so ff0000 becomes 0xFFFF0000; the summary
		// drops the alpha and shows 0xFF0000.
		assertEquals(0xFFFF0000, prefs.getInt("COLR_NAME_BLACK", 0));
		assertEquals("0xFF0000", tone.getSummary().toString());
		// a touch at the top left of the square is white, kept on OK
		View square = find(root, com.elletor.idm.download.pref.ColorPickerLayout.class).getChildAt(0);
		// The square is two levels deeper: child 0 of the picker's first child, then that view's
		// first child.
		square = ((ViewGroup) ((ViewGroup) square).getChildAt(0)).getChildAt(0);
		square.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		// OK is pressed on the original picker, not on dialog(), because the hex dialog was opened
		// and closed after it.
		ok(picker);
		assertEquals(0xFFFFFFFF, prefs.getInt("COLR_NAME_BLACK", 0));
		assertEquals(0xFFFFFFFF, Pref.nameColor);

		// another theme rebuilds the screen with its own colours
		click(row("COLR_THEM_2"));
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals(0, Pref.themeColor);
		// Picking a theme starts Pref again, so the new colours are applied to a rebuilt screen.
		assertEquals(Pref.class.getName(), shadowOf(pref).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unitsChangeTheSpeedSummary() {
		click(row("_DOWN_SPEED_3GWF"));
		// The speed is progress plus 16, so progress 484 shows as 500 KB/s.
		find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(500 - 16);
		ok(dialog());
		assertEquals("500 KB/s", row("_DOWN_SPEED_3GWF").getSummary().toString());
		// bytes and 1024 off, bits and 1000 on: 4,096,000 bits per second
		click(pref.colrWiniPref);
		for (int i = 0; i < 4; i++) shadowOf(dialog()).clickOnItem(i);
		ok(dialog());
		// 4,096,000 bit/s divided by 1,000,000 is 4.096, shown to one decimal as 4.1.
		assertEquals("4.1 Mbit/s", row("_DOWN_SPEED_3GWF").getSummary().toString());
	}

	@Test
	public void oneTimeNoteIsShownOnceAndRemembered() {
		click(row("DOWN_FILENEW"));
		ok(dialog());
		// The note's OK stores NOTE_NEWFILE as false; the default of true means the key must
		// really be written.
		assertFalse(Pref.noteNewFile || prefs.getBoolean("NOTE_NEWFILE", true));
		// reset() clears the record of earlier dialogs, so a null latest dialog proves that the
		// two clicks below opened none.
		ShadowDialog.reset();
		click(row("DOWN_FILENEW"));
		click(row("DOWN_FILENEW"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void soundRowsAreLoadedAndStoreTheChosenFile() throws Exception {
		// The sound rows are added after the screen opens, so the test polls until all three
		// exist.
		waitFor(() -> row("SOND_ADD") != null && row("SOND_FUL") != null && row("SOND_ERR") != null);
		click(row("SOND_FLAG"));
		click(row("SOND_ADD"));
		shadowOf(dialog()).clickOnItem(1);
		idle();
		String path = prefs.getString("SOND_ADD", "");
		// The chosen sound must be an existing file, and the row's summary shows only its file
		// name.
		assertTrue(new File(path).isFile());
		assertEquals(new File(path).getName(), row("SOND_ADD").getSummary().toString());
	}

	@Test
	public void cacheFeedbackAndRateRows() throws Exception {
		click(titled(2131231044));
		ok(dialog());
		// The toast must contain the resource text followed by a space.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(pref.getString(2131230805) + " "));
		click(titled(2131230968));
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		click(titled(2131230969));
		// getNextStartedActivity removes the intent it returns, so each poll drops any intent that
		// is not the ACTION_VIEW one.
		waitFor(() -> {
			Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return market != null && Intent.ACTION_VIEW.equals(market.getAction());
		});
	}

	private Preference row(String key) {
		// findPreference also searches nested screens and gives null when the key is absent; some
		// tests rely on that null.
		return pref.getPreferenceScreen().findPreference(key);
	}

	private Preference titled(int title) {
		return titled(pref.getPreferenceScreen(), pref.getString(title));
	}

	/**
	 * Searches depth first and returns the first match; String.valueOf turns a null title into
	 * "null" instead of throwing.
	 */
	private static Preference titled(PreferenceGroup group, String title) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (title.equals(String.valueOf(p.getTitle()))) return p;
			if (p instanceof PreferenceGroup && (p = titled((PreferenceGroup) p, title)) != null) return p;
		}
		return null;
	}

	private void click(Preference p) {
		// Without idle() the dialog a click posts would not exist yet when dialog() is read.
		p.performClick(pref.getPreferenceScreen());
		idle();
	}

	/** Presses the action button of a backup row. */
	private void action(int title) {
		// The row's view is built into a new, unattached FrameLayout, and only its first
		// ImageButton is pressed.
		View row = titled(title).getView(null, new FrameLayout(pref));
		find(row, ImageButton.class).performClick();
	}

	private static int folderIndex(AlertDialog d, String name) {
		for (int i = 0; i < d.getListView().getCount(); i++)
			if (name.equals(d.getListView().getItemAtPosition(i))) return i;
		return -1;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The cast fails if the latest dialog is not an AlertDialog; the method gives null if no
	 * dialog was shown.
	 */
	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		boolean met = false;
		// The condition is checked at most 200 times, with a 25 ms sleep and a looper drain
		// between checks, so it waits about five seconds at most before failing.
		for (int i = 0; i < 200 && !(met = done.call()); i++) {
			Thread.sleep(25);
			// Draining the looper lets main-thread callbacks posted by background work run while
			// the test waits.
			idle();
		}
		assertTrue(met);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		return find(v, type, null);
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		// When text is given, the match is cast to Button, so type must be a Button or subclass;
		// the root view itself is checked first.
		if (type.isInstance(v) && (text == null || text.equals(String.valueOf(((Button) v).getText()))))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) return found;
			}
		return null;
	}
}

/*
 * Robolectric tests that drive the editor screens through their views and static fields while a
 * local HttpServer serves the downloads. serve answers by path: /page with a small HTML page,
 * /huge with a 206 whose Content-Range claims an enormous total, /get with an attachment name, and
 * every other path with one fixed 64 KiB body. Each request records its User-Agent and its Cookie
 * plus Referer in agents for later asserts. The helpers find views by type or text, click or tap
 * them and advance the main looper, and download() runs the queue and compares the file bytes with
 * data. setUp writes the preferences each test starts from, and tearDown stops all downloads and
 * the server.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.elletor.idm.download.core.HistoryItem;
import com.elletor.idm.download.downloadqueue.HistoryDatabase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor screens (AEditor, AFine, APath, ASite, ANote) driven as a user drives them; files come from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * A cached pool lets the server answer several requests at once, such as a lookup and a
	 * download. It is shut down in tearDown.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private String base;
	/**
	 * The "dl" folder sits directly under the temp root, so going up with ".." from it lands in
	 * tmp.getRoot().
	 */
	private File dir;
	/**
	 * The 65536 bytes are filled from Random(3) in setUp, so every run serves the same content,
	 * which download() compares byte for byte.
	 */
	private final byte[] data = new byte[64 * 1024];
	/**
	 * It is synchronized because server pool threads add to it while the test thread reads it.
	 * Each request adds two entries: the agent, then "cookie referer", which reads "null null"
	 * when neither header is sent.
	 */
	private final List<String> agents = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		new Random(3).nextBytes(data);
		dir = tmp.newFolder("dl");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Downloads go to dl, and EDIT_FLAG false makes the editor show its screen; the silent-add
		// test turns it on. NOTE_SMARTDL starts off, and the note test switches Pref.noteSmartDl
		// on itself.
		AppUtils.prefsEditor().putString("DOWN_DIRS", dir.getPath()).putBoolean("CATS_FLAG", false).putBoolean("REME_FLAG", false)
				.putBoolean("_INTR_SIZE", true).putBoolean("EDIT_FLAG", false).putBoolean("NOTE_SMARTDL", false)
				.putBoolean("NOTE_URLBROW", false).commit();
		Pref.refresh();
		// AEditor.currentTask is static, so an item set by the edit test would otherwise make the
		// next editor open that item instead of a new link.
		AEditor.currentTask = null;
	}

	@After
	public void tearDown() {
		DownloadManager.stopAll();
		server.stop(0);
		pool.shutdownNow();
	}

	/** A file (with a server name under /get/), or a page under /page. */
	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			agents.add(ex.getRequestHeaders().getFirst("User-Agent"));
			agents.add(ex.getRequestHeaders().getFirst("Cookie") + " " + ex.getRequestHeaders().getFirst("Referer"));
			// startsWith matches both /page and /page.html, so the lookup test's /page.html gets
			// the HTML reply.
			if (path.startsWith("/page")) {
				ex.getResponseHeaders().set("Content-Type", "text/html");
				ex.sendResponseHeaders(200, 13);
				ex.getResponseBody().write("<html></html>".getBytes());
			} else if (path.startsWith("/huge")) {
				ex.getResponseHeaders().set("Content-Range", "bytes 0-0/99999999999999999");
				ex.sendResponseHeaders(206, 1);
				ex.getResponseBody().write(1);
			} else {
				// Only /get paths name server.bin, the name the lookup test expects nameResetView
				// to bring back.
				if (path.startsWith("/get")) ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"server.bin\"");
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, data.length);
				OutputStream out = ex.getResponseBody();
				out.write(data);
			}
			// Closing the body ends the response; ex.close in finally also runs when a write
			// throws.
			ex.getResponseBody().close();
		} catch (Exception e) {
		} finally {
			ex.close();
		}
	}

	/**
	 * Each round advances the main looper by 20 ms, so posted UI work such as toasts and
	 * visibility changes happens during the wait. The 10 ms sleep gives the server and download
	 * threads time, and an interrupt counts as a timeout.
	 */
	private static boolean waitFor(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) return false;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	private static AEditor editor(Intent intent) {
		// setup() takes the activity through create, start and resume, and the 50 ms idle runs
		// what it posted. Tests then reach its views through AEditor's static fields.
		AEditor editor = Robolectric.buildActivity(AEditor.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return editor;
	}

	/** The next activity the app started of the given class (others are skipped), or null. */
	private static Intent started(Class<?> type, long ms) {
		// A one-element array lets the lambda store the match. Each round drains every queued
		// started activity, so intents of other classes are consumed and skipped, and the last
		// match is kept.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
			return found[0] != null;
		}, ms);
		return found[0];
	}

	/** Views of the screen, in order, that are of the type or show the text. */
	private static <T extends View> List<T> views(View view, Class<T> type, String text, List<T> out) {
		// The walk is depth first, adding a parent before its children. With text null only the
		// type counts; otherwise the view must be a TextView whose text equals it exactly.
		if (type.isInstance(view) && (text == null || view instanceof TextView && text.contentEquals(((TextView) view).getText())))
			out.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, text, out);
		return out;
	}

	private static void click(Activity activity, int text) {
		// The first TextView showing the string resource is clicked. When none shows it, get(0)
		// throws.
		views(activity.getWindow().getDecorView(), TextView.class, activity.getString(text), new ArrayList<TextView>()).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A finger's tap on the list's row at position: down and up at its middle. */
	private static void tap(ListView list, int position) {
		// getChildAt takes the index among visible rows, so the first visible position is
		// subtracted from the adapter position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A down and an up at the same point go through ListView's own touch handling instead of
		// calling onItemClick; the 500 ms idle lets the click posted after the up run.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** As Back's pos -2 after a start: the queue runs, and the file arrives. */
	private void download(DownloadItem item) throws Exception {
		// updateQueue starts what is waiting; the file is read only after the item reaches state 2
		// within 15 s.
		DownloadManager.updateQueue();
		assertTrue("download finished", waitFor(() -> item.state == 2, 15000));
		assertArrayEquals(data, Files.readAllBytes(new File(item.path).toPath()));
	}

	@Test
	public void typedUrlStartedBecomesADownload() throws Exception {
		// An empty intent opens the editor blank, as if for a typed link.
		AEditor editor = editor(new Intent());
		AEditor.inputField.setText(base + "/files/f.bin");
		// Setting the input text fills the name from the URL's last path part.
		assertEquals("the name comes from the URL", "f.bin", AEditor.fileNameEdit.getText().toString());
		AEditor.actionButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(editor.isFinishing());
		DownloadItem item = DownloadManager.findByUrl(base + "/files/f.bin");
		assertNotNull("the link is in the download list", item);
		// Right after the action button the item is in state 3; download() then waits for 2.
		assertEquals(3, item.state);
		assertEquals(new File(dir, "f.bin").getPath(), item.path);
		download(item);
	}

	@Test
	public void browserHandOverKeepsNameCookiesAndReferer() throws Exception {
		// The extras are a browser hand-over: ModeE 0, BackUP as the page the link came from,
		// Cookies, and a file name. The given name Title.mp4 wins over clip.mp4 from the URL.
		editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/v/clip.mp4?x=1").putExtra("ModeE", 0).putExtra("BackUP", base + "/page")
				.putExtra("Cookies", "k=v").putExtra("com.android.extra.filename", "Title.mp4"));
		assertEquals("Title.mp4", AEditor.fileNameEdit.getText().toString());
		AEditor.actionButton.performClick();
		DownloadItem item = DownloadManager.findByUrl(base + "/v/clip.mp4?x=1");
		assertEquals("Title.mp4", item.fileName);
		download(item);
		// Because the server records cookie and referer as one entry, this match shows that both
		// came on the same request.
		assertTrue("cookies and referer sent", agents.contains("k=v " + base + "/page"));
	}

	@Test
	public void lookupShowsSizeAndServerNameAndSendsPagesToTheBrowser() throws Exception {
		editor(new Intent());
		AEditor.inputField.setText(base + "/get/x.bin");
		// The lookup runs off the main thread; waitFor keeps advancing the looper until sizeText
		// becomes visible.
		assertTrue("lookup result shown", waitFor(() -> AEditor.sizeText.getVisibility() == View.VISIBLE, 10000));
		assertTrue(AEditor.sizeText.getText().toString().contains(AppUtils.formatSize(data.length)));
		assertEquals(View.VISIBLE, AEditor.nameResetView.getVisibility());
		AEditor.nameResetView.performClick();
		// Resetting takes the name from the /get reply's Content-Disposition.
		assertEquals("server.bin", AEditor.fileNameEdit.getText().toString());

		AEditor.inputField.setText(base + "/huge/big.iso");
		String warning = AppUtils.getString(R.string.warn_space);
		// String.valueOf turns a missing toast into "null", so the check fails instead of
		// throwing.
		assertTrue("free-space warning", waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(warning), 10000));

		AEditor.inputField.setText(base + "/page.html");
		// /page.html is served as text/html; the editor then marks it a web page and relabels the
		// action button.
		assertTrue("web page found", waitFor(() -> AEditor.isWebPage, 10000));
		assertEquals(AppUtils.getString(R.string.item_blocked), AEditor.actionButton.getText().toString());
		AEditor.actionButton.performClick();
		// For a page, the action button hands the URL to Web with ModeE 2 instead of adding it.
		Intent web = started(Web.class, 1000);
		assertNotNull("a page opens in the browser", web);
		assertEquals(base + "/page.html", web.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(2, web.getIntExtra("ModeE", 0));
		assertNull("a page is not added", DownloadManager.findByUrl(base + "/page.html"));
	}

	@Test
	public void sharedOrViewedLinkOpensTheEditorFilled() throws Exception {
		// The link sits after other text, and the editor is expected to pick it out.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look: " + base + "/a/file.zip");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(base + "/b/other.iso"));
		for (Intent intent : new Intent[] {send, view}) {
			// Each intent must resolve to exactly one activity, the editor.
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
			assertTrue(found.size() == 1 && found.get(0).activityInfo.name.equals(AEditor.class.getName()));
		}
		// a new process whose first screen is the editor
		ViewHolder.textColor = 0;
		AppUtils.appContext = null;
		editor(send);
		assertEquals(base + "/a/file.zip", AEditor.inputField.getText().toString());
		// ViewHolder.textColor was set to 0, a fully transparent colour; the input text must still
		// show with alpha 0xff.
		assertEquals("shown in a visible colour", 0xff, Color.alpha(AEditor.inputField.getCurrentTextColor()));
		assertEquals("file.zip", AEditor.fileNameEdit.getText().toString());
		editor(view);
		assertEquals(base + "/b/other.iso", AEditor.inputField.getText().toString());
		assertEquals("other.iso", AEditor.fileNameEdit.getText().toString());
		// Editing the URL shows revertUrlView, and clicking it brings back the URL the intent
		// carried.
		AEditor.inputField.setText(base + "/b/typo");
		assertEquals(View.VISIBLE, AEditor.revertUrlView.getVisibility());
		AEditor.revertUrlView.performClick();
		assertEquals(base + "/b/other.iso", AEditor.inputField.getText().toString());

		// Several links in one shared text are added together.
		AEditor batch = editor(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, base + "/c/1.bin\n" + base + "/c/2.bin"));
		assertTrue(batch.isFinishing());
		assertTrue(waitFor(() -> DownloadManager.findByUrl(base + "/c/2.bin") != null, 5000));
		assertNotNull(DownloadManager.findByUrl(base + "/c/1.bin"));
	}

	@Test
	public void silentAddSavesWithoutTheScreen() throws Exception {
		// With EDIT_FLAG on, the editor finishes without showing and confirms the add with a toast
		// of add_check_toast plus the name.
		AppUtils.prefsEditor().putBoolean("EDIT_FLAG", true).commit();
		Pref.refresh();
		assertTrue(editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/s.bin")).isFinishing());
		String added = AppUtils.getString(R.string.add_check_toast) + " s.bin";
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(added), 4000));
		// The item is only added, not started, so it stays in state 0.
		assertEquals("added, not started (EDIT_AUTO off)", 0, DownloadManager.findByUrl(base + "/s.bin").state);
	}

	@Test
	public void fineSettingsReachTheDownload() throws Exception {
		AEditor editor = editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/f.bin"));
		click(editor, R.string.ed_fine);
		ActivityController<AFine> controller = Robolectric.buildActivity(AFine.class, started(AFine.class, 1000)).setup();
		// The first ImageButton on AFine opens a list of presets, and item 2 fills the field with
		// AppUtils.userAgents[2].
		views(controller.get().getWindow().getDecorView(), ImageButton.class, null, new ArrayList<ImageButton>()).get(0).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		String agent = AppUtils.userAgents[2];
		assertEquals("the preset fills the field", agent, AFine.inputField.getText().toString());
		List<SeekBar> bars = views(controller.get().getWindow().getDecorView(), SeekBar.class, null, new ArrayList<SeekBar>());
		// The asserts below expect these to be saved as 4 parts and a limit of 961, one and
		// sixteen above the progress values.
		bars.get(0).setProgress(3);
		bars.get(1).setProgress(945);
		// Clicking the TextView that shows this string resource finishes AFine with the settings
		// kept.
		click(controller.get(), 2131230771);
		assertTrue(controller.get().isFinishing());
		// Entries recorded before this point are cleared, so only the new lookup's request can
		// match.
		agents.clear();
		// A fresh lookup is started, and it must already carry the agent chosen in AFine.
		AEditor.urlInfoView.performClick();
		assertTrue("the lookup sends the agent", waitFor(() -> agents.contains(agent), 5000));
		click(editor, R.string.save);
		DownloadItem item = DownloadManager.findByUrl(base + "/f.bin");
		assertEquals(agent, item.userAgent);
		assertEquals(4, item.partCount);
		assertEquals(961, item.speedLimit);
		assertEquals("saved, not started", 0, item.state);
		// A saved item in state 0 must be started before download() runs the queue.
		DownloadManager.start(item);
		download(item);
		assertTrue("the server got the agent", agents.contains(agent));
	}

	@Test
	public void folderPickedInAPathIsWhereTheFileGoes() throws Exception {
		File chosen = new File(dir, "chosen");
		AEditor editor = editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/f.bin"));
		// The folder row shows dir's path as its text, and clicking it opens APath.
		views(editor.getWindow().getDecorView(), TextView.class, dir.getPath(), new ArrayList<TextView>()).get(0).performClick();
		APath path = Robolectric.buildActivity(APath.class, started(APath.class, 1000)).setup().get();
		// The first click opens DialogHolder.dialog; typing "chosen" into its field and clicking
		// its button create the folder, which APath then enters.
		path.findViewById(2131296349).performClick();
		((TextView) DialogHolder.dialog.findViewById(2131296300)).setText("chosen");
		DialogHolder.dialog.findViewById(2131296304).performClick();
		assertTrue("new folder made and entered", chosen.isDirectory() && chosen.getPath().equals(APath.currentDir));
		ListView list = (ListView) path.findViewById(2131296353);
		// Row 0 is "..", which goes back up to dl.
		path.onItemClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("up with ..", dir.getPath(), APath.currentDir);
		int row = 0;
		while (!"chosen".equals(((Map) list.getAdapter().getItem(row)).get("Path"))) row++;
		path.onItemClick(list, list.getAdapter().getView(row, null, list), row, row);
		// This click finishes APath and hands chosen/f.bin to AEditor.savePath.
		path.findViewById(2131296356).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(path.isFinishing());
		assertEquals(new File(chosen, "f.bin").getPath(), AEditor.savePath);
		AEditor.actionButton.performClick();
		DownloadItem item = DownloadManager.findByUrl(base + "/f.bin");
		assertEquals(new File(chosen, "f.bin").getPath(), item.path);
		download(item);
		// After the download, the chosen folder must appear in the recent folders kept by
		// BrowserHistory.
		assertNotNull("the folder is in the recent folders", BrowserHistory.find(2, chosen.getPath()));
	}

	@Test
	public void siteSettingsAreSavedAndReloaded() throws Exception {
		AEditor editor = editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/f.bin"));
		click(editor, R.string.ed_site);
		Intent intent = started(ASite.class, 1000);
		ActivityController<ASite> site = Robolectric.buildActivity(ASite.class, intent).setup();
		// The agent is typed into ASite, and the click opens APath. ASite is paused while APath is
		// in front and resumed after, when dirEdit must show the new folder.
		ASite.userAgentEdit.setText("SiteAgent/2");
		site.get().findViewById(2131296364).performClick();
		site.pause();
		APath path = Robolectric.buildActivity(APath.class, started(APath.class, 1000)).setup().get();
		path.findViewById(2131296349).performClick();
		((TextView) DialogHolder.dialog.findViewById(2131296300)).setText("site");
		DialogHolder.dialog.findViewById(2131296304).performClick();
		path.findViewById(2131296356).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(path.isFinishing());
		site.resume();
		File chosen = new File(dir, "site");
		assertEquals(chosen.getPath(), site.get().dirEdit.getText().toString());
		// This click stores the site settings, which are then read straight from the sites table
		// by host.
		site.get().findViewById(2131296358).performClick();
		site.pause().stop().destroy();
		Cursor row = HistoryDatabase.db().query("sites", new String[] {"agent", "dir"}, "host=?", new String[] {"127.0.0.1"}, null, null, null);
		assertTrue("stored", row.moveToFirst());
		assertEquals("SiteAgent/2", row.getString(0));
		assertEquals(chosen.getPath(), row.getString(1));
		row.close();
		// A new ASite from the same intent must load the stored agent.
		Robolectric.buildActivity(ASite.class, intent).setup();
		assertEquals("SiteAgent/2", ASite.userAgentEdit.getText().toString());
		click(editor, R.string.ed_fine);
		Robolectric.buildActivity(AFine.class, started(AFine.class, 1000)).setup();
		assertEquals("the fine settings start from the site's", "SiteAgent/2", AFine.inputField.getText().toString());
		// A new editor for g.bin on the same host must take the site's folder as its target.
		editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/g.bin"));
		AEditor.actionButton.performClick();
		DownloadItem item = DownloadManager.findByUrl(base + "/g.bin");
		download(item);
		assertEquals("the site's next download goes to its folder", new File(chosen, "g.bin").getPath(), item.path);
	}

	@Test
	public void downloadFolderRowChoosesItInAPathForTheNextDownload() throws Exception {
		ActivityController<Pref> settings = Robolectric.buildActivity(Pref.class).setup();
		Preference row = settings.get().getPreferenceScreen().findPreference("DOWN_DIRS");
		// Clicking the DOWN_DIRS row of the settings screen opens APath in standalone mode.
		row.performClick(settings.get().getPreferenceScreen());
		Intent intent = started(APath.class, 1000);
		assertTrue("standalone", intent != null && APath.standalone);
		settings.pause();
		APath path = Robolectric.buildActivity(APath.class, intent).setup().get();
		// A real tap on row 0 (..) moves from dl up to the temp root.
		tap((ListView) path.findViewById(2131296353), 0);
		String up = tmp.getRoot().getPath();
		assertEquals("up with ..", up, APath.currentDir);
		path.findViewById(2131296356).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(path.isFinishing());
		// In standalone mode the chosen folder is written straight to DOWN_DIRS.
		assertEquals(up, AppUtils.getPreferences().getString("DOWN_DIRS", ""));
		settings.resume();
		// The row's summary is refreshed when the settings screen resumes.
		assertEquals("the row shows it", up, row.getSummary().toString());
		editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/f.bin"));
		AEditor.actionButton.performClick();
		DownloadItem item = DownloadManager.findByUrl(base + "/f.bin");
		download(item);
		assertEquals(new File(up, "f.bin").getPath(), item.path);
	}

	@Test
	public void editRenamesAndMovesTheFinishedFile() throws Exception {
		File old = new File(dir, "old.bin");
		// A finished item in state 2 whose file exists is set as currentTask, so the editor opens
		// it for editing with its URL filled in.
		Files.write(old.toPath(), data);
		DownloadItem item = new DownloadItem();
		item.url = base + "/old.bin";
		item.fileName = "old.bin";
		item.path = old.getPath();
		item.state = 2;
		DownloadManager.add(item);
		AEditor.currentTask = item;
		ActivityController<AEditor> screen = Robolectric.buildActivity(AEditor.class, new Intent()).setup();
		assertEquals(item.url, AEditor.inputField.getText().toString());
		AEditor.fileNameEdit.setText("new.bin");
		click(screen.get(), R.string.save);
		// The rename is waited for after the screen is destroyed, and a further idle lets
		// main-thread work update fileName.
		screen.pause().stop().destroy();
		File renamed = new File(dir, "new.bin");
		assertTrue(waitFor(() -> renamed.getPath().equals(item.path) && !old.exists(), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("new.bin", item.fileName);

		File moved = new File(tmp.getRoot(), "moved");
		// This HistoryItem adds the moved path to the recent folders. StringListClickListener then
		// picks it as a user picking from that list would.
		new HistoryItem(2, moved.getPath(), "");
		AEditor.currentTask = item;
		AEditor editor = editor(new Intent());
		new StringListClickListener(new String[] {moved.getPath()}).onItemClick(null, null, 0, 0);
		click(editor, R.string.save);
		// The toast that confirms the move ends with this string resource followed by the file
		// name.
		String done = AppUtils.getString(2131230804) + " new.bin";
		assertTrue("moved", waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(done), 5000));
		// The old file is gone, so it was moved rather than copied, and the moved bytes still
		// equal data.
		assertFalse(renamed.exists());
		assertEquals(new File(moved, "new.bin").getPath(), item.path);
		assertArrayEquals(data, Files.readAllBytes(new File(item.path).toPath()));
	}

	@Test
	public void fileAlreadyThereIsRenamedOrReplaced() throws Exception {
		File there = new File(dir, "e.bin");
		Files.write(there.toPath(), new byte[] {1});
		AEditor editor = editor(new Intent().putExtra(Intent.EXTRA_TEXT, base + "/e.bin"));
		// The parent of the ed_exists label is the row that holds the choices for a name clash.
		View row = (View) views(editor.getWindow().getDecorView(), TextView.class, editor.getString(R.string.ed_exists), new ArrayList<TextView>()).get(0).getParent();
		assertEquals(View.VISIBLE, row.getVisibility());
		// Renaming the old file moves e.bin to e_1.bin and hides the row.
		click(editor, R.string.ed_rename_old);
		assertTrue(waitFor(() -> row.getVisibility() == View.GONE, 3000));
		assertTrue(new File(dir, "e_1.bin").exists());
		// Writing e.bin again and setting the name again brings the clash back, and this time
		// overwriting removes the existing file.
		Files.write(there.toPath(), new byte[] {2});
		AEditor.fileNameEdit.setText("e.bin");
		assertEquals(View.VISIBLE, row.getVisibility());
		click(editor, R.string.ed_overwrite);
		assertTrue(waitFor(() -> row.getVisibility() == View.GONE, 3000));
		assertFalse(there.exists());
	}

	@Test
	public void noteShowsOnceUntilTurnedOff() throws Exception {
		// The in-memory flag is switched on while the stored NOTE_SMARTDL from setUp stays false,
		// and a fresh ToggleTag is set before each editor start.
		Pref.noteSmartDl = true;
		AEditor.fileNote = new ToggleTag(5);
		editor(new Intent());
		Intent intent = started(ANote.class, 2000);
		assertNotNull("the note opens", intent);
		ANote note = Robolectric.buildActivity(ANote.class, intent).setup().get();
		// The note must show some text.
		assertTrue(((TextView) note.findViewById(2131296346)).getText().length() != 0);
		// The click turns the note off in memory and in storage. The default true in getBoolean
		// makes a missing key fail the check.
		note.findViewById(2131296347).performClick();
		assertFalse(Pref.noteSmartDl);
		assertFalse(AppUtils.getPreferences().getBoolean("NOTE_SMARTDL", true));
		AEditor.fileNote = new ToggleTag(5);
		editor(new Intent());
		// Once the note is off, no ANote start is found within 1500 ms, so started returns null.
		assertNull("turned off, it shows no more", started(ANote.class, 1500));
	}
}

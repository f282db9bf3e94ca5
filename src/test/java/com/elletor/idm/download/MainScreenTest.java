/*
 * Opens the `Main` activity under Robolectric over items placed straight into the static
 * `DownloadManager`, and checks what the rows, tabs, dialogs and menus do. `setUp` resets the
 * static state shared between screens and tests, `open` builds the activity and drains its service
 * start, and `waitFor` runs the main looper between polls so posted UI work happens. Action-mode
 * buttons are driven through a fresh `ActionModeCallback` with a `RoboMenuItem`, and dialog
 * buttons are found on `ShadowDialog.getLatestDialog`. Only `tapOnStoppedRowDownloadsIt` transfers
 * bytes, from a local server it starts itself.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The main screen under Robolectric: rows, tabs, filter, sort, search, selection, taps, menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void setUp() {
		// Items and `Main` fields are static and live across tests, so every row left over from an
		// earlier test is archived away first.
		DownloadManager.archive(DownloadManager.getAll());
		Main.selectedItems.clear();
		// 7 is the value the drawer's first entry restores, and the tests treat it as showing
		// every category.
		Main.filter = 7;
		Main.sortMode = 4;
		Main.searchQuery = null;
		Pref.listFlag = false;
	}

	@After
	public void tearDown() {
		// Skipped when a test already finished the activity and nulled the controller.
		if (controller != null)
			controller.pause().stop().destroy();
		Pref.listFlag = false;
	}

	private DownloadItem item(String name, int state, long size) throws Exception {
		DownloadItem d = new DownloadItem();
		d.url = "http://127.0.0.1:1/" + name;
		d.fileName = name;
		d.path = tmp.getRoot() + "/" + name;
		d.state = state;
		d.totalSize = d.fileSize = size;
		DownloadManager.add(d);
		return d;
	}

	private void open() {
		// `setup` runs the create, start and resume steps; the adapter is filled asynchronously,
		// hence the wait.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		waitFor(() -> Main.currentAdapter != null);
		// the screen starts the service, kept running by Main.serviceRunning
		assertEquals(Back.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertTrue(Main.serviceRunning);
		// Drains any remaining started services, so later `getNextStartedService` checks see only
		// starts caused by the test.
		while (shadowOf(main).getNextStartedService() != null)
			;
	}

	private static void waitFor(BooleanSupplier done) {
		// Up to 1000 rounds of 10 ms, idling the paused main looper each round, then asserts, so a
		// timeout fails the test.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Swipes to a page as the pager reports it. */
	private void page(int page) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page, false);
		// `Main.currentPage` and `currentAdapter` are updated from the pager's page change, which
		// these checks confirm.
		assertEquals(page, Main.currentPage);
		assertTrue(Main.currentAdapter == Main.listFragments[page].adapter);
	}

	private static ListView list(int page) {
		return Main.listFragments[page].listView;
	}

	private static String names(int page) {
		StringBuilder s = new StringBuilder();
		DownloadListAdapter a = Main.listFragments[page].adapter;
		for (int i = 0; i < a.getCount(); i++)
			s.append(((DownloadItem) a.getItem(i)).fileName).append(' ');
		return s.toString().trim();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.statusImage)).getDrawable()).getCreatedFromResId();
	}

	private static View button(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void rowsShowEachStateAndTabsCountThem() throws Exception {
		// Page 0 shows the unfinished states 4, 4, 1 and 0 in insertion order; the state 2 item
		// goes to page 1.
		DownloadItem failed = item("a.zip", 4, 0);
		failed.statusMessage = "HTTP 404";
		item("b.zip", 4, 0);
		item("c.mp3", 1, 0).speed = 12;
		item("d.zip", 0, 2048);
		item("e.mp4", 2, 4096);
		open();
		DownloadListAdapter tab0 = Main.listFragments[0].adapter;
		assertEquals("a.zip b.zip c.mp3 d.zip", names(0));
		View row = tab0.getView(0, null, list(0));
		assertEquals("a.zip", text(row, R.id.listNameText));
		assertEquals("HTTP 404", text(row, R.id.listStatusText));
		assertEquals(R.drawable.ic_alert_orange, icon(row));
		// With no `statusMessage` set, the failed row falls back to the stopped text.
		assertEquals(main.getString(R.string.stopped_text0), text(tab0.getView(1, null, list(0)), R.id.listStatusText));
		row = tab0.getView(2, null, list(0));
		assertEquals(AppUtils.formatSpeed(12), text(row, R.id.listStatusText));
		assertEquals(R.drawable.ic_whatshot_pink, icon(row));
		row = tab0.getView(3, null, list(0));
		assertEquals(R.drawable.ic_route_blue, icon(row));
		// Shows the downloaded size over the total, here 0 of 2048.
		assertEquals(AppUtils.formatSize(0) + "/" + AppUtils.formatSize(2048), text(row, R.id.listSizeText));
		// the info line stands on the strip the adapter draws
		waitFor(() -> list(0).getChildCount() == 4);
		// Bounds exist only after a real layout pass, hence the wait for four children instead of
		// calling `getView` alone.
		View strip = list(0).getChildAt(3).findViewById(R.id.progressImage);
		for (int id : new int[] { R.id.listStatusText, R.id.listSizeText, R.id.listTimeText }) {
			View info = list(0).getChildAt(3).findViewById(id);
			assertTrue(info.getTop() >= strip.getTop() && info.getBottom() <= strip.getBottom() && info.getLeft() >= strip.getLeft()
					&& info.getRight() <= strip.getRight());
		}
		waitFor(() -> Main.listFragments[1] != null);
		row = Main.listFragments[1].adapter.getView(0, null, list(1));
		assertEquals(AppUtils.formatSize(4096), text(row, R.id.listSizeText));
		assertEquals(R.drawable.ic_download_green, icon(row));
		// The titles count the rows per page: 4 unfinished and 1 finished.
		assertEquals("DOWNLOADS (4)", Main.extraAdapter.getPageTitle(0).toString());
		assertEquals("FINISHED (1)", Main.extraAdapter.getPageTitle(1).toString());
	}

	@Test
	public void singleListModeShowsOnePageOfAllItems() throws Exception {
		item("a.zip", 0, 10);
		item("e.mp4", 2, 10);
		open();
		// Single-list mode shows both items on one page and hides the tab bar.
		Pref.listFlag = true;
		assertEquals(1, Main.extraAdapter.getCount());
		assertEquals(View.GONE, main.tabBar.getVisibility());
		waitFor(() -> Main.currentAdapter != null && Main.currentAdapter.getCount() == 2);
		// turned off again: the Finished page takes a long press on its own row
		Pref.listFlag = false;
		// Pause and resume rebuild the pager, bringing back two pages.
		controller.pause().resume();
		waitFor(() -> Main.extraAdapter.getCount() == 2);
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1, false);
		waitFor(() -> list(1).getChildCount() == 1);
		list(1).getChildAt(0).performLongClick();
		assertEquals("e.mp4", Main.selectedItems.get(0).fileName);
	}

	@Test
	public void drawerFilterSortAndSearchChangeTheRows() throws Exception {
		item("b.zip", 0, 300);
		item("c.mp3", 0, 100);
		item("a.zip", 0, 200);
		open();
		// drawer group 0: child 1 is category 0 (archives)
		main.drawerList.expandGroup(0);
		main.drawerList.performItemClick(null, 2, 0);
		assertEquals(0, Main.filter);
		// Only the two .zip files match, still in insertion order.
		assertEquals("b.zip a.zip", names(0));
		assertEquals("DOWNLOADS (2)", Main.extraAdapter.getPageTitle(0).toString());
		main.drawerList.performItemClick(null, 1, 0);
		assertEquals(7, Main.filter);

		shadowOf(main).clickMenuItem(R.id.sort_option);
		// Option 0 sorts by name; option 2 orders by size from largest to smallest: 300, 200, 100.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("a.zip b.zip c.mp3", names(0));
		shadowOf(main).clickMenuItem(R.id.sort_option);
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("b.zip a.zip c.mp3", names(0));

		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		MenuItem search = menu.findItem(R.id.action_search);
		// While search is open, the select item is hidden; collapsing it shows the menu again and
		// clears the filter back to 3 rows.
		search.expandActionView();
		assertFalse(menu.findItem(R.id.select).isVisible());
		((SearchView) search.getActionView()).setQuery("MP3", false);
		// The query matches "c.mp3" regardless of case.
		waitFor(() -> "c.mp3".equals(names(0)));
		search.collapseActionView();
		assertTrue(menu.findItem(R.id.remove_option).isVisible());
		waitFor(() -> Main.currentAdapter.getCount() == 3);
	}

	@Test
	public void selectionSelectAllAndDeleteDialog() throws Exception {
		DownloadItem a = item("a.zip", 0, 10);
		item("b.zip", 4, 10);
		DownloadItem done = item("c.zip", 2, 10);
		File file = tmp.newFile("a.zip");
		open();
		// Position 0 of page 0 is `a` (state 0); `b` is at 1; the finished `c.zip` is on page 1.
		list(0).getOnItemLongClickListener().onItemLongClick(list(0), null, 0, 0);
		assertEquals(1, Main.selectedItems.size());
		assertTrue(Main.selectedItems.contains(a));
		// the action mode is up: it filled the bottom panel with the selection's size
		assertEquals(AppUtils.formatSize(10), ((TextView) main.findViewById(R.id.download_size)).getText().toString());
		// a tap while selecting toggles instead of starting
		list(0).performItemClick(null, 1, 1);
		// No service start shows the tap changed the selection only.
		assertEquals(2, Main.selectedItems.size());
		assertNull(shadowOf(main).getNextStartedService());
		ActionModeCallback cab = new ActionModeCallback();
		// The `cab_select` action here empties the selection.
		cab.onActionItemClicked(null, new RoboMenuItem(R.id.cab_select));
		assertEquals(0, Main.selectedItems.size());
		list(0).getOnItemLongClickListener().onItemLongClick(list(0), null, 0, 0);
		// The `delete` action selects both rows of page 0.
		cab.onActionItemClicked(null, new RoboMenuItem(R.id.delete));
		assertEquals(2, Main.selectedItems.size());
		// The `rename` action opens the delete dialog, and its neutral button removes the selected
		// items and their files.
		cab.onActionItemClicked(null, new RoboMenuItem(R.id.rename));
		button(R.id.neutralButton).performClick();
		assertEquals(1, DownloadManager.count());
		assertTrue(DownloadManager.getAll().contains(done));
		assertTrue(Main.selectedItems.isEmpty());
		assertEquals(View.GONE, Main.bottomPanel.getVisibility());
		// The file is removed after the dialog returns, so the test waits for it.
		waitFor(() -> !file.exists());
	}

	@Test
	public void restartDialogRestartsTheChosenItem() throws Exception {
		DownloadItem done = item("c.zip", 2, 10);
		done.progress = 100;
		open();
		shadowOf(main).clickMenuItem(R.id.select);
		waitFor(() -> Main.listFragments[1] != null);
		assertEquals(0, Main.selectedItems.size());
		Main.toggleSelection(done);
		new ActionModeCallback().onActionItemClicked(null, new RoboMenuItem(R.id.add));
		// The negative button confirms the restart, which resets the finished item's state and
		// progress.
		button(R.id.negativeButton).performClick();
		// Progress dropping back to 0 from 100 shows the restart reset the item.
		waitFor(() -> done.state != 2 && done.progress == 0);
		assertTrue(Main.selectedItems.isEmpty());
	}

	@Test
	public void retryDialogOnlyWithFailedItems() throws Exception {
		DownloadItem ok = item("a.zip", 0, 10);
		open();
		// With no item in state 4, the menu entry shows no dialog.
		shadowOf(main).clickMenuItem(R.id.restart_option);
		assertNull(ShadowDialog.getLatestDialog());
		DownloadItem failed = item("b.zip", 4, 10);
		shadowOf(main).clickMenuItem(R.id.restart_option);
		Dialog retry = ShadowDialog.getLatestDialog();
		// Retry touches only failed items; `ok` stays in state 0.
		button(R.id.negativeButton).performClick();
		waitFor(() -> failed.state != 4);
		assertEquals(0, ok.state);
		// The dialog closes through a delayed post, so the looper is run 50 ms ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(retry.isShowing());
	}

	@Test
	public void tapOnStoppedRowDownloadsIt() throws Exception {
		byte[] body = new byte[5000];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every request with 5000 zero bytes and no Range support.
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			DownloadItem d = item("f.bin", 0, 0);
			d.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
			open();
			// Tapping a stopped row starts `Back` with the row's position in the "pos" extra.
			list(0).performItemClick(null, 0, 0);
			Intent service = shadowOf(main).getNextStartedService();
			assertEquals(Back.class.getName(), service.getComponent().getClassName());
			assertEquals(0, service.getIntExtra("pos", -1));
			// Robolectric records service starts without running them, so `Back` is built and
			// given the intent here.
			Robolectric.buildService(Back.class, service).create().startCommand(0, 1);
			waitFor(() -> d.state == 2);
			assertEquals(5000, new File(d.path).length());
			// a tap on the finished row opens the file
			waitFor(() -> Main.listFragments[1] != null && Main.listFragments[1].adapter.getCount() == 1);
			page(1);
			list(1).performItemClick(null, 0, 0);
			assertEquals(Intent.ACTION_VIEW, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void missingFileDialogDownloadsAgain() throws Exception {
		DownloadItem d = item("gone.zip", 2, 10);
		open();
		waitFor(() -> Main.listFragments[1] != null);
		page(1);
		list(1).performItemClick(null, 0, 0);
		// A finished row whose file was never written opens the missing-file dialog; its negative
		// button downloads again.
		assertEquals(main.getString(R.string.fnf_msg), ((TextView) button(R.id.dialogText)).getText().toString());
		button(R.id.negativeButton).performClick();
		waitFor(() -> d.state != 2);
	}

	@Test
	public void optionsMenuOpensItsScreens() {
		open();
		shadowOf(main).clickMenuItem(R.id.add);
		assertEquals(AEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.browser);
		assertEquals(Web.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.settings);
		assertEquals(Pref.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startAllStopAllAndExit() throws Exception {
		DownloadItem a = item("a.zip", 0, 10), b = item("b.zip", 4, 10), c = item("c.zip", 2, 10);
		open();
		shadowOf(main).clickMenuItem(R.id.stop_all);
		shadowOf(main).clickMenuItem(R.id.start_all);
		// Start-all moves only unfinished items; the state 2 item is left as it is.
		assertTrue(a.state != 0 && b.state != 4);
		assertEquals(2, c.state);
		shadowOf(main).clickMenuItem(R.id.stop_all);
		// After stop-all, no item is active (1) or waiting (3).
		assertTrue(a.state != 1 && a.state != 3 && b.state != 1 && b.state != 3);
		shadowOf(main).clickMenuItem(R.id.exit_option);
		assertFalse(Main.serviceRunning);
		waitFor(() -> main.isFinishing());
		// The activity is already finishing, so `tearDown` must not run the lifecycle on it again.
		controller = null;
	}

	@Test
	public void tapOnActiveRowThatCannotResumeAsksFirst() throws Exception {
		DownloadItem d = item("a.zip", 1, 10);
		d.mode = 1;
		DownloadItem plain = item("b.zip", 1, 10);
		open();
		list(0).performItemClick(null, 1, 1);
		// A plain active row (mode 0) stops straight away, with no dialog.
		assertEquals(0, plain.state);
		assertNull(ShadowDialog.getLatestDialog());
		// A row in mode 1 asks first, and its state stays 1 until the negative button stops it.
		list(0).performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.ca_message), ((TextView) button(R.id.dialogText)).getText().toString());
		assertEquals(1, d.state);
		button(R.id.negativeButton).performClick();
		assertEquals(0, d.state);
	}

	@Test
	public void unwritableFolderOffersAnotherBeforeStarting() throws Exception {
		String old = Pref.downDirs;
		try {
			// A folder under /proc cannot be created, so the tap shows a folder dialog instead of
			// starting the service.
			Pref.downDirs = "/proc/no-such-folder";
			item("a.zip", 0, 10);
			open();
			list(0).performItemClick(null, 0, 0);
			assertNull(shadowOf(main).getNextStartedService());
			button(R.id.negativeButton).performClick();
			// The chosen folder is copied into `Pref.downDirs` and saved under "DOWN_DIRS", and
			// only then does the download start for position 0.
			assertEquals(AppUtils.selectedDirs, Pref.downDirs);
			assertEquals(Pref.downDirs, AppUtils.getPreferences().getString("DOWN_DIRS", ""));
			assertEquals(0, shadowOf(main).getNextStartedService().getIntExtra("pos", -1));
		} finally {
			Pref.downDirs = old;
		}
	}

	@Test
	public void rateDialogOnceTheCounterIsFull() {
		// The counter is raised by one when the screen opens, and reaching 9 shows the rating
		// dialog.
		Pref.setRateApp(8);
		open();
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(9, Pref.getRateApp());
		((android.widget.RatingBar) rate.findViewById(R.id.dialogRatingBar)).setRating(2f);
		// The rating is stored under "MAIN_APP1", and the dialog closes after a delayed post.
		assertEquals(2f, AppUtils.getPreferences().getFloat("MAIN_APP1", 0), 0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertFalse(rate.isShowing());
	}

	@Test
	public void bannerFallsBackToAppBrainAndStaysHiddenWithoutAnAd() {
		open();
		shadowOf(Looper.getMainLooper()).idle();
		// With no ad loaded under Robolectric, the fallback view is added beside the ad view, and
		// both it and the container stay hidden.
		assertTrue(main.fallbackShown);
		assertEquals(2, main.adContainer.getChildCount());
		assertEquals(View.GONE, main.adView.getVisibility());
		assertEquals(View.GONE, main.adContainer.getVisibility());
		assertEquals(0, AppUtils.getPreferences().getInt("BANNER_LOADS", 0));
	}

	@Test
	public void editOfAFinishedItemOpensTheEditor() throws Exception {
		DownloadItem done = item("c.zip", 2, 10);
		DownloadItem stopped = item("d.zip", 0, 10);
		open();
		ActionModeCallback cab = new ActionModeCallback();
		Main.toggleSelection(stopped);
		Main.updateViews();
		// For a stopped item, `cab_clear` only clears the selection.
		cab.onActionItemClicked(null, new RoboMenuItem(R.id.cab_clear));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(Main.selectedItems.isEmpty());
		Main.toggleSelection(done);
		Main.updateViews();
		// For a finished item, `cab_clear` opens `AEditor` and hands it the item through
		// `AEditor.currentTask`.
		cab.onActionItemClicked(null, new RoboMenuItem(R.id.cab_clear));
		assertEquals(AEditor.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AEditor.currentTask == done);
	}
}

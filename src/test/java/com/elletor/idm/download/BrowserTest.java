/*
 * Drives the Web browser activity under Robolectric and stands in for the platform by calling the
 * WebView's clients and listeners directly. load replays a page load, and the test reads the state
 * that Web keeps in static fields: the current view, tabs, address bar, list fragments and
 * selected items. Downloads, captured media and link dialogs are checked through the AEditor
 * intent they start, via nextEditor. History (list 1) and bookmarks (list 0) go through
 * BrowserHistory. Several tests set AppUtils.appContext to a new ContextWrapper so the lists are
 * read from the database again. setUp clears the static tab list and sets the browser flags,
 * because both outlive each activity.
 */
package com.elletor.idm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.HistoryItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The browser, driven as Android would drive it (the test sends the page events). */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private Application app;
	private ActivityController<Web> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The tab list is static, so without this a tab from an earlier test would still be in it.
		Web.tabs.clear();
		Pref.browHist = Pref.browTabs = true;
		// History and tabs on; media capture and the left-side drawer off, except where a test
		// turns them on.
		Pref.browFind = Pref.browLeft = false;
	}

	@After
	public void tearDown() {
		// Also called partway through a test to end the first activity before a second one is
		// built.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/**
	 * Given a URL, the activity receives it as EXTRA_TEXT with ModeE 2; setup runs the lifecycle
	 * up to resumed and visible attaches the window.
	 */
	private Web start(String url) {
		Intent intent = new Intent(app, Web.class);
		if (url != null)
			intent.putExtra(Intent.EXTRA_TEXT, url).putExtra("ModeE", 2);
		controller = Robolectric.buildActivity(Web.class, intent).setup().visible();
		return controller.get();
	}

	/** What the platform does for a page load: page started, entry in the back list, page finished. */
	private static void load(WebView wv, String url) {
		// The client that Web installed on the view, called here in the order the platform uses.
		WebViewClient client = shadowOf(wv).getWebViewClient();
		client.onPageStarted(wv, url, null);
		// Adds an entry to the shadow's back list, so back and forward have something to move
		// through.
		shadowOf(wv).pushEntryToHistory(url);
		client.onPageFinished(wv, url);
	}

	/**
	 * Takes the next started activity off the queue, fails unless it targets AEditor, and returns
	 * it so its extras can be checked.
	 */
	private static Intent nextEditor(Application app) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing handed to the editor", i);
		assertEquals(AEditor.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void typedUrlLoadsInCurrentTabAndGoesToHistory() {
		Web web = start(null);
		// No page has been opened yet, so there is no current view.
		assertNull(Web.currentWebView);
		Web.addressBar.setText("example.com/page");
		Web.addressBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		WebView wv = Web.currentWebView;
		assertEquals("http://example.com/page", shadowOf(wv).getLastLoadedUrl());
		load(wv, "http://example.com/page");
		assertEquals(1, Web.tabs.size());
		// The newest history entry is first in list 1.
		assertEquals("http://example.com/page", ((HistoryItem) BrowserHistory.getList(1).get(0)).url);
		// a link in the page loads in the same tab
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/next");
		assertSame(wv, Web.currentWebView);
		assertEquals("http://example.com/next", shadowOf(wv).getLastLoadedUrl());
		load(wv, "http://example.com/next");
		assertEquals(1, Web.tabs.size());
		// options menu: stop while loading, then reload, back and forward
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 40);
		// Progress 40 means the page is still loading, so the menu shows stop and hides reload.
		RoboMenu menu = new RoboMenu(web);
		web.onCreateOptionsMenu(menu);
		web.onPrepareOptionsMenu(menu);
		assertFalse(item(menu, R.string.reload).isVisible());
		web.onOptionsItemSelected(item(menu, R.string.web_stop));
		web.onPrepareOptionsMenu(menu);
		web.onOptionsItemSelected(item(menu, R.string.reload));
		web.onOptionsItemSelected(item(menu, R.string.web_back));
		web.onPrepareOptionsMenu(menu);
		assertTrue(item(menu, R.string.web_forward).isEnabled());
		web.onOptionsItemSelected(item(menu, R.string.web_forward));
		// Each of reload, forward and back reached the view exactly once.
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertEquals(1, shadowOf(wv).getGoForwardInvocations());
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		// back leaves the first page for the lists, where the history page counts both pages
		shadowOf(wv).setCanGoBack(false);
		// With nothing to go back to, back closes the page and shows the lists, so there is no
		// current view.
		web.onBackPressed();
		assertNull(Web.currentWebView);
		assertEquals("HISTORY (2)", pager(web.getWindow().getDecorView()).getAdapter().getPageTitle(1));
		assertEquals(2, Web.listFragments[1].adapter.getCount());
		// a history row opens its page again; a suggestion finds its entry
		pager(web.getWindow().getDecorView()).setCurrentItem(1);
		// Drains the looper so the history page is laid out before its rows are touched.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 is the older entry, the first page, since newer entries come first.
		tap(((ListView) Web.listFragments[1].getView().findViewById(R.id.project_list)).getChildAt(1));
		assertEquals("http://example.com/page", shadowOf(Web.currentWebView).getLastLoadedUrl());
		// The address bar suggestions hold URLs without the scheme.
		assertTrue(((ArrayAdapter) Web.addressBar.getAdapter()).getPosition("example.com/next") >= 0);
		assertEquals("http://example.com/next", BrowserHistory.find("example.com/next").url);
	}

	@Test
	public void historyOffInTheDrawerClearsAndStopsRecording() {
		Web web = start("http://example.com/a");
		load(Web.currentWebView, "http://example.com/a");
		// Group 1, child 0 of the drawer list is the row that holds the setting toggles.
		View toggles = Web.tabsAdapter.getChildView(1, 0, false, null, web.tabList);
		toggles.findViewById(R.id.txt_bro_his).performClick();
		assertFalse(Pref.browHist);
		// The default true means the check only passes if false was stored.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BROW_HIST", true));
		assertEquals(0, BrowserHistory.getList(1).size());
		// With history off, a new page is not recorded.
		load(Web.currentWebView, "http://example.com/b");
		assertEquals(0, BrowserHistory.getList(1).size());
		toggles.findViewById(R.id.txt_jav).performClick();
		// The default is the opposite of the field, so the assert only passes if the flipped value
		// was stored.
		assertEquals(Pref.browJava, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BROW_JAVA", !Pref.browJava));
		Pref.browLeft = true;
		// refreshLayout applies the left-side flag to the drawer's gravity.
		Web.refreshLayout();
		assertEquals(Gravity.LEFT, ((DrawerLayout.LayoutParams) Web.drawerPanel.getLayoutParams()).gravity);
	}

	@Test
	public void bookmarkFromLinkDialogShowsAndSurvivesRestart() {
		Web web = start("http://example.com/");
		WebView wv = Web.currentWebView;
		load(wv, "http://example.com/");
		// Makes the next long press report a link under the finger.
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/docs/guide.html"));
		// The long press is consumed and opens the link dialog.
		assertTrue(shadowOf(wv).getOnLongClickListener().onLongClick(wv));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // add bookmark
		Dialog add = ShadowDialog.getLatestDialog();
		// The add dialog opens with the link already in this field; the title goes in the other
		// one.
		assertEquals("http://example.com/docs/guide.html", ((EditText) add.findViewById(R.id.password_edit)).getText().toString());
		((EditText) add.findViewById(R.id.username_edit)).setText("Guide");
		add.findViewById(R.id.button1).performClick();
		// Bookmarks are list 0.
		assertEquals("Guide", ((HistoryItem) BrowserHistory.getList(0).get(0)).title);
		tearDown();
		// a new process: a new application context reads the lists from the database again
		AppUtils.appContext = new ContextWrapper(app);
		start(null);
		// Fills the list pages from the store read through the new context.
		Web.refreshList();
		assertEquals(1, Web.listFragments[0].adapter.getCount());
		HistoryItem hi = (HistoryItem) Web.listFragments[0].adapter.getItem(0);
		assertEquals("Guide", hi.title);
		assertEquals("http://example.com/docs/guide.html", hi.url);
		// edit it through the selection bar
		Web.selectedItems.add(hi);
		// The menu item id selects the edit action for the selected bookmark, which opens the edit
		// dialog.
		new WebActionModeCallback().onActionItemClicked(null, new RoboMenuItem(2131296615));
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.username_edit)).setText("User guide");
		edit.findViewById(R.id.button1).performClick();
		// A new context makes BrowserHistory read the edited title from the database.
		AppUtils.appContext = new ContextWrapper(app);
		assertEquals("User guide", ((HistoryItem) BrowserHistory.getList(0).get(0)).title);
	}

	/** A finger on the middle of a list row, off its selection handle: down, then up. */
	private static void tap(View row) {
		long t = SystemClock.uptimeMillis();
		// The centre of the row in its parent's coordinates, away from the selection handle.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the delayed click that the list posts after the touch run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Finds a menu item by comparing its title with the string resource; returns null if none
	 * matches.
	 */
	private static MenuItem item(RoboMenu menu, int title) {
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(RuntimeEnvironment.getApplication().getString(title)))
				return menu.getItem(i);
		return null;
	}

	/**
	 * Depth-first search of the view tree for the first ViewPager; a child that holds one is
	 * searched a second time to return it.
	 */
	private static ViewPager pager(View v) {
		if (v instanceof ViewPager)
			return (ViewPager) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (pager(((ViewGroup) v).getChildAt(i)) != null)
				return pager(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void popupOpensSecondTabThatSwitchesAndClosesInTheDrawer() {
		Web web = start("http://example.com/");
		WebView first = Web.currentWebView;
		load(first, "http://example.com/");
		// The transport goes out in the message; the browser must put the new tab's view into it.
		WebView.WebViewTransport transport = first.new WebViewTransport();
		Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		// Not a dialog, user gesture true: the popup becomes a second tab and the call reports it
		// was handled.
		assertTrue(shadowOf(first).getWebChromeClient().onCreateWindow(first, false, true, msg));
		WebView second = Web.currentWebView;
		assertNotSame(first, second);
		assertSame(second, transport.getWebView());
		load(second, "http://example.com/popup");
		assertEquals(2, Web.tabs.size());
		// Group 0 of the drawer list holds the tabs; clicking the first tab's row goes back to the
		// first view.
		View row = Web.tabsAdapter.getChildView(0, 0, false, null, web.tabList);
		web.tabList.performItemClick(row, 1, 0);
		assertSame(first, Web.currentWebView);
		row = Web.tabsAdapter.getChildView(0, 1, false, null, web.tabList);
		// Removing the second tab destroys its view and leaves the first one current.
		row.findViewById(R.id.remove_list_item_ht).performClick();
		assertEquals(1, Web.tabs.size());
		assertTrue(shadowOf(second).wasDestroyCalled());
		assertSame(first, Web.currentWebView);
		// with tabs off a popup opens nothing
		Pref.browTabs = false;
		// A message with no target, since with tabs off no window is created.
		shadowOf(first).getWebChromeClient().onCreateWindow(first, false, true, Message.obtain());
		assertSame(first, Web.currentWebView);
	}

	@Test
	public void downloadFromPageHandsUrlWithCookiesAndRefererToEditor() {
		Web web = start("http://example.com/page");
		WebView wv = Web.currentWebView;
		load(wv, "http://example.com/page");
		// The cookie is set for the page URL, so it must be sent with the download.
		CookieManager.getInstance().setCookie("http://example.com/page", "sid=42");
		// URL, user agent, an empty content disposition, MIME type and a length of 10.
		shadowOf(wv).getDownloadListener().onDownloadStart("http://example.com/file.zip", "UA", "", "application/zip", 10);
		Intent i = nextEditor(app);
		assertEquals("http://example.com/file.zip", i.getStringExtra(Intent.EXTRA_TEXT));
		// The page shown becomes the referer extra.
		assertEquals("http://example.com/page", i.getStringExtra("BackUP"));
		assertTrue(i.getStringExtra("Cookies").contains("sid=42"));
		assertEquals(2, i.getIntExtra("ModeE", 0));
		// The browser closes once it has handed the download to the editor.
		assertTrue(web.isFinishing());
	}

	@Test
	public void afterBackADownloadHandsThePageShownAsReferer() {
		Web web = start("http://example.com/a");
		WebView wv = Web.currentWebView;
		load(wv, "http://example.com/a");
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/b");
		load(wv, "http://example.com/b");
		// Back returns to a, and only onPageFinished is replayed for it, since a is already in the
		// back list.
		web.onBackPressed();
		shadowOf(wv).getWebViewClient().onPageFinished(wv, "http://example.com/a");
		shadowOf(wv).getDownloadListener().onDownloadStart("http://example.com/file.zip", "UA", "", "application/zip", 10);
		assertEquals("http://example.com/a", nextEditor(app).getStringExtra("BackUP"));
	}

	@Test
	public void videoIsCapturedOnceAndLinkGoesToEditorFromLongPress() {
		start(null);
		// Opens the page through the static call rather than the start intent.
		Web.openUrl("http://example.com/watch");
		WebView wv = Web.currentWebView;
		load(wv, "http://example.com/watch");
		// Media capture is turned on after the page has loaded, so only the resource loads below
		// are checked.
		Pref.browFind = true;
		shadowOf(wv).getWebViewClient().onLoadResource(wv, "http://cdn.example.net/v.mp4?part=1");
		// A second part of the same video must not start another editor.
		shadowOf(wv).getWebViewClient().onLoadResource(wv, "http://cdn.example.net/v.mp4?part=2");
		Intent i = nextEditor(app);
		assertEquals("http://cdn.example.net/v.mp4?part=1", i.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://example.com/watch", i.getStringExtra("BackUP"));
		assertEquals("http://example.com/watch.mp4", i.getStringExtra("com.android.extra.filename"));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.com/f.bin"));
		shadowOf(wv).getOnLongClickListener().onLongClick(wv);
		// The third button of the link dialog hands the link to the editor, with the page as
		// referer.
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		i = nextEditor(app);
		assertEquals("http://example.com/f.bin", i.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://example.com/watch", i.getStringExtra("BackUP"));
	}

	@Test
	public void loginAsksOnceThenReplaysSavedCredentials() {
		start("http://127.0.0.1/secret");
		WebView wv = Web.currentWebView;
		// Records what the handler receives, so the test can see whether and when proceed was
		// called.
		final String[] sent = new String[2];
		HttpAuthHandler handler = new HttpAuthHandler() {
			@Override
			public void proceed(String user, String pass) {
				sent[0] = user;
				sent[1] = pass;
			}
		};
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// The first request for this host and realm only opens the login dialog.
		client.onReceivedHttpAuthRequest(wv, handler, "127.0.0.1", "area");
		assertNull(sent[0]);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText("ann");
		((EditText) d.findViewById(R.id.password_edit)).setText("pw");
		d.findViewById(R.id.button1).performClick();
		assertEquals("ann", sent[0]);
		sent[0] = sent[1] = null;
		// The same host and realm now proceed straight away with the saved name and password.
		client.onReceivedHttpAuthRequest(wv, handler, "127.0.0.1", "area");
		assertEquals("ann", sent[0]);
		assertEquals("pw", sent[1]);
	}

	@Test
	public void faviconIsCachedInMemoryAndInCacheFolder() throws Exception {
		start("http://icons.example.com/");
		WebView wv = Web.currentWebView;
		load(wv, "http://icons.example.com/");
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		shadowOf(wv).getWebChromeClient().onReceivedIcon(wv, icon);
		// The memory cache is keyed by host name.
		assertSame(icon, Web.iconCache.get("icons.example.com"));
		File f = new File(app.getCacheDir(), "icons.example.com");
		// The icon file is written by a background thread, so the test waits for it before
		// decoding.
		joinAll(SaveIconThread.class);
		assertNotNull("icon file written", BitmapFactory.decodeFile(f.getPath()));
		// With the memory copy gone, loading has to read the file from the cache folder.
		Web.iconCache.clear();
		HistoryItem hi = new HistoryItem().init("http://icons.example.com/x", "x");
		Web.loadIcon(new ImageView(app), hi);
		// Waits for the loader thread that fills both the item's icon and the memory cache.
		joinAll(LoadIconThread.class);
		assertNotNull(hi.icon);
		assertNotNull(Web.iconCache.get("icons.example.com"));
	}

	/**
	 * Scans every live thread and joins each one of the given class for up to 5 s.
	 */
	private static void joinAll(Class<?> type) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (type.isInstance(t))
				t.join(5000);
	}

	@Test
	public void selectionBarMovesCopiesInvertsSelectsAllAndDeletes() {
		Web web = start(null);
		// Adds c, b and a to history in that order; c then sits at index 2, since newer entries
		// come first.
		for (String s : Arrays.asList("c", "b", "a"))
			new HistoryItem(1, "http://x/" + s, s);
		Web.refreshList();
		ViewPager pager = pager(web.getWindow().getDecorView());
		pager.setCurrentItem(1);
		ArrayList history = BrowserHistory.getList(1);
		ListView list = (ListView) Web.listFragments[1].getView().findViewById(R.id.project_list);
		// A long press on position 2 selects only c.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		assertEquals(Arrays.asList(history.get(2)), Web.selectedItems);
		WebActionModeCallback cab = new WebActionModeCallback();
		cab.onActionItemClicked(null, new RoboMenuItem(2131296600)); // refresh the titles
		// The title refresh loads each selected URL in a hidden view.
		WebView hidden = Web.hiddenView;
		assertEquals("http://x/c", shadowOf(hidden).getLastLoadedUrl());
		shadowOf(hidden).getWebChromeClient().onReceivedTitle(hidden, "C page");
		// When the page finishes, the new title is stored and the selection is cleared.
		shadowOf(hidden).getWebViewClient().onPageFinished(hidden, "http://x/c");
		assertEquals(0, Web.selectedItems.size());
		// A new context makes BrowserHistory read back the stored title.
		AppUtils.appContext = new ContextWrapper(app);
		history = BrowserHistory.getList(1);
		assertEquals("C page", ((HistoryItem) history.get(2)).title);
		Web.refreshList();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		cab.onActionItemClicked(null, new RoboMenuItem(2131296610)); // move to the top
		// After the move, c is at index 0 of the list read before the move.
		assertEquals("C page", ((HistoryItem) history.get(0)).title);
		cab.onActionItemClicked(null, new RoboMenuItem(2131296617)); // copy to the bookmarks
		assertEquals("http://x/c", ((HistoryItem) BrowserHistory.getList(0).get(0)).url);
		cab.onActionItemClicked(null, new RoboMenuItem(2131296612)); // invert
		assertEquals(2, Web.selectedItems.size());
		// Inverting the selection leaves the two items other than c.
		assertFalse(Web.selectedItems.contains(history.get(0)));
		cab.onActionItemClicked(null, new RoboMenuItem(2131296613)); // select all
		assertEquals(3, Web.selectedItems.size());
		cab.onActionItemClicked(null, new RoboMenuItem(2131296614)); // delete
		AppUtils.appContext = new ContextWrapper(app);
		// Deleting everything empties history, while the copied bookmark stays in list 0.
		assertEquals(0, BrowserHistory.getList(1).size());
		assertEquals(1, BrowserHistory.getList(0).size());
	}
}

package com.elletor.idm.download;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.HistoryItem;
import com.elletor.idm.download.data.BookmarkStore;
import com.elletor.idm.download.downloadqueue.HistoryDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The built-in browser: an address bar, one WebView per tab, the bookmark and history pages shown
 * while no page is open, and a drawer with the open tabs and quick settings. Its state is static,
 * shared with the page callbacks and list adapters.
 */
public final class Web extends FragmentActivity {
	private static final int MENU_BACK = Menu.FIRST, MENU_FORWARD = Menu.FIRST + 1, MENU_RELOAD = Menu.FIRST + 2, MENU_STOP = Menu.FIRST + 3;

	static Web activity;
	static Resources resources;
	static AutoCompleteTextView addressBar;
	/** URL of the page being opened in the current tab; "" while the lists show. */
	static String currentUrl = "";
	/** URL last asked for in the current tab, offered for editing when the address bar gets focus. */
	static String loadedUrl = "";
	/** "ModeE" of the intent, handed back to the editor with a caught download. */
	static int mode;
	/** 1 when the browser was opened without a URL: it stays open after a caught download. */
	static int openMode;
	static WebView currentWebView;
	static FrameLayout webContainer;
	/** The open tabs; they outlive the activity, without their views. */
	static ArrayList tabs = new ArrayList();
	static boolean running;
	static WebDrawerAdapter tabsAdapter;
	static List groupTitles;
	static int expandedGroup = -1;
	ExpandableListView tabList;
	static DrawerLayout drawerLayout;
	static View drawerPanel;
	static boolean scrollIdle = true;
	static HistoryListFragment[] listFragments = new HistoryListFragment[2];
	static int currentPage;
	static HistoryListAdapter currentAdapter;
	static String firstTabTitle, secondTabTitle;
	static ArrayList selectedItems = new ArrayList();
	/** The list of the page the selection belongs to. */
	static ArrayList historyItems;
	static TextView selectionBar;
	static Animation selectionBarAnimation;
	static boolean animateSelectionBar;
	static int progress = 100;
	static ImageView progressView;
	static Bitmap progressBitmap;
	static Canvas progressCanvas;
	static Paint progressPaint, progressBackPaint;
	/** Favicons by host; LoadIconThread writes it from its own thread. */
	static final Map<String, Bitmap> iconCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	static String lastVideoUrl;
	static int authAttempts;

	private static ViewPager pager;
	private static ActionMode actionMode;
	private static HistoryItem currentTab;
	/** Off-screen view that reloads selected items to refresh their titles and icons. */
	static WebView hiddenView;
	private WebDrawerToggle drawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(AppUtils.themeResId());
		super.onCreate(savedInstanceState);
		// an earlier browser screen gives its tabs to this one
		if (activity != null) {
			activity.finish();
			releaseViews();
		}
		activity = this;
		resources = getResources();
		Intent intent = getIntent();
		mode = intent.getIntExtra("ModeE", 0);
		String start = intent.getStringExtra(Intent.EXTRA_TEXT);
		openMode = start == null ? 1 : 0;
		listFragments = new HistoryListFragment[2];
		currentAdapter = null;
		currentPage = 0;
		selectedItems = new ArrayList();
		historyItems = BrowserHistory.getList(0);
		HistoryViewHolder.emptyView = new View(this);
		HistoryViewHolder.textColorNormal = Pref.nameColor;
		HistoryViewHolder.textColorHighlight = Pref.progColor;

		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Pref.mainColor);
		addressBar = new AutoCompleteTextView(this);
		addressBar.setSingleLine();
		addressBar.setImeOptions(EditorInfo.IME_ACTION_GO);
		addressBar.setThreshold(1);
		addressBar.setOnKeyListener(new AddressEnterKeyListener(this));
		addressBar.setOnFocusChangeListener(new FocusChangeListener(this));
		addressBar.setOnItemClickListener(new WebItemClickListener(this));
		main.addView(addressBar, -1, -2);
		progressView = new ImageView(this);
		progressView.setScaleType(ImageView.ScaleType.FIT_XY);
		progressView.setVisibility(View.GONE);
		main.addView(progressView, -1, dp(3));
		progressBitmap = Bitmap.createBitmap(Math.max(Pref.topwWidth, 1), 1, Bitmap.Config.ARGB_8888);
		progressCanvas = new Canvas(progressBitmap);
		progressPaint = new Paint();
		progressPaint.setColor(Pref.progColor);
		progressBackPaint = new Paint();
		progressBackPaint.setColor(Pref.backColor);
		FrameLayout body = new FrameLayout(this);
		main.addView(body, new LinearLayout.LayoutParams(-1, 0, 1f));
		webContainer = new FrameLayout(this);
		body.addView(webContainer, -1, -1);
		pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.width = -1;
		lp.height = -2;
		lp.gravity = Gravity.TOP;
		pager.addView(new PagerTabStrip(this), lp);
		body.addView(pager, -1, -1);
		selectionBar = new TextView(this);
		selectionBar.setPadding(dp(8), dp(8), dp(8), dp(8));
		selectionBar.setTextColor(Pref.nameColor);
		selectionBar.setVisibility(View.GONE);
		main.addView(selectionBar, -1, -2);
		selectionBarAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		selectionBarAnimation.setDuration(200);
		animateSelectionBar = Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;

		tabList = new ExpandableListView(this);
		tabList.setBackgroundColor(Pref.mainColor);
		drawerPanel = tabList;
		groupTitles = Arrays.asList(getString(R.string.web_tabs), getString(R.string.action_settings_s));
		tabsAdapter = new WebDrawerAdapter(this);
		tabList.setAdapter(tabsAdapter);
		tabList.setOnChildClickListener(new TabChildClickListener(this));
		tabList.setOnGroupExpandListener(new WebGroupExpandListener(this));
		tabList.setOnGroupCollapseListener(new WebGroupCollapseListener(this));
		tabList.setOnScrollListener(new WebScrollListener(this));
		drawerLayout = new DrawerLayout(this);
		drawerLayout.addView(main, new DrawerLayout.LayoutParams(-1, -1));
		drawerLayout.addView(tabList, new DrawerLayout.LayoutParams(dp(280), -1, Pref.browLeft ? Gravity.LEFT : Gravity.RIGHT));
		drawerToggle = new WebDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer);
		drawerLayout.addDrawerListener(drawerToggle);
		setContentView(drawerLayout);
		expandedGroup = -1;
		tabList.expandGroup(0);
		pager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager()));
		pager.addOnPageChangeListener(new WebPageChangeListener(this));
		ActionBar ab = getActionBar();
		if (ab != null)
			ab.setDisplayHomeAsUpEnabled(true);
		if (start != null)
			navigate(start.trim());
		else
			refreshList();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentWebView != null)
			currentWebView.onResume();
		running = true;
		new ProgressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPause() {
		running = false;
		if (currentWebView != null)
			currentWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			releaseViews();
			activity = null;
			drawerPanel = null;
			tabsAdapter = null;
		}
		super.onDestroy();
	}

	/** Tabs stay listed without their views; a tab chosen later reopens its URL in a new view. */
	private static void releaseViews() {
		for (Object o : tabs)
			if (((HistoryItem) o).webView != null) {
				((HistoryItem) o).webView.destroy();
				((HistoryItem) o).webView = null;
			}
		if (currentWebView != null)
			currentWebView.destroy();
		if (hiddenView != null)
			hiddenView.destroy();
		currentWebView = hiddenView = null;
		currentUrl = "";
		WebDialogs.dismiss();
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(drawerPanel))
			drawerLayout.closeDrawer(drawerPanel);
		else if (currentWebView == null)
			super.onBackPressed();
		else
			goBack();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_BACK, 0, R.string.web_back);
		menu.add(0, MENU_FORWARD, 0, R.string.web_forward);
		menu.add(0, MENU_RELOAD, 0, R.string.reload);
		menu.add(0, MENU_STOP, 0, R.string.web_stop);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean page = currentWebView != null;
		menu.findItem(MENU_BACK).setEnabled(page);
		menu.findItem(MENU_FORWARD).setEnabled(page && currentWebView.canGoForward());
		menu.findItem(MENU_RELOAD).setVisible(page && progress >= 100);
		menu.findItem(MENU_STOP).setVisible(page && progress < 100);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (drawerLayout.isDrawerOpen(drawerPanel))
				drawerLayout.closeDrawer(drawerPanel);
			else
				drawerLayout.openDrawer(drawerPanel);
			return true;
		case MENU_BACK:
			goBack();
			return true;
		case MENU_FORWARD:
			currentWebView.goForward();
			return true;
		case MENU_RELOAD:
			currentWebView.reload();
			return true;
		case MENU_STOP:
			currentWebView.stopLoading();
			progress = 100;
			progressView.setVisibility(View.GONE);
			invalidateOptionsMenu();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** A step back in the current tab; from its first page, back to the lists. */
	private static void goBack() {
		if (currentWebView.canGoBack()) {
			currentWebView.goBack();
			return;
		}
		webContainer.removeAllViews();
		currentWebView.onPause();
		currentWebView = null;
		currentUrl = "";
		refreshAddressBar();
		refreshTabs();
		refreshList();
	}

	private static int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, resources.getDisplayMetrics());
	}

	/** Opens typed text as an address, with http:// added when it has no scheme. */
	static void navigate(String text) {
		if (text.length() == 0)
			return;
		String url = text;
		if (text.indexOf("://") < 0)
			url = "http://" + text;
		addressBar.setText("");
		addressBar.dismissDropDown();
		((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressBar.getWindowToken(), 0);
		openUrl(url);
	}

	/** Loads url in the current tab, or in a new one while the lists show. */
	static void openUrl(String url) {
		currentUrl = url;
		loadedUrl = url;
		if (currentWebView == null) {
			webContainer.removeAllViews();
			webContainer.addView(currentWebView = createWebView());
			// a tab left without its view (an earlier run of the screen) gets the new one
			if (currentTab != null && currentTab.webView == null && tabs.contains(currentTab))
				currentTab.webView = currentWebView;
		}
		applySettings(currentWebView);
		currentWebView.loadUrl(url);
		currentWebView.requestFocus();
		refreshList();
	}

	/** A new browsing view with the page callbacks of the app. */
	static WebView createWebView() {
		WebView wv = new WebView(activity);
		WebSettings ws = wv.getSettings();
		ws.setSupportMultipleWindows(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setDomStorageEnabled(true);
		applySettings(wv);
		wv.setWebViewClient(new WebViewHandler(wv));
		wv.setWebChromeClient(new WebChromeHandler(wv));
		wv.setDownloadListener(new DownloadStartListener(wv));
		wv.setOnLongClickListener(new LongClickListener(wv));
		wv.setOnTouchListener(new FocusOnTouchListener());
		return wv;
	}

	/** The quick toggles: scripts, images and the desktop user agent. */
	private static void applySettings(WebView wv) {
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(Pref.browJava);
		ws.setLoadsImagesAutomatically(Pref.browImg);
		ws.setUserAgentString(Pref.browDesk ? AppUtils.defaultUserAgents[2] : null);
	}

	static String getTitle(WebHistoryItem hi) {
		String title = hi.getTitle();
		return title == null || title.length() == 0 ? hi.getUrl() : title;
	}

	/** Records the page of the current tab as the newest history entry. */
	static void saveHistory() {
		WebHistoryItem hi = currentWebView.copyBackForwardList().getCurrentItem();
		HistoryItem old = BrowserHistory.find(1, hi.getUrl());
		if (old != null) {
			BrowserHistory.remove(old);
			HistoryDatabase.delete(old);
		}
		new HistoryItem(1, hi.getUrl(), getTitle(hi));
		refreshList();
	}

	static void closeTab(HistoryItem hi) {
		tabs.remove(hi);
		if (hi.webView != null) {
			if (hi.webView == currentWebView) {
				webContainer.removeAllViews();
				currentWebView = null;
			}
			hi.webView.stopLoading();
			hi.webView.destroy();
			hi.webView = null;
		}
		refreshTabs();
		refreshList();
	}

	static void closeCurrentTab() {
		HistoryItem hi = new HistoryItem();
		hi.webView = currentWebView;
		for (Object o : tabs)
			if (((HistoryItem) o).webView == currentWebView)
				hi = (HistoryItem) o;
		closeTab(hi);
		currentUrl = "";
		refreshAddressBar();
	}

	/** The tab chosen in the drawer: the drawer closes and the address bar shows its icon. */
	static void setCurrentTab(HistoryItem hi) {
		currentTab = hi;
		drawerLayout.closeDrawer(drawerPanel);
		showTab(hi);
	}

	/** Shows the tab's favicon at the start of the address bar. */
	static void showTab(HistoryItem hi) {
		BitmapDrawable d = null;
		if (hi != null && hi.icon != null) {
			d = new BitmapDrawable(resources, hi.icon);
			d.setBounds(0, 0, dp(24), dp(24));
		}
		addressBar.setCompoundDrawables(d, null, null, null);
	}

	static void refreshTabs() {
		if (tabsAdapter != null)
			tabsAdapter.notifyDataSetChanged();
	}

	/** Blank address bar with the host as hint, and the icon of the current tab. */
	static void refreshAddressBar() {
		addressBar.setText("");
		addressBar.setHint(currentUrl.length() == 0 ? "" : AppUtils.getHost(currentUrl));
		HistoryItem shown = null;
		if (currentWebView != null)
			for (Object o : tabs)
				if (((HistoryItem) o).webView == currentWebView)
					shown = (HistoryItem) o;
		showTab(shown);
		activity.invalidateOptionsMenu();
	}

	static void onAddressFocusChanged(boolean focused) {
		if (!focused)
			addressBar.setText("");
		else if (addressBar.length() == 0 && currentWebView != null) {
			addressBar.setText(loadedUrl);
			addressBar.selectAll();
		}
	}

	/**
	 * Shows the lists while no page is open, else the page; reloads both lists, their counts and
	 * the address-bar suggestions (history and bookmark URLs without the scheme).
	 */
	static void refreshList() {
		if (activity == null)
			return;
		boolean lists = currentWebView == null;
		pager.setVisibility(lists ? View.VISIBLE : View.GONE);
		webContainer.setVisibility(lists ? View.GONE : View.VISIBLE);
		if (listFragments[0] != null && listFragments[1] != null) {
			listFragments[0].adapter.notifyDataSetChanged();
			listFragments[1].adapter.notifyDataSetChanged();
		}
		pager.getAdapter().notifyDataSetChanged();
		ArrayList<String> urls = new ArrayList<String>();
		for (int type = 1; type >= 0; type--)
			for (Object o : BrowserHistory.getList(type)) {
				String s = ((HistoryItem) o).url;
				s = s.substring(s.indexOf("://") + (s.indexOf("://") < 0 ? 1 : 3));
				if (!urls.contains(s))
					urls.add(s);
			}
		addressBar.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, urls));
		activity.invalidateOptionsMenu();
	}

	/** Puts the drawer on the side BROW_LEFT asks for. */
	static void refreshLayout() {
		if (drawerPanel == null)
			return;
		drawerLayout.closeDrawer(drawerPanel);
		DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) drawerPanel.getLayoutParams();
		lp.gravity = Pref.browLeft ? Gravity.LEFT : Gravity.RIGHT;
		drawerPanel.setLayoutParams(lp);
	}

	/** A page change ends a selection made on the other page. */
	static void updateMenu() {
		if (historyItems != BrowserHistory.getList(currentPage))
			finishActionMode();
		historyItems = BrowserHistory.getList(currentPage);
		activity.invalidateOptionsMenu();
	}

	static void toggleItem(HistoryItem hi) {
		if (!selectedItems.remove(hi))
			selectedItems.add(hi);
	}

	/** Starts, updates or ends the selection mode after the selection changed. */
	static void updateSelection() {
		if (activity == null)
			return;
		if (selectedItems.size() == 0)
			finishActionMode();
		else {
			if (actionMode == null) {
				historyItems = BrowserHistory.getList(currentPage);
				actionMode = activity.startActionMode(new WebActionModeCallback());
			}
			if (actionMode != null)
				actionMode.setTitle(String.valueOf(selectedItems.size()));
			prepareSelectionBar();
		}
		refreshList();
	}

	static void finishActionMode() {
		if (actionMode != null)
			actionMode.finish();
	}

	/** The bar counts the selected items of the page. */
	static void prepareSelectionBar() {
		selectionBar.setText(selectedItems.size() + " / " + historyItems.size());
	}

	static void resetSelectionBar() {
		actionMode = null;
		selectionBar.clearAnimation();
		selectionBarAnimation.setAnimationListener(null);
	}

	/**
	 * Reloads the first selected item in the hidden view; its clients take the new title and icon,
	 * drop it from the selection and come back here for the next. The titles are stored at the end.
	 */
	static void processNextSelected() {
		if (selectedItems.size() == 0 || activity == null) {
			BookmarkStore.save();
			return;
		}
		HistoryItem hi = (HistoryItem) selectedItems.get(0);
		if (hiddenView == null)
			hiddenView = new WebView(activity);
		hiddenView.getSettings().setJavaScriptEnabled(Pref.browJava);
		hiddenView.setWebViewClient(new RedirectWebViewClient(hiddenView, hi));
		hiddenView.setWebChromeClient(new TitleIconChromeClient(hi));
		hiddenView.setDownloadListener(new NoOpDownloadListener());
		hiddenView.loadUrl(hi.url);
	}

	/** The item's icon: its own, the cached one of its host, or one read from the cache folder. */
	static void loadIcon(ImageView iv, HistoryItem hi) {
		String host = AppUtils.getHost(hi.url);
		if (hi.icon == null)
			hi.icon = iconCache.get(host);
		if (hi.icon == null && !hi.loading && host.length() != 0) {
			File f = new File(AppUtils.appContext.getCacheDir(), host);
			if (f.isFile()) {
				hi.loading = true;
				new LoadIconThread(hi, f, host).start();
			}
		}
		iv.setImageBitmap(hi.icon);
	}

	static void setLabel(TextView tv, String text) {
		tv.setText(text == null ? "" : text);
	}

	/** Bold when on (light theme). */
	static void setTextStyle(TextView tv, boolean on) {
		tv.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
	}

	/** Highlight colour when on (dark theme). */
	static void setTextStyleDark(TextView tv, boolean on) {
		tv.setTextColor(on ? HistoryViewHolder.textColorHighlight : HistoryViewHolder.textColorNormal);
	}

	static void resetTextStyle(TextView tv) {
		tv.setTextColor(HistoryViewHolder.textColorNormal);
		tv.setTypeface(null, Typeface.NORMAL);
	}
}

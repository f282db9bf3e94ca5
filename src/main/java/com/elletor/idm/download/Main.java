package com.elletor.idm.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * The download list, the launcher screen: a pager of two lists (or one in list mode), the drawer
 * with the category filter, the options menu, search and the selection action bar.
 */
public class Main extends FragmentActivity implements AdapterView.OnItemClickListener {
	public static Main instance;
	public static Resources resources;
	/** Page slot to its fragment; each fragment registers itself when its view is made. */
	public static DownloadListFragment[] listFragments = new DownloadListFragment[2];
	/** Adapter of the current page; PollTask adopts it once the page has registered. */
	public static DownloadListAdapter currentAdapter;
	/** The pager adapter: refreshed with the lists so the tab counts follow. */
	public static MainPagerAdapter extraAdapter;
	public static DrawerAdapter sideAdapter;
	public static boolean groupOpen;
	public static int expandedGroup = -1;
	public static int currentPage;
	/** Category filter, 0 to 6, or 7 for all. */
	public static int filter = 7;
	/** Lower-case search text; null while search is closed. */
	public static String searchQuery;
	/** 0 name, 1 name reversed, 2 largest, 3 smallest, 4 queue order, 5 progress. */
	public static int sortMode = 4;
	public static ArrayList<DownloadItem> selectedItems = new ArrayList<DownloadItem>();
	public static DownloadItem selectedItem;
	public static DownloadItem scrollTargetTab0;
	public static DownloadItem scrollTargetTab1;
	public static int runningCount;
	/** True while nothing scrolls, drags or settles, so the lists may refresh. */
	public static boolean idle = true;
	public static View bottomPanel;
	public static Animation panelAnimation;
	public static boolean animatePanel;
	public static DrawerLayout drawerLayout;
	public static View drawerView;
	public static boolean drawerClosed = true;
	public static String firstTabTitle;
	public static String secondTabTitle;
	public static boolean lastListFlag;
	/** First visible row and its top offset, kept over a pause. */
	public static int listOffset;
	public static int listPosition;
	public static volatile boolean running;
	public static volatile boolean active;
	public static volatile boolean visible;
	public static volatile boolean focused;
	/** The service keeps running while this is set; Main sets it before starting Back. */
	public static volatile boolean serviceRunning;
	private static ActionMode actionMode;
	private static final int[] SORT_LABELS = { R.string.sort_name, R.string.sort_name_desc, R.string.sort_size_desc,
			R.string.sort_size_asc, R.string.sort_queue, R.string.sort_progress };

	View tabBar;
	ExpandableListView drawerList;
	AdView adView;
	boolean fallbackShown;
	ViewGroup adContainer;
	View contentView;
	private ViewPager pager;
	private MainDrawerToggle drawerToggle;
	private PollTask pollTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(AppUtils.themeResId());
		super.onCreate(savedInstanceState);
		instance = this;
		resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		ViewHolder.density = metrics.density;
		ViewHolder.barWidth = metrics.widthPixels;
		ViewHolder.itemHeight = metrics.heightPixels;
		ViewHolder.highlightColor = Pref.cretColor;
		ViewHolder.emptyView = new View(this);
		setContentView(2130903043);
		tabBar = findViewById(R.id.tabBar);
		bottomPanel = findViewById(R.id.bot1);
		adContainer = (ViewGroup) findViewById(R.id.adContainer);
		pager = (ViewPager) findViewById(R.id.pager);
		contentView = pager;
		panelAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		animatePanel = Settings.Global.getFloat(getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ExpandableListView) findViewById(R.id.drawerList);
		drawerView = drawerList;
		sideAdapter = new DrawerAdapter(this);
		drawerList.setAdapter(sideAdapter);
		drawerList.setOnGroupExpandListener(new GroupExpandListener(this));
		drawerList.setOnGroupCollapseListener(new GroupCollapseListener(this));
		drawerList.setOnChildClickListener(new ChildClickListener(this));
		drawerList.setOnScrollListener(new ScrollStateListener(this));
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer);
		drawerLayout.addDrawerListener(drawerToggle);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}

		listFragments = new DownloadListFragment[2];
		currentAdapter = null;
		currentPage = 0;
		lastListFlag = Pref.listFlag;
		tabBar.setVisibility(Pref.listFlag ? View.GONE : View.VISIBLE);
		extraAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(extraAdapter);
		pager.addOnPageChangeListener(new PagerPageListener(this));
		pager.post(new AdSetupTask(this));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		running = true;
		visible = true;
		active = true;
		AppUtils.startService(this);
		if (pollTask == null || pollTask.getStatus() == AsyncTask.Status.FINISHED) {
			pollTask = new PollTask(this, (byte) 0);
			pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		pager.post(new MainRefreshTask(this));
		if (Pref.getRateApp() == 8) {
			MainDialogs.showDialog(7);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		visible = false;
		active = false;
		ListView list = listFragments[currentPage] != null ? listFragments[currentPage].listView : null;
		if (list != null && list.getChildCount() != 0) {
			listPosition = list.getFirstVisiblePosition();
			listOffset = list.getChildAt(0).getTop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pollTask != null) {
			pollTask.cancel(false);
		}
		if (instance == this) {
			instance = null;
			actionMode = null;
			listFragments = new DownloadListFragment[2];
			currentAdapter = null;
			drawerLayout = null;
			bottomPanel = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		focused = hasFocus;
	}

	@Override
	public void onBackPressed() {
		if (!drawerClosed && drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		MenuItem search = menu.findItem(R.id.action_search);
		SearchView searchView = (SearchView) search.getActionView();
		searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
		search.setOnActionExpandListener(new SearchActionListener(this, menu));
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean six = bottomPanel != null;
		boolean shown = searchQuery == null;
		menu.findItem(R.id.add).setShowAsAction((six ? Pref.colrButt1 : Pref.colrButt11) ? MenuItem.SHOW_AS_ACTION_ALWAYS
				: MenuItem.SHOW_AS_ACTION_NEVER);
		menu.findItem(R.id.remove_option).setVisible(shown && (six ? Pref.colrButt2 : Pref.colrButt12));
		menu.findItem(R.id.clear_option).setVisible(shown && (six ? Pref.colrButt3 : Pref.colrButt13));
		menu.findItem(R.id.restart_option).setVisible(shown && (six ? Pref.colrButt4 : Pref.colrButt14));
		menu.findItem(R.id.select).setVisible(shown && (six ? Pref.colrButt5 : Pref.colrButt15));
		menu.findItem(R.id.action_cat).setVisible(shown && (six ? Pref.colrButt6 : Pref.colrButt16));
		menu.findItem(R.id.stop_all).setEnabled(runningCount != 0);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case R.id.add:
			startActivity(new Intent(this, AEditor.class));
			return true;
		case R.id.remove_option:
			// every row of the page goes into the selection, then the archive or delete dialog
			selectedItems = DownloadManager.getItems(currentPage, filter, null);
			if (selectedItems.size() != 0) {
				updateViews();
				MainDialogs.showDialog(1);
			}
			return true;
		case R.id.clear_option:
			clearFinished();
			return true;
		case R.id.restart_option:
			MainDialogs.showDialog(3);
			return true;
		case R.id.select:
			selectedItems = DownloadManager.getItems(currentPage, filter, null);
			updateViews();
			return true;
		case R.id.action_cat:
			drawerLayout.openDrawer(drawerView);
			return true;
		case R.id.start_all:
			AppUtils.startService(this);
			DownloadManager.startAll();
			updateViews();
			return true;
		case R.id.stop_all:
			DownloadManager.stopAll();
			updateViews();
			return true;
		case R.id.sort_option:
			String[] labels = new String[SORT_LABELS.length];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = (i == sortMode ? "\u2713 " : "") + getString(SORT_LABELS[i]);
			}
			showListDialog(this, labels, this);
			return true;
		case R.id.browser:
			startActivity(new Intent(this, Web.class));
			return true;
		case R.id.settings:
			startActivity(new Intent(this, Pref.class));
			return true;
		case R.id.exit_option:
			// PollTask finishes the screen, and the service stops on its next tick.
			serviceRunning = false;
			running = false;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** A pick in the sort dialog: the position is the sort mode. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		sortMode = position;
		finishActionMode();
		updateViews();
	}

	/** Takes the finished rows of the page and filter off the list; their files stay. */
	private static void clearFinished() {
		ArrayList<DownloadItem> done = new ArrayList<DownloadItem>();
		for (Object o : DownloadManager.getItems(currentPage, filter, null)) {
			if (((DownloadItem) o).isComplete()) {
				done.add((DownloadItem) o);
			}
		}
		if (done.size() != 0) {
			DownloadManager.archive(done);
			updateViews();
		}
	}

	/** Reloads the pages; the pager keeps the Finished page's fragment, and its slot, in single-list mode. */
	static void reloadLists() {
		currentAdapter = null;
		finishActionMode();
		updateViews();
	}

	/** Tab titles with their counts, and the drawer. */
	static void refreshList() {
		if (extraAdapter != null) {
			extraAdapter.notifyDataSetChanged();
		}
		if (sideAdapter != null) {
			sideAdapter.notifyDataSetChanged();
		}
	}

	/** Reloads the rows of every page, then brings the action mode in line with the selection. */
	static void updateViews() {
		if (listFragments[0] != null) {
			for (DownloadListFragment f : listFragments) {
				if (f != null) {
					f.adapter.notifyDataSetChanged();
				}
			}
		}
		updateSelectionMode();
	}

	/** Starts the action mode for a selection, finishes it for none, else updates its title. */
	static void updateSelectionMode() {
		if (selectedItems.size() == 0) {
			finishActionMode();
		} else if (instance != null) {
			if (actionMode == null) {
				actionMode = instance.startActionMode(new ActionModeCallback());
			}
			if (actionMode != null) {
				actionMode.setTitle(String.valueOf(selectedItems.size()));
				preparePanel();
			}
		}
	}

	/** Reloads the page just selected. */
	static void updatePage() {
		if (listFragments[0] != null && listFragments[currentPage] != null) {
			listFragments[currentPage].adapter.notifyDataSetChanged();
		}
	}

	/** Refreshes titles and drawer after the given delay. */
	static void postUpdate(int delayMs) {
		if (drawerLayout != null) {
			drawerLayout.postDelayed(new MainRefreshTaskDelayed(instance), delayMs);
		}
	}

	/** First load once the current page has registered: rows, titles, and the kept position. */
	static void initAdapter() {
		updateViews();
		refreshList();
		ListView list = listFragments[currentPage].listView;
		if (listPosition < list.getCount()) {
			list.setSelectionFromTop(listPosition, listOffset);
		}
	}

	static void toggleSelection(DownloadItem item) {
		if (item == null) {
			return;
		}
		if (!selectedItems.remove(item)) {
			selectedItems.add(item);
		}
	}

	static void clearSelection() {
		selectedItems.clear();
	}

	static void finishActionMode() {
		ActionMode mode = actionMode;
		if (mode != null) {
			mode.finish();
		}
	}

	static void clearActionMode() {
		actionMode = null;
	}

	/** The "file not found" answer: download the tapped item again. */
	static void handleMissingFile() {
		if (selectedItem != null) {
			ArrayList<DownloadItem> list = new ArrayList<DownloadItem>();
			list.add(selectedItem);
			DownloadManager.restart(list);
		}
	}

	/** Sets the category filter and closes the drawer. */
	static void setFilter(int f) {
		filter = f;
		if (drawerLayout != null) {
			drawerLayout.post(new DrawerSyncTask());
		}
	}

	/** Fills the bottom panel with the total size and speed of the selection. */
	static void preparePanel() {
		if (bottomPanel == null) {
			return;
		}
		long size = 0;
		long speed = 0;
		for (DownloadItem item : selectedItems) {
			size += item.totalSize;
			speed += item.speed;
		}
		View sizeView = bottomPanel.findViewById(R.id.download_size);
		View speedView = bottomPanel.findViewById(R.id.download_speed);
		if (sizeView instanceof TextView) {
			setText((TextView) sizeView, AppUtils.formatSize(size));
		}
		if (speedView instanceof TextView) {
			setText((TextView) speedView, AppUtils.formatSpeed(speed));
		}
	}

	// Row helpers: the lists are rebound every 50 ms, so a view is only touched on a change.

	static void setText(TextView view, CharSequence text) {
		if (!text.toString().contentEquals(view.getText())) {
			view.setText(text);
		}
	}

	static void setTextRes(TextView view, int resId) {
		setText(view, AppUtils.getString(resId));
	}

	static void setTextColor(TextView view, int color) {
		if (view.getCurrentTextColor() != color) {
			view.setTextColor(color);
		}
	}

	static void setStrikeText(TextView view, boolean strike) {
		int flags = strike ? view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
		if (flags != view.getPaintFlags()) {
			view.setPaintFlags(flags);
		}
	}

	static void setIconRes(ImageView view, int resId) {
		Object shown = view.getTag();
		if (!(shown instanceof Integer) || (Integer) shown != resId) {
			view.setImageResource(resId);
			view.setTag(resId);
		}
	}

	// Dialog and styling helpers shared by the other screens.

	/** A button's label from a string id. */
	public static void setButtonText(TextView button, int resId) {
		button.setText(AppUtils.getString(resId));
	}

	/** Enables a button or box and dims it while disabled. */
	public static void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setAlpha(enabled ? 1f : 0.4f);
	}

	/** Gives a field in a themed dialog the dialog's text colour. */
	public static void setupEditText(EditText edit) {
		edit.setTextColor(ViewHolder.textColor);
		edit.setHintTextColor(ViewHolder.textColor & 0x80ffffff);
	}

	/** A list dialog; a pick reaches the listener with its position only. */
	public static AlertDialog showListDialog(Activity activity, String[] items, AdapterView.OnItemClickListener listener) {
		return new AlertDialog.Builder(activity).setItems(items, new DialogItemClickListener(listener)).show();
	}

	/** Builds and shows a dialog around a view. */
	public static AlertDialog showViewDialog(Activity activity, View view) {
		AlertDialog dialog = createDialog(activity, view);
		showDialog(dialog);
		return dialog;
	}

	/** Builds, without showing, a dialog around a view; it ends with its host screen. */
	public static AlertDialog createDialog(Activity activity, View view) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
		dialog.setOwnerActivity(activity);
		return dialog;
	}

	public static void showDialog(AlertDialog dialog) {
		Activity owner = dialog.getOwnerActivity();
		if (owner == null || !owner.isFinishing()) {
			dialog.show();
		}
	}

	/** Themed background, and whether a touch outside closes the dialog. */
	public static void configureDialog(AlertDialog dialog, Activity activity, boolean cancelOnOutside) {
		dialog.getWindow().setBackgroundDrawableResource(AppUtils.getDialogBackground());
		dialog.setCanceledOnTouchOutside(cancelOnOutside);
	}

	/** For a dialog that asks for text: the keyboard opens with it. */
	public static void prepareDialog(AlertDialog dialog) {
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * The drawer: group 0 the category filter with counts, 1 the download folder, 2 the count of
	 * items in each state, 3 the active profile while profiles are on. Groups 0 and 2 change with
	 * the downloads, so the poll refreshes them while open.
	 */
	static final class DrawerAdapter extends BaseExpandableListAdapter {
		private static final int[] GROUPS = { R.string.drawer_categories, R.string.drawer_folder, R.string.drawer_status,
				R.string.drawer_profile };
		private static final int[] STATES = { 1, 3, 0, 4, 2 };
		private static final int[] STATE_LABELS = { R.string.st_running, R.string.st_waiting, R.string.st_stopped,
				R.string.st_failed, R.string.st_complete };
		private final Main owner;

		DrawerAdapter(Main owner) {
			this.owner = owner;
		}

		public int getGroupCount() {
			return Pref.downProfFlag ? 4 : 3;
		}

		public int getChildrenCount(int group) {
			return group == 0 ? 8 : group == 2 ? STATES.length : 1;
		}

		public Object getGroup(int group) {
			return AppUtils.getString(GROUPS[group]);
		}

		public Object getChild(int group, int child) {
			switch (group) {
			case 0:
				int f = child == 0 ? 7 : child - 1;
				int n = DownloadManager.getItems(currentPage, f, null).size();
				return (f == filter ? "\u2713 " : "") + (f == 7 ? AppUtils.getString(R.string.all_items) : AppUtils.categoryName(f))
						+ (n == 0 ? "" : " (" + n + ")");
			case 1:
				return Pref.downDirs;
			case 2:
				return new TabEntry(owner, child, STATE_LABELS[child], DownloadManager.count(STATES[child]));
			default:
				return AppUtils.getString(AppUtils.isMobile() ? R.string.prof_mobile : R.string.prof_wifi);
			}
		}

		public long getGroupId(int group) {
			return group;
		}

		public long getChildId(int group, int child) {
			return child;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
			return row(android.R.layout.simple_expandable_list_item_1, getGroup(group), convertView, parent);
		}

		public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
			return row(android.R.layout.simple_list_item_1, getChild(group, child), convertView, parent);
		}

		private View row(int layout, Object text, View convertView, ViewGroup parent) {
			TextView view = convertView != null && Integer.valueOf(layout).equals(convertView.getTag()) ? (TextView) convertView
					: (TextView) owner.getLayoutInflater().inflate(layout, parent, false);
			view.setTag(layout);
			view.setTextColor(0xffffffff);
			view.setText(text instanceof TabEntry ? ((TabEntry) text).title + ": " + ((TabEntry) text).count : String.valueOf(text));
			return view;
		}

		public boolean isChildSelectable(int group, int child) {
			return group == 0;
		}
	}
}

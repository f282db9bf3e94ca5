/*
 * Feeds the drawer's expandable list with two fixed groups. Group 0 has one row per entry in
 * Web.tabs; group 1 is a single settings panel of six on/off options. getChildView and
 * getGroupView build or recycle views and keep a TabViewHolder in each view's tag. onClick serves
 * both the option labels and the tab remove buttons. While getChildView replays onClick to paint
 * the options, HistoryViewHolder.writeEnabled is false, so no preference is flipped or saved. Any
 * failure while building a view falls back to HistoryViewHolder.emptyView.
 */
package com.elletor.idm.download;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletor.idm.download.core.BrowserHistory;
import com.elletor.idm.download.core.HistoryItem;

public final class WebDrawerAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	final Web web;
	/**
	 * Taken lazily from Web.activity by whichever of getChildView or getGroupView runs first.
	 */
	private LayoutInflater inflater;

	public WebDrawerAdapter(Web pWeb) {
		super();
		web = pWeb;

	}

	@Override
	public final void notifyDataSetChanged() {
		// Any Throwable raised during the base notification is swallowed, so callers refreshing
		// the drawer never see an exception from it.
		try {
			super.notifyDataSetChanged();
		} catch (Throwable e) {
		}
	}

	@Override
	public final View getChildView(final int pGroupPosition, final int pChildPosition, final boolean pIsLastChild,
			final View pConvertView, final ViewGroup pParent) {
		if (inflater == null) {
			inflater = Web.activity.getLayoutInflater();
		}

		View lConvertView;

		if (pGroupPosition == 0) {
			try {
				// A child position outside Web.tabs throws here and ends in the catch, which
				// returns emptyView.
				HistoryItem lItem = (HistoryItem) Web.tabs.get(pChildPosition);

				TabViewHolder lViewHolder = null;
				lConvertView = pConvertView;
				if (lConvertView != null) {
					lViewHolder = (TabViewHolder) lConvertView.getTag();
				}
				// A recycled view is reused only if its holder marks it as a tab row (viewType 0);
				// anything else is replaced by a newly inflated tab row.
				if (pConvertView != null && (lViewHolder == null || lViewHolder.viewType != 0)) {
					lConvertView = null;
				}

				if (lConvertView == null) {
					lConvertView = inflater.inflate(R.layout.item_downlist, null);
					lConvertView.setBackgroundResource(Pref.themeColor == 0 ? R.color.lighter_blue
							: R.color.bg_border_d);
					lViewHolder = new TabViewHolder(web);
					lViewHolder.viewType = 0;
					lViewHolder.titleText = (TextView) lConvertView.findViewById(R.id.txt_list_item_ht);
					lViewHolder.iconView = (ImageView) lConvertView.findViewById(R.id.img_list_item_ht);

					lViewHolder.removeButton = (ImageView) lConvertView.findViewById(R.id.remove_list_item_ht);
					// This adapter handles the remove click itself. Making the button
					// non-focusable keeps it from taking focus away from the row, so taps on the
					// row still reach the child-click listener.
					lViewHolder.removeButton.setOnClickListener(this);
					lViewHolder.removeButton.setFocusable(false);

					lConvertView.setTag(lViewHolder);
				}

				// The tab's item is reattached on every bind because recycled rows move between
				// tabs; onClick's default branch reads it to know which tab to close.
				lViewHolder.removeButton.setTag(R.id.remove_list_item_ht, lItem);
				// The first tab never shows a remove button, so it cannot be closed from the
				// drawer.
				if (pChildPosition == 0) {
					lViewHolder.removeButton.setVisibility(View.GONE);
				} else {
					Main.setIconRes(lViewHolder.removeButton, Pref.themeColor == 0 ? R.drawable.ic_action_cancel
							: R.drawable.ic_action_cancel_dark);
					lViewHolder.removeButton.setVisibility(View.VISIBLE);
				}
				// The current tab is the one whose WebView is Web.currentWebView. With theme 0 it
				// is marked by text style; with other themes, by highlight colour.
				if (Pref.themeColor == 0) {
					Main.setTextColor(lViewHolder.titleText, HistoryViewHolder.textColorNormal);
					Web.setTextStyle(lViewHolder.titleText, Web.currentWebView == lItem.webView);
				} else {
					Main.setTextColor(lViewHolder.titleText, Web.currentWebView == lItem.webView ? HistoryViewHolder.textColorHighlight : HistoryViewHolder.textColorNormal);
				}
				Web.setLabel(lViewHolder.titleText, lItem.title);

				Web.loadIcon(lViewHolder.iconView, lItem);

			} catch (Throwable e) {
				lConvertView = HistoryViewHolder.emptyView;
			}
		}

		else if (pGroupPosition == 1) {
			// Group 1 has a single child: the panel of six option labels.
			try {
				TabViewHolder lViewHolder = null;
				lConvertView = pConvertView;
				if (lConvertView != null) {
					lViewHolder = (TabViewHolder) lConvertView.getTag();
				}
				if (pConvertView != null && (lViewHolder == null || lViewHolder.viewType != 3)) {
					lConvertView = null;
				}
				if (lConvertView == null) {
					lConvertView = inflater.inflate(R.layout.account_host, null);
					lConvertView.setBackgroundResource(Pref.themeColor == 0 ? R.color.lighter_blue
							: R.color.bg_border_d);

					// One shared colour resource serves as the background of all six option rows.
					int lTextRes = (Pref.themeColor == 0 ? R.color.abs_ab_bottom_solid : R.color.abs_ab_bottom_solid_d);

					((RelativeLayout) lConvertView.findViewById(R.id.relativeLayout1)).setBackgroundResource(lTextRes);
					((RelativeLayout) lConvertView.findViewById(R.id.relativeLayout2)).setBackgroundResource(lTextRes);
					((RelativeLayout) lConvertView.findViewById(R.id.relativeLayout3)).setBackgroundResource(lTextRes);
					((RelativeLayout) lConvertView.findViewById(R.id.relativeLayout4)).setBackgroundResource(lTextRes);
					((RelativeLayout) lConvertView.findViewById(R.id.relativeLayout5)).setBackgroundResource(lTextRes);
					((RelativeLayout) lConvertView.findViewById(R.id.relativeLayout6)).setBackgroundResource(lTextRes);

					((TextView) lConvertView.findViewById(R.id.textView1)).setTextColor(HistoryViewHolder.textColorNormal);
					((TextView) lConvertView.findViewById(R.id.textView2)).setTextColor(HistoryViewHolder.textColorNormal);
					((TextView) lConvertView.findViewById(R.id.textView3)).setTextColor(HistoryViewHolder.textColorNormal);
					((TextView) lConvertView.findViewById(R.id.textView4)).setTextColor(HistoryViewHolder.textColorNormal);
					((TextView) lConvertView.findViewById(R.id.textView5)).setTextColor(HistoryViewHolder.textColorNormal);
					((TextView) lConvertView.findViewById(R.id.textView6)).setTextColor(HistoryViewHolder.textColorNormal);

					lViewHolder = new TabViewHolder(web);
					lViewHolder.viewType = 1;

					lViewHolder.findOption = (TextView) lConvertView.findViewById(R.id.txt_pas);
					lViewHolder.imageOption = (TextView) lConvertView.findViewById(R.id.txt_un);
					lViewHolder.javaOption = (TextView) lConvertView.findViewById(R.id.txt_jav);
					lViewHolder.historyOption = (TextView) lConvertView.findViewById(R.id.txt_bro_his);
					lViewHolder.desktopOption = (TextView) lConvertView.findViewById(R.id.txt_desk);
					lViewHolder.tabsOption = (TextView) lConvertView.findViewById(R.id.txt_tab);
					lConvertView.setTag(lViewHolder);
					lViewHolder.findOption.setOnClickListener(this);
					lViewHolder.imageOption.setOnClickListener(this);
					lViewHolder.javaOption.setOnClickListener(this);
					lViewHolder.historyOption.setOnClickListener(this);
					lViewHolder.desktopOption.setOnClickListener(this);
					lViewHolder.tabsOption.setOnClickListener(this);
				}

				// With writeEnabled false, each onClick below only restyles its label and sets
				// on/off text from the current Pref value; the flag is set back to true so real
				// taps toggle and save again.
				HistoryViewHolder.writeEnabled = false;
				// run each listener to properly style UI components
				onClick(lViewHolder.findOption);
				onClick(lViewHolder.imageOption);
				onClick(lViewHolder.javaOption);
				onClick(lViewHolder.historyOption);
				onClick(lViewHolder.desktopOption);
				onClick(lViewHolder.tabsOption);
				HistoryViewHolder.writeEnabled = true;

			} catch (Throwable e) {
				lConvertView = HistoryViewHolder.emptyView;
			}
		} else {
			// Groups other than 0 and 1 have no rows of their own and get the shared empty view.
			lConvertView = HistoryViewHolder.emptyView;
		}
		return lConvertView;
	}

	@SuppressWarnings("boxing")
	@Override
	public final void onClick(final View pView) {
		SharedPreferences.Editor lPreferences = null;
		if (HistoryViewHolder.writeEnabled) {
			// The editor exists only on a real tap; otherwise lPreferences stays null, which is
			// why every use of it is guarded by writeEnabled.
			lPreferences = AppUtils.prefsEditor();
		}
		switch (pView.getId()) {
		case R.id.txt_pas:
			if (HistoryViewHolder.writeEnabled) {
				Pref.browFind = !Pref.browFind;
				lPreferences.putBoolean("BROW_FIND", Pref.browFind);
			}
			// Theme 0 resets the style before applying the on/off style; other themes use the dark
			// variant directly.
			if (Pref.themeColor == 0) {
				Web.resetTextStyle((TextView) pView);
				Web.setTextStyle((TextView) pView, Pref.browFind);
			} else {
				Web.setTextStyleDark((TextView) pView, Pref.browFind);
			}
			Main.setTextRes((TextView) pView, Pref.browFind ? R.string.txt_on : R.string.txt_off);
			break;

		case R.id.txt_bro_his:
			if (HistoryViewHolder.writeEnabled) {
				Pref.browHist = !Pref.browHist;
				lPreferences.putBoolean("BROW_HIST", (Pref.browHist));
				if (!Pref.browHist) {
					// Turning history off also clears list 1, the same list the second history
					// page's adapter loads.
					BrowserHistory.clear(1);
				}
			}
			if (Pref.themeColor == 0) {
				Web.resetTextStyle((TextView) pView);
				Web.setTextStyle((TextView) pView, Pref.browHist);
			} else {
				Web.setTextStyleDark((TextView) pView, Pref.browHist);
			}
			Main.setTextRes((TextView) pView, Pref.browHist ? R.string.txt_on : R.string.txt_off);
			break;

		case R.id.txt_jav:
			if (HistoryViewHolder.writeEnabled) {
				Pref.browJava = !Pref.browJava;
				lPreferences.putBoolean("BROW_JAVA", Pref.browJava);
			}
			if (Pref.themeColor == 0) {
				Web.resetTextStyle((TextView) pView);
				Web.setTextStyle((TextView) pView, Pref.browJava);
			} else {
				Web.setTextStyleDark((TextView) pView, Pref.browJava);
			}
			Main.setTextRes((TextView) pView, Pref.browJava ? R.string.txt_on : R.string.txt_off);
			break;

		case R.id.txt_desk:
			if (HistoryViewHolder.writeEnabled) {
				Pref.browDesk = !Pref.browDesk;
				lPreferences.putBoolean("BROW_DESK", Pref.browDesk);
			}
			if (Pref.themeColor == 0) {
				Web.resetTextStyle((TextView) pView);
				Web.setTextStyle((TextView) pView, Pref.browDesk);
			} else {
				Web.setTextStyleDark((TextView) pView, Pref.browDesk);
			}
			Main.setTextRes((TextView) pView, Pref.browDesk ? R.string.txt_on : R.string.txt_off);
			break;

		case R.id.txt_tab:
			if (HistoryViewHolder.writeEnabled) {
				Pref.browTabs = !Pref.browTabs;
				lPreferences.putBoolean("BROW_TABS", Pref.browTabs);
			}
			if (Pref.themeColor == 0) {
				Web.resetTextStyle((TextView) pView);
				Web.setTextStyle((TextView) pView, Pref.browTabs);
			} else {
				Web.setTextStyleDark((TextView) pView, Pref.browTabs);
			}
			Main.setTextRes((TextView) pView, Pref.browTabs ? R.string.txt_on : R.string.txt_off);
			break;

		case R.id.txt_un:
			if (HistoryViewHolder.writeEnabled) {
				Pref.browImg = !Pref.browImg;
				lPreferences.putBoolean("BROW_IMAG", Pref.browImg);
			}
			if (Pref.themeColor == 0) {
				Web.resetTextStyle((TextView) pView);
				Web.setTextStyle((TextView) pView, Pref.browImg);
			} else {
				Web.setTextStyleDark((TextView) pView, Pref.browImg);
			}
			Main.setTextRes((TextView) pView, Pref.browImg ? R.string.txt_on : R.string.txt_off);
			break;

		default: {
			// remove button of a tab row
			HistoryItem lItem = (HistoryItem) pView.getTag(R.id.remove_list_item_ht);
			// Any id not matched above is treated as a tab remove button. The item tagged on it is
			// closed, and if it was the current tab, the current URL is emptied and the address
			// bar refreshed.
			Web.closeTab(lItem);
			if (Web.currentWebView == lItem.webView) {
				Web.currentUrl = "";
				Web.refreshAddressBar();
			}
			// When Web.tabs holds exactly one entry at this point, the history list is refreshed
			// as well.
			if (Web.tabs.size() == 1) {
				Web.refreshList();
			}
			break;
		}
		}

		if (HistoryViewHolder.writeEnabled) {
			// All staged changes are committed once, after the switch, and only for a real tap.
			lPreferences.commit();
		}

	}

	@Override
	public final View getGroupView(final int pGroupPosition, final boolean pIsExpanded, final View pConvertView,
			final ViewGroup pParent) {
		View lConvertView;
		if (inflater == null) {
			inflater = Web.activity.getLayoutInflater();
		}

		try {
			TabViewHolder lViewHolder = null;
			lConvertView = pConvertView;
			if (lConvertView != null) {
				lViewHolder = (TabViewHolder) lConvertView.getTag();
			}

			// Any recycled view that carries a holder is reused; only untagged views cause a new
			// group header to be inflated.
			if (lViewHolder == null) {
				lConvertView = null;
			}

			if (lConvertView == null) {
				lConvertView = inflater.inflate(R.layout.bro_ex_groups, null);
				lViewHolder = new TabViewHolder(web);
				lViewHolder.iconView = (ImageView) lConvertView.findViewById(R.id.img_downlist_ht);
				lViewHolder.titleText = (TextView) lConvertView.findViewById(R.id.title_list_ht);

				lViewHolder.titleText.setTextColor(Web.resources.getColor(Pref.themeColor == 0 ? R.color.light_yellow : R.color.light_green));
				lConvertView.setBackgroundResource(Pref.themeColor == 0 ? R.color.bg_border : R.color.switch_thumb_security_light);
				lConvertView.setTag(lViewHolder);
			}

			int lRes;

			// The header title comes from Web.groupTitles at the same index as the group.
			Web.setLabel(lViewHolder.titleText, (String) Web.groupTitles.get(pGroupPosition));
			// An expanded group shows the play_collapsed drawable and a collapsed group shows
			// play_expanded, in both themes.
			if (pIsExpanded) {
				lRes = Pref.themeColor == 0 ? R.drawable.play_collapsed : R.drawable.play_collapsed_d;
			} else {
				lRes = Pref.themeColor == 0 ? R.drawable.play_expanded : R.drawable.play_expanded_d;
			}

			Main.setIconRes(lViewHolder.iconView, lRes);

		} catch (Throwable e) {
			lConvertView = HistoryViewHolder.emptyView;
		}
		return lConvertView;
	}

	@Override
	public final int getGroupCount() {
		return 2;
	}

	@Override
	public final int getChildrenCount(final int pGroupPosition) {
		// Group 0 has one child per tab, and every other group has exactly one; for example, three
		// tabs give counts 3 and 1.
		return pGroupPosition == 0 ? Web.tabs.size() : 1;
	}

	@Override
	public final Object getChild(final int pGroupPosition, final int pChildPosition) {
		// Rows read Web.tabs directly in getChildView, so no child object is exposed here.
		return null;
	}

	@Override
	public final long getGroupId(final int pGroupPosition) {
		return pGroupPosition;
	}

	@Override
	public final long getChildId(final int pGroupPosition, final int pChildPosition) {
		// Child ids combine group and child position; for example, group 0 child 3 gives 3, and
		// group 1 child 0 gives 10.
		return pGroupPosition * 10 + pChildPosition;
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final boolean isChildSelectable(final int pGroupPosition, final int pChildPosition) {
		// Only tab rows are selectable, so only they reach TabChildClickListener; the settings
		// panel handles its own option clicks.
		return pGroupPosition == 0;
	}

	@Override
	public final Object getGroup(final int pGroupPosition) {
		return null;
	}

}

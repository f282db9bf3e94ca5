/*
 * Holds a history row's views, which HistoryListAdapter finds once and keeps in the row's tag for
 * reuse, plus static styling values shared by every row.
 */
package com.elletor.idm.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class HistoryViewHolder {
	public static View emptyView;

	/**
	 * When false, WebDrawerAdapter.onClick only restyles and writes no preferences.
	 */
	public static boolean writeEnabled = true;
	public static float textScale;
	public static int textColorNormal = 0;
	/**
	 * HistoryListAdapter uses this title colour for selected rows below API 14.
	 */
	public static int textColorHighlight = 0;
	public ImageView icon;
	public TextView titleText;
	public TextView urlText;
	public RelativeLayout rowLayout;
}

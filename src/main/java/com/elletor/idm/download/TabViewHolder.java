package com.elletor.idm.download;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one drawer row: a tab row (viewType 0), the quick-toggle row (1) or a group header.
 */
final class TabViewHolder {
	final Web web;
	int viewType;
	TextView titleText;
	ImageView iconView;
	ImageView removeButton;
	TextView findOption, imageOption, javaOption, historyOption, desktopOption, tabsOption;

	TabViewHolder(Web pWeb) {
		web = pWeb;
	}
}

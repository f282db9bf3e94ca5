/*
 * Backs one tab of the download list. notifyDataSetChanged replaces items with the tab's filtered
 * list from DownloadManager and sorts it by Main.sortMode. getView then binds each row's texts and
 * icons and paints a one-pixel-high progress bitmap, choosing the case from subState first and
 * from state second. Both throttled refresh methods share tickCounter, and whenever either one
 * runs it resets the counter and sets Main.idle. periodicRefresh re-fetches every tab, the side
 * adapter and the options menu, and scrolls to a pending item. refreshVisibleRows only rebinds the
 * busy rows that are on screen in tab 0.
 */
package com.elletor.idm.download;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elletor.idm.download.core.DownloadItem;
import com.elletor.idm.download.core.DownloadManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for one download tab. It also handles taps on each row's left and right action areas.
 * Its refresh methods do work only when Main.idle is set, or once tickCounter passes 60.
 */
final class DownloadListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Rows of this tab in display order. Each notifyDataSetChanged replaces the whole list, and
     * getCount, getItem, getView and the scroll lookup all read it.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Type icons indexed by DownloadItem.fileType, so fileType must lie in 0..6. Any other value
     * throws inside getView, which is caught, and the row becomes emptyView.
     */
    private int[] iconResIds;

    /**
     * Scratch references reused across calls in place of locals: the row being bound, the row
     * being checked in refreshVisibleRows, and the current scroll target.
     */
    private DownloadItem currentItem;
    private DownloadItem visibleItem;
    private DownloadItem selectedItem;
    /**
     * Last network kind seen for the side panel: 0 until first sampled, then 1 when
     * AppUtils.isMobile() is true and 2 when it is false. newState holds each fresh sample.
     */
    private int lastState;
    private int newState;
    /**
     * stateTicks counts runs between network samples. refreshTicks counts runs between
     * side-adapter refreshes while a group is open.
     */
    private int stateTicks;
    private int refreshTicks;

    /**
     * Counts skipped refresh calls and is shared by both refresh methods, so calls to either one
     * advance the same counter.
     */
    public int tickCounter;
    /**
     * Size of DownloadManager's active list at the last run, compared with Main.runningCount to
     * decide whether the menu needs rebuilding.
     */
    public int itemCount;
    /**
     * Position of the scroll target in items, or -1 when the target is not in this tab's current
     * list.
     */
    public int selectedIndex;

    /**
     * Private, so callers must use the byte constructor, which only delegates here.
     */
    private DownloadListAdapter() 
    {
        iconResIds = new int[] { R.drawable.ic_file_audio_dim, R.drawable.ic_file_archive_dim, R.drawable.ic_file_excel_dim, R.drawable.ic_file_pdf_dim, R.drawable.ic_file_image_dim, R.drawable.ic_file_video_dim, R.drawable.ic_file_word_dim };
        lastState = 0;
        newState = 0;
        stateTicks = 0;
        refreshTicks = 0;
        tickCounter = 0;
        itemCount = 0;
        selectedIndex = 0;
    }

    DownloadListAdapter(byte unused) {
        this();
    }

    /**
     * Runs when Main.idle is set or after more than 60 skipped calls. Starting from 0 with idle
     * false, calls 1 to 61 only count up to 61, and call 62 runs. A run sets Main.idle, so later
     * calls keep running until other code clears it.
     */
    public final void refreshVisibleRows() {
        if(Main.idle || tickCounter > 60) {
            Main.idle = true;
            tickCounter = 0; 
            int firstItem = Main.listFragments[0].listView.getFirstVisiblePosition();
            int lastItem = Main.listFragments[0].listView.getLastVisiblePosition();
            // Only rows with state 1, subState 11 or subState 15 are rebound, because those
            // branches of getView draw changing figures and bars.
            for(int i = firstItem; i <= lastItem; i++) {
                visibleItem = (DownloadItem)Main.listFragments[0].listView.getItemAtPosition(i);
                if(visibleItem != null && (visibleItem.state == 1 || visibleItem.subState == 11 || visibleItem.subState == 15)) {
                    // ListView children are numbered from the first visible position. With first
                    // visible 10, position 12 is child 2. Passing that child as convertView makes
                    // getView rebind it in place, and the returned view is ignored.
                    View itemView = Main.listFragments[0].listView.getChildAt(i - firstItem);
                	Main.listFragments[0].adapter.getView(i, itemView, Main.listFragments[0].listView);
                }
            }
        } else {
            tickCounter++;
        }
    }

    /**
     * Uses the same gate as refreshVisibleRows: it runs only when idle or after more than 60
     * skipped calls, then resets tickCounter.
     */
    public final void periodicRefresh() {
        if(Main.idle || tickCounter > 60) {
            Main.idle = true;
            tickCounter = 0; 
            // Each tab and the extra adapter is refreshed only if it exists. Each of those calls
            // reloads and re-sorts that adapter's items.
            if(Main.listFragments[0] != null) {
                Main.listFragments[0].adapter.notifyDataSetChanged();
            }
            if(Main.listFragments[1] != null) {
                Main.listFragments[1].adapter.notifyDataSetChanged();
            }
            if(Main.extraAdapter != null) {
                Main.extraAdapter.notifyDataSetChanged();
            }
            // While a group is open, the side adapter refreshes every fourth run: refreshTicks
            // goes 0 to 1, 1 to 2, 2 to 3, and at 3 the test 3 > 2 refreshes it and resets the
            // count to 0.
            if(Main.groupOpen) {
                if(refreshTicks > 2) {
                    Main.sideAdapter.notifyDataSetChanged();
                    refreshTicks = 0; 
                } else {
                    refreshTicks++;
                }
            } else if(Main.expandedGroup == 3 && Pref.downProfFlag) {
                if(lastState != 0) {
                    stateTicks++;
                    if(stateTicks > 5) {
                        stateTicks = 0;
                        newState = AppUtils.isMobile() ? 1 : 2;
                        if(newState != lastState) {
                            lastState = newState;
                            Main.sideAdapter.notifyDataSetChanged();
                        } 
                    }
                } else {
                    lastState = AppUtils.isMobile() ? 1 : 2; 
                }
            }
            // The menu is rebuilt only when the count of active downloads changes. Any failure is
            // ignored, and runningCount stays updated.
            itemCount = DownloadManager.getActive().size();
            if(!(Main.runningCount == itemCount)) {
                try {
                    Main.runningCount = this.itemCount;
                    Main.instance.invalidateOptionsMenu();
                } catch(Throwable e) { } 
            }
            // scroll to the pending item of the current tab unless it is already on screen
            if((Main.currentPage == 0 && Main.scrollTargetTab0 != null) || (Main.currentPage == 1 && Main.scrollTargetTab1 != null)) {
                // Picks the pending target that belongs to the page now shown.
                selectedItem = (Main.currentPage == 0 ? Main.scrollTargetTab0 : Main.scrollTargetTab1);
                selectedIndex = items.indexOf(selectedItem);
                if(selectedIndex != -1) {
                    boolean visible = false;
                    int fv = Main.listFragments[Main.currentPage].listView.getFirstVisiblePosition(); 
                    int lv = Main.listFragments[Main.currentPage].listView.getLastVisiblePosition(); 
                    // visible is reassigned on every pass, but the loop breaks as soon as it is
                    // true. After the loop, it tells whether the target is among the visible rows.
                    for(int i = fv; i <= lv; i++) {
                        DownloadItem di = (DownloadItem)Main.listFragments[Main.currentPage].listView.getItemAtPosition(i);
                        if(di == selectedItem) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                        if(visible) {
                            break;
                        }
                    }
                    if(!visible) {
                        // Scrolls the current page's list so the target's index in items is placed
                        // at the top.
                        Main.listFragments[Main.currentPage].listView.setSelection(selectedIndex);
                    }
                }
                // The target is cleared whether or not it was found, so each pending scroll is
                // tried only once.
                if(Main.currentPage == 0) {
                    Main.scrollTargetTab0 = null;
                } else {
                    Main.scrollTargetTab1 = null;
                }
            } 
        } else {
            tickCounter++;
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        // Picks the tab by identity: 0 when this is tab 0's adapter, otherwise 1. The items are
        // then fetched through the current filter and search query.
        items = DownloadManager.getItems(this != Main.listFragments[0].adapter ? 1 : 0, Main.filter, Main.searchQuery);
        // Modes 0 and 1 sort by name ascending and descending, 2 and 3 by size descending and
        // ascending, and 5 by progress descending. Any other mode, such as 4, keeps
        // DownloadManager's order. Collections.sort is stable, so ties keep the fetched order.
        switch(Main.sortMode)
        {
        case 1:
            Collections.sort(items, new NameDescComparator(this));
            break;

        case 0:
            Collections.sort(items, new NameComparator(this));
            break;

        case 2:
            Collections.sort(items, new SizeDescComparator(this));
            break;

        case 3:
            Collections.sort(items, new SizeAscComparator(this));
            break;

        case 5:
            Collections.sort(items, new ProgressComparator(this));
            break;
        }
        try {
            // Errors from the base notification are swallowed, but the new items stay in place.
            super.notifyDataSetChanged();
        } catch(Throwable e) { }  
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder = null;
        // The inflater is taken from Main.instance on first use and kept.
        if(inflater == null) {
            inflater = Main.instance.getLayoutInflater();
        }
        // A position past the end, for example after the list shrank under a pending draw, gets
        // the shared emptyView.
        if(position >= items.size()) {
            return ViewHolder.emptyView;
        }
        try {
            currentItem = (DownloadItem)items.get(position);
            // A recycled view is reused only when its tag holds a ViewHolder. Otherwise a fresh
            // row is inflated.
            if(convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            }
            if(holder == null) {
                rowView = null;
            } else {
                rowView = convertView;
            }
            if(rowView == null) {
                rowView = inflater.inflate(R.layout.list_item_download, null);
                holder = new ViewHolder();
                holder.nameText = (TextView)rowView.findViewById(R.id.listNameText);
                holder.sizeText = (TextView)rowView.findViewById(R.id.listSizeText);
                holder.statusText = (TextView)rowView.findViewById(R.id.listStatusText);
                holder.timeText = (TextView)rowView.findViewById(R.id.listTimeText);
                holder.progressImage = (ImageView)rowView.findViewById(R.id.progressImage);
                holder.statusIcon = (ImageView)rowView.findViewById(R.id.statusImage);
                holder.typeIcon = (ImageView)rowView.findViewById(R.id.typeImage);
                holder.leftActionLayout = (RelativeLayout)rowView.findViewById(R.id.listItemLeft);
                holder.rightActionLayout = (RelativeLayout)rowView.findViewById(R.id.listItemRight);
                // Progress is drawn into a bitmap that is barWidth + 1 pixels wide and one pixel
                // high. FIT_XY stretches it over the whole image view.
                holder.progressBitmap = Bitmap.createBitmap(ViewHolder.barWidth + 1, 1, Bitmap.Config.ARGB_8888);
                holder.progressCanvas = new Canvas(holder.progressBitmap);
                holder.progressImage.setScaleType(ImageView.ScaleType.FIT_XY);
                rowView.setTag(holder);
                // The styled flag lives on the item, so colors are applied when an item is first
                // bound and again whenever a fresh row is inflated for it.
                currentItem.styled = false;
                // Before Ice Cream Sandwich, the action areas are hidden and selection is shown
                // through the name's color and strike-through. Later versions wire the areas to
                // onClick and show selection with setActivated.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    holder.leftActionLayout.setVisibility(View.GONE);
                    holder.rightActionLayout.setVisibility(View.GONE);
                } else {
                    holder.leftActionLayout.setOnClickListener(this);
                    holder.rightActionLayout.setOnClickListener(this);
                }
            } 
            if(!currentItem.styled) {
                currentItem.styled = true;
                Main.setTextColor(holder.nameText, Pref.nameColor);
                Main.setTextColor(holder.sizeText, Pref.infoColor);
                Main.setTextColor(holder.statusText,  Pref.infoColor);
                Main.setTextColor(holder.timeText, Pref.infoColor);
                holder.backgroundPaint.setColor(Pref.backColor);
                holder.completedPaint.setColor(Pref.progColor);
                holder.activePaint.setColor(Pref.cretColor);
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Main.setTextColor(holder.nameText, Main.selectedItems.indexOf(currentItem) != -1 ? ViewHolder.highlightColor : Pref.nameColor);
                Main.setStrikeText(holder.nameText, Main.selectedItems.indexOf(currentItem) != -1);
            } else {
                // Both areas carry the item under the same tag key that onClick reads back.
                holder.leftActionLayout.setTag(2131296509, currentItem);
                holder.rightActionLayout.setTag(2131296509, currentItem);
                rowView.setActivated(Main.selectedItems.contains(currentItem));
            }
            Main.setText(holder.nameText, currentItem.fileName);
            Main.setIconRes(holder.typeIcon, iconResIds[currentItem.fileType]);
            // The whole bar is first filled with the background paint, which wipes whatever the
            // recycled bitmap held. The branches below then paint over it.
            holder.progressCanvas.drawRect(0.0F, 0.0F, ViewHolder.barWidth, 1.0F, holder.backgroundPaint);
            // subState is checked before state, so an item in one of subStates 10 to 17 is shown
            // by that subState whatever its state.
            if(currentItem.subState == 10) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_whatshot_pink);
                Main.setTextRes(holder.statusText, currentItem.hasProblem ? R.string.prob_title1 : R.string.prob_title0);
                Main.setText(holder.sizeText, "");
                Main.setText(holder.timeText, "");
            } else if(currentItem.subState == 12 || currentItem.subState == 14) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_pages_yellow);
                Main.setTextRes(holder.statusText, R.string.comp_text0);
                Main.setText(holder.sizeText, "");
                Main.setText(holder.timeText, "");
            } else if(currentItem.subState == 15 || currentItem.subState == 16 || currentItem.subState == 17) {
                Main.setText(holder.sizeText, AppUtils.formatSize(currentItem.processedBytes));
                Main.setText(holder.timeText, AppUtils.formatSize(currentItem.processTotal));
                if(currentItem.subState == 15) {
                    Main.setIconRes(holder.statusIcon, R.drawable.ic_pages_yellow);
                    Main.setTextRes(holder.statusText, R.string.comp_text1);
                    // The bar's width grows with progress. For example, with barWidth 300 and 50
                    // of 200 processed, 300 * 50 / 200 = 75. Multiplying before dividing keeps
                    // integer results from collapsing to 0.
                    holder.progressCanvas.drawRect(0.0F, 0.0F, ViewHolder.barWidth * currentItem.processedBytes / currentItem.processTotal, 1.0F, holder.activePaint);
                } else if(currentItem.subState == 16) {
                    Main.setIconRes(holder.statusIcon, R.drawable.ic_pages_yellow);
                    Main.setTextRes(holder.statusText, R.string.comp_text2);
                } else if(currentItem.subState == 17) {
                    Main.setIconRes(holder.statusIcon, R.drawable.ic_pages_yellow);
                    Main.setTextRes(holder.statusText, R.string.comp_text3);
                }
            } else if(currentItem.subState == 11) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_pages_yellow);
                Main.setTextRes(holder.statusText, R.string.arch_text0);
                Main.setText(holder.sizeText, AppUtils.formatSize(currentItem.processedBytes));
                Main.setText(holder.timeText, AppUtils.formatSize(currentItem.totalSize));
                // Archiving uses the same scaling, measured against totalSize.
                holder.progressCanvas.drawRect(0.0F, 0.0F, ViewHolder.barWidth * currentItem.processedBytes / currentItem.totalSize, 1.0F, holder.activePaint);
            } else if(currentItem.subState == 13) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_pages_yellow);
                Main.setTextRes(holder.statusText, R.string.prep_text0);
                Main.setText(holder.sizeText, "");
                Main.setText(holder.timeText, "");
            } else if(currentItem.state == 3) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_hand_orange);
                Main.setTextRes(holder.statusText, R.string.slot_text0);
                Main.setText(holder.sizeText, "");
                Main.setText(holder.timeText, "");
            } else if(currentItem.state == 4) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_alert_orange);
                // An empty statusMessage falls back to the generic stopped text.
                if(currentItem.statusMessage.length() == 0) {
                    Main.setTextRes(holder.statusText, R.string.stopped_text0);
                } else {
                    Main.setText(holder.statusText, currentItem.statusMessage);
                }
                Main.setText(holder.sizeText, "");
                Main.setText(holder.timeText, "");
            } else if(currentItem.state == 2) {
                Main.setIconRes(holder.statusIcon, R.drawable.ic_download_green);
                Main.setText(holder.statusText, AppUtils.formatSpeed(currentItem.speed));
                Main.setText(holder.sizeText, AppUtils.formatSize(currentItem.fileSize));
                Main.setText(holder.timeText, AppUtils.formatDuration(currentItem.elapsedTime).toString());
                // A finished item gets a full bar in the completed paint.
                holder.progressCanvas.drawRect(0.0F, 0.0F, ViewHolder.barWidth, 1.0F, holder.completedPaint);
            } else {
                // States 0 and 1 set an icon. Any other state leaves the icon that the recycled
                // row already shows.
                if(currentItem.state == 0) {
                    Main.setIconRes(holder.statusIcon, R.drawable.ic_route_blue);
                } else if(currentItem.state == 1) {
                    Main.setIconRes(holder.statusIcon, R.drawable.ic_whatshot_pink);
                }
                // The problem title appears only for state 1 with hasProblem set. Every other case
                // shows either the wait countdown for subState 18 or speed and size.
                if(!currentItem.hasProblem || currentItem.state != 1) {
                    if(currentItem.subState == 18) {
                        Main.setText(holder.statusText, AppUtils.getString(R.string.vd_string2) + " " + currentItem.waitSeconds + " " + AppUtils.getString(R.string.seconds));
                        Main.setText(holder.sizeText, "");
                        Main.setText(holder.timeText, "");
                    } else {
                        Main.setText(holder.statusText, AppUtils.formatSpeed(currentItem.speed));
                        // With totalSize 0, only the downloaded bytes and elapsed time are shown,
                        // and no bar is drawn beyond the background.
                        if(currentItem.totalSize == 0L) {
                            Main.setText(holder.sizeText, AppUtils.formatSize(currentItem.tracker.downloadedBytes()));
                            Main.setText(holder.timeText, AppUtils.formatDuration(currentItem.elapsedTime).toString());
                        } else {
                            try {
                                Main.setText(holder.sizeText, AppUtils.formatSize(currentItem.tracker.downloadedBytes()) + "/" + AppUtils.formatSize(currentItem.totalSize));
                                Main.setText(holder.timeText, AppUtils.formatDuration(currentItem.elapsedTime) + "/" + AppUtils.formatDuration(currentItem.remainingTime));
                                // With no parts, the tracker's byte count fills one proportional
                                // rectangle. Otherwise the tracker paints each part into the
                                // holder's canvas.
                                if(currentItem.tracker.partCount() == 0) {
                                    holder.progressCanvas.drawRect(0.0F, 0.0F, ViewHolder.barWidth * currentItem.tracker.downloadedBytes() / currentItem.totalSize, 1.0F, holder.completedPaint);
                                } else {
                                    currentItem.tracker.drawParts(holder);
                                }
                            } catch(Throwable th0) { } 
                        }
                    } 
                } else {
                    Main.setTextRes(holder.statusText, R.string.prob_title1);
                    Main.setText(holder.sizeText, "");
                    Main.setText(holder.timeText, "");
                }
            }
            // Set on every bind, so the image shows the canvas as just drawn.
            holder.progressImage.setImageBitmap(holder.progressBitmap);
            return rowView;
        } catch(Throwable th1) {
            return ViewHolder.emptyView;
        }
    }

    @Override
    public final void onClick(View view) {    
        // Reads back the item that getView stored on the tapped area, toggles it in the selection,
        // then updates selection mode.
        DownloadItem di = (DownloadItem)view.getTag(2131296509);
        Main.toggleSelection(di);
        Main.updateSelectionMode();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null for positions past the end, where getView returns emptyView.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself, so ids change whenever the list is re-sorted.
        return position;
    }

}

/*
 * Holds one tab's position, item count and title; the title is looked up from a string resource id
 * through AppUtils.getString at construction.
 */
package com.elletor.idm.download;

final class TabEntry {
    final Main owner;
    public int count;
    public int position;
    public String title;

    public TabEntry(Main owner, int position, int title_n, int count) {
        this.owner = owner;
        this.title = AppUtils.getString(title_n);
        this.position = position;
        this.count = count;
    }
}

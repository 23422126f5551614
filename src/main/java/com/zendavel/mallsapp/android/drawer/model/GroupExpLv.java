package com.zendavel.mallsapp.android.drawer.model;

/**
 * A drawer entry. index is its position in the drawer's title array, which the click handlers
 * go by; noChildren marks an entry that opens a screen itself instead of unfolding sub-entries.
 */
public class GroupExpLv {
    public String title;
    public int index;
    public boolean noChildren;
    public int count;
    public int icon;

    public GroupExpLv(String title, int index, boolean noChildren, int count, int icon) {
        this.title = title;
        this.index = index;
        this.noChildren = noChildren;
        this.count = count;
        this.icon = icon;
    }
}

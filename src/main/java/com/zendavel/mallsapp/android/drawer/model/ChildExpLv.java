package com.zendavel.mallsapp.android.drawer.model;

/**
 * A sub-entry of a drawer entry, at position index in its array.
 */
public class ChildExpLv {
    public String title;
    public int index;
    public String subtitle;

    public ChildExpLv(String title, int index, String subtitle) {
        this.title = title;
        this.index = index;
        this.subtitle = subtitle;
    }
}

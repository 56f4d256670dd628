package com.jy.baselibrary.view.menu;

import androidx.fragment.app.Fragment;

/**
 * One tab of the bottom bar: its view id, label, icon, the fragment it shows (null when the tab
 * opens a page instead) and its index.
 */
public class JYBottomMenuItemBean {

    /**
     * Every value is set once in the constructor and has no setter.
     */
    private int id;
    private String text;
    private int iconId;
    private Fragment fragment;
    private int index;

    public JYBottomMenuItemBean(int id, String text, int iconId, Fragment fragment, int index) {
        this.id = id;
        this.text = text;
        this.iconId = iconId;
        this.fragment = fragment;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Null when the tab opens a page, so check before showing it.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public int getIndex() {
        return index;
    }
}

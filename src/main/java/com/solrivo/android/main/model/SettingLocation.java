package com.solrivo.android.main.model;

/**
 * Where a searchable setting lives: the settings page (tab) and the row index that page scrolls
 * to.
 */
public class SettingLocation {

    private final int tabIndex;
    private final int itemPosition;

    public SettingLocation(int tabIndex, int itemPosition) {
        this.tabIndex = tabIndex;
        this.itemPosition = itemPosition;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}

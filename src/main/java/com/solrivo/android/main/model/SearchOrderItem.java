package com.solrivo.android.main.model;

/**
 * A row of a drag-reordered list: its title, its position when the list was built, and an icon
 * (drawable resource, 0 = none).
 */
public class SearchOrderItem {

    private final String name;
    private final int position;
    private final int icon;

    public SearchOrderItem(String name, int position) {
        this(name, position, 0);
    }

    public SearchOrderItem(CharSequence name, int position, int icon) {
        this.name = name.toString();
        this.position = position;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getIcon() {
        return icon;
    }
}

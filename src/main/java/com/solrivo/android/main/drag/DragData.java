package com.solrivo.android.main.drag;

/**
 * Local state of an in-app drag: the dragged item and a value that goes with it (its title or
 * position).
 */
public class DragData {

    public final Object item;
    public final Object extra;

    public DragData(Object item, Object extra) {
        this.item = item;
        this.extra = extra;
    }
}

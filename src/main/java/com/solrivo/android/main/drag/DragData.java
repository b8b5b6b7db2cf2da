package com.solrivo.android.main.drag;

/**
 * What an item drag carries as its local state: the dragged item and a label for it.
 */
public class DragData {

    private final Object item;
    private final Object label;

    public DragData(Object item, Object label) {
        this.item = item;
        this.label = label;
    }

    public Object getItem() {
        return item;
    }
}

package com.solrivo.android.main.drag;

import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag listener of a RecyclerView: while an item (its DragData) is dragged over another item, the
 * adapter moves it there one step at a time; when the drag ends the adapter is told.
 */
public class DragHandler implements View.OnDragListener {

    /**
     * Implemented by the adapters whose items can be reordered by dragging.
     */
    public interface Reorderable {
        /** Adapter position of the item, or -1. */
        int indexOf(Object item);

        /** Moves the item at fromPosition to the neighbouring toPosition. */
        void moveItem(int fromPosition, int toPosition);

        void onDragEnded();
    }

    private final RecyclerView recyclerView;
    private final Reorderable adapter;
    private boolean dragging;

    public DragHandler(RecyclerView recyclerView, Reorderable adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    public void init() {
        dragging = false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                dragging = event.getLocalState() instanceof DragData;
                return dragging;
            case DragEvent.ACTION_DRAG_LOCATION:
                if (dragging) {
                    moveTo(((DragData) event.getLocalState()).getItem(), event.getX(), event.getY());
                }
                return true;
            case DragEvent.ACTION_DROP:
                return dragging;
            case DragEvent.ACTION_DRAG_ENDED:
                if (dragging) {
                    dragging = false;
                    adapter.onDragEnded();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(Object item, float x, float y) {
        View under = recyclerView.findChildViewUnder(x, y);
        if (under == null) {
            return;
        }
        int to = recyclerView.getChildAdapterPosition(under);
        int from = adapter.indexOf(item);
        if (to == RecyclerView.NO_POSITION || from < 0) {
            return;
        }
        while (from != to) {
            int next = from < to ? from + 1 : from - 1;
            adapter.moveItem(from, next);
            from = next;
        }
    }
}

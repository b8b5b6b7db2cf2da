package com.solrivo.android.main.drag;

import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.android.main.adapter.OrderListAdapterBase;

/**
 * Drag listener of a reorderable list: while a row is dragged over another row, the dragged row
 * moves to that place (the adapter tells its listener); a drop or the end of the drag finishes
 * the reorder.
 */
public class DragHandler implements View.OnDragListener {

    private final RecyclerView recyclerView;
    private final OrderListAdapterBase adapter;
    private boolean dragging;

    public DragHandler(RecyclerView recyclerView, OrderListAdapterBase adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    /** Makes the handler ready for a new drag. */
    public void start() {
        dragging = false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        Object state = event.getLocalState();
        if (!(state instanceof DragData)) {
            return false;
        }
        DragData data = (DragData) state;
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                dragging = true;
                return true;
            case DragEvent.ACTION_DRAG_LOCATION: {
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child == null) {
                    return true;
                }
                int to = recyclerView.getChildAdapterPosition(child);
                int from = adapter.indexOf(data.item);
                if (to != RecyclerView.NO_POSITION && from != -1 && to != from) {
                    adapter.moveItem(from, to);
                }
                return true;
            }
            case DragEvent.ACTION_DROP:
            case DragEvent.ACTION_DRAG_ENDED:
                if (dragging) {
                    dragging = false;
                    adapter.finishDrag();
                }
                return true;
            default:
                return true;
        }
    }
}

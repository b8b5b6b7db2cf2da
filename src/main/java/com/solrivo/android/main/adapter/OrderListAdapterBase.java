/*
 * Base for lists reordered by dragging. Subclasses inflate the row and fill it in bind; this class
 * holds the shared item list, starts drags on a long press and applies moves. The DragHandler
 * calls moveItem for each step and onDragEnded at the end, and each call is passed to the
 * OrderChangeListener.
 */
package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.android.main.drag.DragHandler;
import com.solrivo.android.main.model.SearchOrderItem;

import java.util.List;

/**
 * List of rows reordered by dragging: a long press on a row asks the listener to start the drag,
 * and the drag handler moves rows through moveItem, which tells the listener each move.
 */
public abstract class OrderListAdapterBase extends RecyclerView.Adapter<OrderListAdapterBase.Holder>
        implements DragHandler.Reorderable {

    public interface OrderChangeListener {
        void startItemDrag(View view, SearchOrderItem item);

        /**
         * The destination comes first, then the source.
         */
        void onItemMoved(int toPosition, int fromPosition);

        void onDragFinished();
    }

    protected final List<SearchOrderItem> items;
    protected final Activity activity;
    protected final OrderChangeListener listener;

    protected OrderListAdapterBase(List<SearchOrderItem> items, Activity activity, OrderChangeListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Remove-then-insert shifts the rows in between. For example, [A,B,C,D] moved 0→2 gives
        // [B,C,A,D], the same shift that notifyItemMoved animates.
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        // The arguments follow the interface's order, destination first.
        listener.onItemMoved(toPosition, fromPosition);
    }

    @Override
    public void onDragEnded() {
        listener.onDragFinished();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SearchOrderItem item = items.get(position);
        bind(holder, item);
        // Reset on every bind so that a recycled row drags the item now at its position.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.startItemDrag(v, item);
                return true;
            }
        });
    }

    protected abstract void bind(Holder holder, SearchOrderItem item);

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Fills OrderListAdapterBase's drag-reorderable rows with the names of the search-result sections,
 * one title per row, inflated from item_search_order.
 */
package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.model.SearchOrderItem;

import java.util.List;

/**
 * The search-result sections (meaning, English, ...) in their display order, reordered by drag.
 */
public class OrderAdapter extends OrderListAdapterBase {

    public OrderAdapter(List<SearchOrderItem> items, Activity activity, OrderChangeListener listener) {
        super(items, activity, listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_search_order, parent, false));
    }

    /**
     * Called from the base's onBindViewHolder before the long-press listener is set. The title
     * view is looked up on each bind because the holder keeps no view references.
     */
    @Override
    protected void bind(Holder holder, SearchOrderItem item) {
        ((TextView) holder.itemView.findViewById(R.id.order_title)).setText(item.getName());
    }
}

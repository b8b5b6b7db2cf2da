/*
 * Fills the rows of the tab-reorder list with each tab's title and icon. The item list, activity
 * and order-change listener are handed to OrderListAdapterBase through the constructor, and this
 * class supplies only the row layout and the bind step.
 */
package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.model.SearchOrderItem;

import java.util.List;

/**
 * The main screen's tabs (icon and title) in their order, reordered by drag.
 */
public class TabReorderAdapter extends OrderListAdapterBase {

    public TabReorderAdapter(List<SearchOrderItem> items, Activity activity, OrderChangeListener listener) {
        super(items, activity, listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_tab_reorder, parent, false));
    }

    @Override
    protected void bind(Holder holder, SearchOrderItem item) {
        ((TextView) holder.itemView.findViewById(R.id.order_title)).setText(item.getName());
        ImageView icon = holder.itemView.findViewById(R.id.order_icon);
        // An icon id of 0 means no icon. Holders are reused, so a row that showed an icon before
        // must be hidden again here.
        if (item.getIcon() != 0) {
            icon.setImageResource(item.getIcon());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }
}

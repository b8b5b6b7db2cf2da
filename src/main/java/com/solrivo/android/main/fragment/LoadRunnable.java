/*
 * Binds a BaseListFragment's data to its list, reaching the fragment through the fragment field of
 * the AdapterLoadTask that owns it. The first run creates the adapter, wires up the fragment's and
 * the activity's click listeners, loads data, fills the footer texts and icons, and sets the
 * adapter on the RecyclerView. Later runs only set the existing adapter again. Every run then sets
 * the empty-state message and passes the list to the adapter.
 */
package com.solrivo.android.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.DBhandlerActivityActivity;
import com.solrivo.android.main.utility.AppUtils;

final class LoadRunnable implements Runnable
{
    final AdapterLoadTask owner;

    LoadRunnable(AdapterLoadTask task)
    {
        super();
        owner = task;
    }

    @Override
    public final void run()
    {
        try
        {
            // A fragment whose view is created again keeps its adapter, so the setup below runs
            // once per fragment.
            if(owner.fragment.adapter == null)
            {
                owner.fragment.adapter = owner.fragment.createAdapter();
                owner.fragment.adapter.setOnItemClickListener(owner.fragment.onItemClickListener);
                owner.fragment.adapter.setOnItemLongClickListener(owner.fragment.onItemLongClickListener);
                // The host activity must be a DBhandlerActivityActivity; otherwise the cast throws
                // and the catch below ends the run early.
                owner.fragment.adapter.setClickListener(((DBhandlerActivityActivity)owner.fragment.getActivity()).getClickListener());
                owner.fragment.adapter.setLongClickListener(((DBhandlerActivityActivity)owner.fragment.getActivity()).getLongClickListener());
                // Data is loaded before the footer is filled, because updateTitleText reads the
                // adapter's sort index.
                owner.fragment.adapter.loadData();

                if(owner.fragment.footerView != null)
                {
                    owner.fragment.updateTitleText();
                    ((TextView) owner.fragment.footerView.findViewById(R.id.text_1)).setText(owner.fragment.getHeaderTitle());
                    owner.fragment.updateFooterText();
                }

                if(owner.fragment.footerView != null)
                {
                    AppUtils.loadIcon(owner.fragment.getContext(), ((ImageView) owner.fragment.footerView.findViewById(R.id.icon_2)), R.drawable.icon_sort);
                    AppUtils.loadIcon(owner.fragment.getContext(), ((ImageView) owner.fragment.footerView.findViewById(R.id.icon_1)), owner.fragment.getTopIconRes());
                    AppUtils.loadIcon(owner.fragment.getContext(), ((ImageView) owner.fragment.footerView.findViewById(R.id.icon_3)), owner.fragment.getBottomIconRes());
                }

                // The adapter is set only after it is fully configured and loaded.
                owner.fragment.recyclerView.setAdapter(owner.fragment.adapter);
            }
            else
            {
                owner.fragment.recyclerView.setAdapter(owner.fragment.adapter);
            }

            // The layout_no_data view is optional; when it is present, its text comes from the
            // subclass and the adapter takes it as its empty view.
            View emptyView = owner.fragment.cachedView.findViewById(R.id.layout_no_data);
            if(emptyView != null)
            {
                TextView empty = (TextView) emptyView.findViewById(R.id.empty);
                empty.setText(owner.fragment.getEmptyMessage());

                if (owner.fragment.adapter != null)
                {
                    owner.fragment.adapter.setEmptyView(emptyView);
                }
            }

            owner.fragment.adapter.a(owner.fragment.recyclerView);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

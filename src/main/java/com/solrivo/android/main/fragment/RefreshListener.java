package com.solrivo.android.main.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Swipe to refresh: the list page reads its list again. */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final BaseListFragment fragment;

    RefreshListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadData();
    }
}

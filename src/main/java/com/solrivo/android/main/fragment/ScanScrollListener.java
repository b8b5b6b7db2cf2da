package com.solrivo.android.main.fragment;

import androidx.recyclerview.widget.RecyclerView;

/** The scanned-text page's button hides while the list scrolls down and comes back when it scrolls up. */
final class ScanScrollListener extends RecyclerView.OnScrollListener {

    private final ScanFragment fragment;

    ScanScrollListener(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (fragment.fab == null) {
            return;
        }
        if (dy > 0) {
            fragment.fab.hide(true);
        } else if (dy < 0) {
            fragment.fab.show(true);
        }
    }
}

package com.solrivo.android.main.callback;

import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

/** What the list fragments ask of the activity that hosts them. */
public interface FragmentCallbacks {

    PagerSlidingTabStrip getTabStrip();

    /** The header that scrolls away with the lists: the tab strip. */
    default View getHeaderView() {
        return getTabStrip();
    }
}

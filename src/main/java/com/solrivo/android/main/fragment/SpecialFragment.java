package com.solrivo.android.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.solrivo.android.main.activity.DictionaryActivity;

/** Page 2 of the main screen: the special words (speciality '1'), A to Z, with a letter index. */
public final class SpecialFragment extends WordListFragment {

    public static SpecialFragment newInstance() {
        return new SpecialFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((DictionaryActivity) getActivity()).setParagraphFragment(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getTabPosition() {
        return DictionaryActivity.ANTONYM_TAB;
    }

    /** Runs off the UI thread: reads the special words, then shows them on the UI thread. */
    @Override
    protected void loadData() {
        loadWords(true);
    }
}

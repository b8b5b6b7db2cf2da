/*
 * Log tab page built on BaseListFragment: retained across configuration changes, supplies a
 * WordOfDayAdapter bound to the activity's handler and list, registers itself with the activity as
 * its log fragment, and lets callers push a word into that adapter through showWord.
 */
package com.solrivo.android.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.BaseWordAdapter;
import com.solrivo.android.main.adapter.WordOfDayAdapter;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.model.FavoriteWord;

public final class WordOfDayFragment extends BaseListFragment {

    public static WordOfDayFragment newInstance() {

        WordOfDayFragment w = new WordOfDayFragment();
        w.setRetainInstance(true);
        return w;
    }

    @Override
    public final BaseWordAdapter createAdapter() {
        return new WordOfDayAdapter(getActivity(),
                ((DictionaryActivity) getActivity()).getHandler(), recyclerView);
    }

    @Override
    protected final int getTabId() {
        return DictionaryActivity.LOG_TAB;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        ((DictionaryActivity) getActivity()).setLogFragment(this);

        // Registration with the activity happens before the base class's view setup runs.
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected final String getEmptyMessage() {
        return getString(R.string.no_word_of_day_log);
    }

    /**
     * Ignored until the base class has created the adapter; the cast relies on it coming from
     * createAdapter.
     */
    public final void showWord(FavoriteWord item) {

        if (adapter == null) {
            return;
        }

        WordOfDayAdapter adp = (WordOfDayAdapter) adapter;

        adp.updateWord(item);
    }
}

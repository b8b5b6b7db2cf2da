package com.solrivo.android.main.fragment;

import android.os.Bundle;
import android.view.View;

import com.solrivo.android.main.activity.DictionaryActivity;

/** Page 1 of the main screen: every word of the dictionary, A to Z, with a letter index. */
public final class QuizFragment extends WordListFragment {

    public static QuizFragment newInstance() {
        return new QuizFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((DictionaryActivity) getActivity()).setWordFragment(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getTabPosition() {
        return DictionaryActivity.MODE_HANZI;
    }

    /** Runs off the UI thread: reads the words, then shows them on the UI thread. */
    @Override
    protected void loadData() {
        loadWords(false);
    }
}

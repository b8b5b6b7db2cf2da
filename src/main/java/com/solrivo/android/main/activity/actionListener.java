package com.solrivo.android.main.activity;

import com.solrivo.android.main.model.WordItem2;

/**
 * Told by view.MyAutoComplete when one of its suggestions is chosen.
 */
public interface actionListener {
    void onAction(int position, WordItem2 word, String name, boolean isLongClick);
}

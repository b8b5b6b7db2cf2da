package com.solrivo.android.main.interfaces;

/** Told when the words of a list changed. */
public interface DataChangeListener {

    void onDataChanged();
}

package com.solrivo.android.main.listener;

/** Receives the option chosen in a single-choice dialog. */
public interface BackgroundOptionListener {
    void onOptionSelected(int position);
}

package com.solrivo.android.main.listeners;

/** Told when the list of sessions or the active session changes. */
public interface DataChangeListener {

    void onSessionsChanged();
}

package com.solrivo.android.main.listener;

/** Gets the result of a list action done off the UI thread; args[0] is the list of words it changed. */
public interface ItemsCallback {
    void onResult(Object... args);
}

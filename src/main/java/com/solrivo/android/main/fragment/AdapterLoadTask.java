package com.solrivo.android.main.fragment;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/** The deferred adapter load of a list page: the timer fires off the UI thread, the load runs on it. */
final class AdapterLoadTask extends TimerTask {

    final BaseListFragment fragment;

    AdapterLoadTask(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new LoadRunnable(this));
    }
}

package com.solrivo.android.main.fragment;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/** The deferred adapter load of a list page: the timer fires off the UI thread, the load runs on it. */
final class AdapterLoadTask extends TimerTask {

    final BaseListFragment fragment;
    private final Timer timer;

    AdapterLoadTask(BaseListFragment fragment, Timer timer) {
        this.fragment = fragment;
        this.timer = timer;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new LoadRunnable(this));
        timer.cancel();
    }
}

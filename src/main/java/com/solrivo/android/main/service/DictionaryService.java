package com.solrivo.android.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background-features service that the settings restart after each change (AppUtils.restartService).
 * Its features (keep-running notification, word-of-the-day alarms, instant scanning, floating
 * icon) are not written yet: it starts and stops only.
 */
public class DictionaryService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.solrivo.android.main.utility;

import android.content.Context;

import com.solrivo.android.main.data.Settings2;

import java.io.File;

/** Places of the app's files. */
public final class Constants {

    private Constants() {
    }

    /** The app's own storage folder (app-specific external storage, else internal files). */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The dictionary database file. */
    public static String getDatabaseFilePath(Context context) {
        return context.getDatabasePath(Settings2.DATABASE_NAME).getAbsolutePath();
    }

    /** Where users' word lists and feedback are mailed. */
    public static final String DEVELOPER_EMAIL = "feedback@dictionary.example";
}

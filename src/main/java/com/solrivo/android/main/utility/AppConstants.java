package com.solrivo.android.main.utility;

import android.content.Context;
import java.io.File;

/** App-wide constants and preference defaults. */
public final class AppConstants {

    private AppConstants() {
    }

    /** The paid version's flag: this build is unpaid. */
    public static boolean isPremium = false;

    // ---- background features, live wallpaper ----

    /** k46: word-of-the-day notifications. */
    public static final boolean wordOfDayDefault = true;
    /** k94: hide the indicator dots of the meaning window. */
    public static final boolean disableIndicatorDefault = false;
    /** "eachinterval": the live wallpaper changes its word every interval. */
    public static final boolean periodicDefault = true;
    /** "screenon": it also changes while on screen. */
    public static final boolean screenOnDefault = true;

    /** The backup folder (k61): "Backup" in the app's storage folder. */
    public static String getDefaultBackupPath(android.content.Context context) {
        return Constants.getStorageDir(context) + "/Backup";
    }

    /** K8: the live wallpaper's top margin, in steps of 10 px: an eighth of the screen. */
    public static int defaultTopMargin(android.content.Context context) {
        return context.getResources().getDisplayMetrics().heightPixels / 80;
    }

    /** k31: the live wallpaper draws on a colour, not on the device's wallpaper image. */
    public static boolean defaultShowWallpaper(android.content.Context context) {
        return false;
    }

    /** The word-matching game's dictionary file (WordDictionary.write), in the app's files. */
    public static String getGameDataPath(Context context) {
        return new File(new File(context.getFilesDir(), "game"), "words.dat").getPath();
    }
}

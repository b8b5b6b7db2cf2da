package com.solrivo.android.main.utility;

import android.content.Context;

import java.io.File;

/** App-wide constants and preference defaults. */
public final class AppConstants {

    private AppConstants() {
    }

    /** The paid version's flag: this build is unpaid. */
    public static boolean isPremium = false;

    /** The word-matching game's dictionary file (WordDictionary.write), in the app's files. */
    public static String getGameDataPath(Context context) {
        return new File(new File(context.getFilesDir(), "game"), "words.dat").getPath();
    }
}

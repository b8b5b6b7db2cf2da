package com.solrivo.android.main.utility;

/** The same preferences under the other name its callers use: every method is Prefs'. */
public final class PrefUtils extends Prefs {

    private PrefUtils() {
    }
}

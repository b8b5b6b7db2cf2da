package com.solrivo.android.main.utility;

/** App-wide constants and preference defaults. */
public final class AppConstants {

    private AppConstants() {
    }

    /** The paid version's flag: this build is unpaid. */
    public static boolean isPremium = false;
}

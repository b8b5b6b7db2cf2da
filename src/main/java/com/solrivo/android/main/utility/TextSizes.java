/*
 * Reads four stored text sizes through Prefs.getInt. When a key has never been written, each falls
 * back to a default that AppConstants computes from the context.
 */
package com.solrivo.android.main.utility;

import android.content.Context;

/** The text sizes of the display settings as stored (k40, k41, k47, k48), with their defaults. */
public final class TextSizes {

    private TextSizes() {
    }

    public static int getBanglaTextSize(Context context) {
        // The fallback argument is computed on every call, even when a stored value exists.
        return Prefs.getInt(context, "k40", AppConstants.defaultNativeTextSize(context));
    }

    public static int getEnglishTextSize(Context context) {
        return Prefs.getInt(context, "k41", AppConstants.defaultEnglishTextSize(context));
    }

    public static int getBanglaListTextSize(Context context) {
        return Prefs.getInt(context, "k47", AppConstants.defaultNativeDetailTextSize(context));
    }

    public static int getEnglishListTextSize(Context context) {
        return Prefs.getInt(context, "k48", AppConstants.defaultEnglishDetailTextSize(context));
    }
}

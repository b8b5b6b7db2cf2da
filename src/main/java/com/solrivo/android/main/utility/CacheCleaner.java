/*
 * Display settings (text sizes, colors, three typefaces and five feature toggles) live in one
 * lazily created shared object. getInstance builds it on the first call by running reload with
 * that context, and later calls return the same object. clear drops the static reference.
 * clearCaches reloads this object's fields and installs it as the shared one again. Code holding
 * an old reference keeps its values after clear until it calls getInstance again.
 */
package com.solrivo.android.main.utility;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The display settings read from the preferences, cached once for all screens; clear() drops the
 * cache so that the next getInstance reads them again.
 */
public class CacheCleaner {

    /**
     * Set to null only by clear. Written only under the class lock, either through the
     * synchronized static methods or the block in clearCaches.
     */
    private static CacheCleaner instance;

    public int nativeTextSize;
    public int englishTextSize;
    public int banglaTextSize;
    public int primaryTextColor;
    public int secondaryTextColor;
    public int banglaTextColor;
    public int englishTextColor;
    public Typeface banglaTypeface = Typeface.DEFAULT;
    public Typeface englishTypeface = Typeface.DEFAULT;
    public Typeface banglaToEnglishTypeface = Typeface.DEFAULT;
    public boolean showEnglish;
    public boolean showExample;
    public boolean synonymEnabled;
    public boolean antonymEnabled;
    public boolean translationEnabled;

    private CacheCleaner(Context context) {
        reload(context);
    }

    public static synchronized CacheCleaner getInstance(Context context) {
        // Only the first caller's context is used to read the preferences; the contexts passed on
        // later calls are ignored until clear.
        if (instance == null)
            instance = new CacheCleaner(context);
        return instance;
    }

    public static CacheCleaner getSettings(Context context) {
        return getInstance(context);
    }

    public static synchronized void clear() {
        instance = null;
    }

    /** Reads every setting again from the preferences. */
    public void reload(Context context) {
        nativeTextSize = Prefs.getInt(context, "k47", 18);
        englishTextSize = Prefs.getInt(context, "k48", 16);
        banglaTextSize = Prefs.getInt(context, "k40", 20);
        // Colors are ARGB ints: 0xDE000000 is black with alpha 222 of 255 (about 87%), and
        // 0x8A000000 is black with alpha 138 (about 54%).
        primaryTextColor = Prefs.getInt(context, "k49", 0xDE000000);
        secondaryTextColor = Prefs.getInt(context, "k50", 0x8A000000);
        banglaTextColor = Prefs.getInt(context, "k42", 0xDE000000);
        englishTextColor = Prefs.getInt(context, "k43", 0x8A000000);
        banglaTypeface = AppUtils.resolveTypeface(Prefs.getInt(context, "k57", 1), Prefs.getInt(context, "k58", 0), context);
        englishTypeface = AppUtils.resolveTypeface(Prefs.getInt(context, "k59", 1), Prefs.getInt(context, "k60", 0), context);
        banglaToEnglishTypeface = AppUtils.resolveTypeface(Prefs.getInt(context, "b8", 1), Prefs.getInt(context, "b9", 0), context);
        showEnglish = Prefs.getBoolean(context, "K22", true);
        showExample = Prefs.getBoolean(context, "K15", true);
        synonymEnabled = Prefs.getBoolean(context, "K16", true);
        antonymEnabled = Prefs.getBoolean(context, "K17", true);
        translationEnabled = Prefs.getBoolean(context, "a32", true);
    }

    /** Drops the cached settings and reads them again. */
    public void clearCaches(Context context) {
        clear();
        reload(context);
        synchronized (CacheCleaner.class) {
            // Without this assignment the next getInstance would build a new object, and this
            // freshly reloaded one would no longer be shared.
            instance = this;
        }
    }
}

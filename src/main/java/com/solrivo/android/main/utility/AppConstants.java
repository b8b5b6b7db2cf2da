package com.solrivo.android.main.utility;

import android.content.Context;
import com.bddroid.android.chinese.R;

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

    // ---- settings screen: preference defaults (each key's default under every name it is read with) ----

    /** k62: the keyboard opens when the app starts. */
    public static final boolean startupKeyboardDefault = false;
    public static final boolean DEFAULT_START_BAR_KEYBOARD = startupKeyboardDefault;
    /** k99: the search bar stays fixed (false = adaptive search bar). */
    public static final boolean fixedSearchBarDefault = false;
    public static final boolean DISABLE_FIXED_SEARCH_BAR = fixedSearchBarDefault;
    public static final boolean DEFAULT_FIXED_SEARCH = fixedSearchBarDefault;
    /** kl00: the main screen's tabs show icons instead of titles. */
    public static final boolean iconicTabDefault = false;
    public static final boolean DEFAULT_ICONIC_TAB = iconicTabDefault;
    /** k77: the floating button at the bottom of the main screen. */
    public static final boolean bottomFabDefault = false;
    public static final boolean DISABLE_BOTTOM_FAB = bottomFabDefault;
    /** k82, k83, k84, b26, b30: the word, quote, question, copied-text and history views keep their state. */
    public static final boolean saveWordStateDefault = true;
    public static final boolean SAVE_VIEW_STATE_WORD = saveWordStateDefault;
    public static final boolean saveQuoteStateDefault = true;
    public static final boolean SAVE_VIEW_STATE_QUOTE = saveQuoteStateDefault;
    public static final boolean saveQuestionStateDefault = true;
    public static final boolean SAVE_VIEW_STATE_QUESTION = saveQuestionStateDefault;
    public static final boolean saveCopyTextStateDefault = true;
    public static final boolean DEFAULT_SAVE_COPY_TEXT_STATE = saveCopyTextStateDefault;
    public static final boolean saveHistoryStateDefault = true;
    public static final boolean SAVE_HISTORY_STATE = saveHistoryStateDefault;
    /** k65: the app's theme, an index into theme.ThemeColors. */
    public static final int defaultAppTheme = 0;
    public static final int DEFAULT_THEME_INDEX = defaultAppTheme;
    /** b12, b44: the suggestion type, an index into SUGGESTION_TYPES less one (-1 = no suggestion). */
    public static final int DEFAULT_SUGGESTION_INDEX = 0;
    public static final CharSequence[] SUGGESTION_TYPES = {"No Suggestion", "Starts with", "Contains"};
    /** 1 when the in-app keyboard is the only keyboard (its setting row is then hidden). */
    public static final int KEYBOARD_MODE_INAPP = 0;
    /** 1 when the fixed search bar shows the messenger-style switch. */
    public static final int MESSENGER_SWITCH_MODE = 0;
    /** Icons of the main screen's tabs, by tab id. */
    public static final int[] TAB_ITEMS = {
            R.drawable.settings_placeholder, R.drawable.settings_placeholder, R.drawable.settings_placeholder,
            R.drawable.settings_placeholder, R.drawable.settings_placeholder, R.drawable.settings_placeholder,
            R.drawable.settings_placeholder};
    /** "screenon": the live wallpaper changes while the screen is on. */
    public static final boolean wallpaperScreenOnDefault = screenOnDefault;
    /** "eachinterval": the live wallpaper changes every interval. */
    public static final boolean wallpaperRepeatDefault = periodicDefault;

    /** k31: the live wallpaper draws over the current wallpaper image. */
    public static boolean useWallpaperImage(Context context) {
        return defaultShowWallpaper(context);
    }

    /** K8: the live wallpaper's top margin, in steps of 10 px. */
    public static int getWallpaperTopMargin(Context context) {
        return defaultTopMargin(context);
    }

    /** k40, k41 (and b7), k47, k48: text sizes of the meaning, English and list texts. */
    public static int getBanglaTextSize(Context context) {
        return 20;
    }

    public static int getDefaultBanglaTextSize(Context context) {
        return getBanglaTextSize(context);
    }

    public static int getEnglishTextSize(Context context) {
        return 16;
    }

    public static int getDefaultEnglishTextSize(Context context) {
        return getEnglishTextSize(context);
    }

    public static int getBanglaListTextSize(Context context) {
        return 18;
    }

    public static int getDefaultBanglaListTextSize(Context context) {
        return getBanglaListTextSize(context);
    }

    public static int getEnglishListTextSize(Context context) {
        return 16;
    }

    public static int getDefaultEnglishListTextSize(Context context) {
        return getEnglishListTextSize(context);
    }

    /** k57, k59, b8: the fonts (default 1); k58, k60, b9: the text styles (default 0). */
    public static CharSequence[] getFontOptions() {
        return new CharSequence[]{"System font", "Default", "Serif", "Monospace"};
    }

    public static CharSequence[] getFontNames() {
        return getFontOptions();
    }

    public static CharSequence[] getStyleOptions() {
        return new CharSequence[]{"Normal", "Bold", "Italic", "Bold italic"};
    }

    public static CharSequence[] getStyleNames() {
        return getStyleOptions();
    }

    /** The sections of a search result, in the order a33 indexes them (string resources). */
    public static int[] getSearchOrderIndexes() {
        return new int[]{R.string.search_order_meaning, R.string.search_order_english, R.string.search_order_synonym};
    }
}

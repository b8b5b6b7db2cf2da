package com.solrivo.android.main.utility;

import android.content.Context;
import com.bddroid.android.chinese.R;
import java.io.File;

/** App-wide constants and preference defaults. */
public final class AppConstants {

    private AppConstants() {
    }

    /** The paid version's flag: this build is unpaid. */
    public static boolean isPremium = false;

    // ---- main screen ----

    /** The build variant; 0 shows the language switch in the search bar. */
    public static final int VARIANT = 0;
    /** True hides the voice and settings buttons of the toolbar. */
    public static final boolean MINIMAL_TOOLBAR = false;
    /** k99: the search bar is fixed at the bottom (messenger style); false = it opens in the toolbar. */
    public static final boolean VOICE_INPUT_HIDDEN_DEFAULT = false;
    public static final boolean defaultMessengerTheme = VOICE_INPUT_HIDDEN_DEFAULT;
    public static final boolean defaultSearchBarMode = VOICE_INPUT_HIDDEN_DEFAULT;
    /** kl00: each tab's indicator has its own colour. */
    public static final boolean defaultColoredTabs = false;
    /** k62: the keyboard opens when the app starts. */
    public static final boolean defaultKeyboardOnStart = false;
    /** k82: the home page shows the word of the day. */
    public static final boolean defaultWordOfDay = true;
    /** The search bar sits in the bottom layout (b_ views) instead of the toolbar. */
    public static final boolean bottomSearchLayout = false;
    public static final boolean messengerEnabled = bottomSearchLayout;
    /** b12: the suggestion type, -1 = none, 0 = words starting with the text, 1 = containing it. */
    public static final int DEFAULT_SUGGESTION_TYPE = 0;
    public static final int DEFAULT_PAGE = DEFAULT_SUGGESTION_TYPE;
    /** Labels of the suggestion types, by type + 1. */
    public static final String[] SUGGESTION_TYPE_NAMES = {"No Suggestion", "Starts with", "Contains"};
    /** The tabs' indicator colours, by tab id. */
    public static final int[] tabColors = {0xFF00796B, 0xFF303F9F, 0xFFD32F2F, 0xFF7B1FA2, 0xFFE65100, 0xFF388E3C,
            0xFF455A64};
    public static final String searchHint = "Search a word";
    public static final String messengerHint = "Type a word";
    public static final String messengerLanguageOne = "EN";
    public static final String messengerLanguageTwo = "\u09AC\u09BE\u0982";
    /** The language of the word suggestions' text. */
    public static final String searchLanguage = "en";
    /** 1: the word lists' language follows the search language (k88). */
    public static final int LANGUAGE_SYNC_MODE = 0;

    public static CharSequence[] fontNames() {
        return new CharSequence[]{"System font", "Default", "Serif", "Monospace"};
    }

    public static CharSequence[] fontStyles() {
        return new CharSequence[]{"Normal", "Bold", "Italic", "Bold italic"};
    }

    public static CharSequence[] getFontStyleNames() {
        return fontStyles();
    }

    /** k40, k41, k47, k48: the home page's meaning and English text sizes, and the lists'. */
    public static int defaultNativeTextSize(Context context) {
        return 20;
    }

    public static int defaultEnglishTextSize(Context context) {
        return 16;
    }

    public static int defaultNativeDetailTextSize(Context context) {
        return 18;
    }

    public static int defaultEnglishDetailTextSize(Context context) {
        return 16;
    }

    // settings-screen names of the same defaults
    public static CharSequence[] getFontNames() {
        return fontNames();
    }

    public static int getDefaultBanglaTextSize(Context context) {
        return defaultNativeTextSize(context);
    }

    public static int getDefaultEnglishTextSize(Context context) {
        return defaultEnglishTextSize(context);
    }

    public static int getDefaultBanglaListTextSize(Context context) {
        return defaultNativeDetailTextSize(context);
    }

    public static int getDefaultEnglishListTextSize(Context context) {
        return defaultEnglishDetailTextSize(context);
    }

    public static final int DEFAULT_SUGGESTION_INDEX = DEFAULT_SUGGESTION_TYPE;
    public static final CharSequence[] SUGGESTION_TYPES = SUGGESTION_TYPE_NAMES;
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
    public static final boolean startupKeyboardDefault = defaultKeyboardOnStart;
    public static final boolean DEFAULT_START_BAR_KEYBOARD = startupKeyboardDefault;
    /** k99: the search bar stays fixed (false = adaptive search bar). */
    public static final boolean fixedSearchBarDefault = defaultMessengerTheme;
    public static final boolean DISABLE_FIXED_SEARCH_BAR = fixedSearchBarDefault;
    public static final boolean DEFAULT_FIXED_SEARCH = fixedSearchBarDefault;
    /** kl00: the main screen's tabs show icons instead of titles. */
    public static final boolean iconicTabDefault = defaultColoredTabs;
    public static final boolean DEFAULT_ICONIC_TAB = iconicTabDefault;
    /** k77: the floating button at the bottom of the main screen. */
    public static final boolean bottomFabDefault = false;
    public static final boolean DISABLE_BOTTOM_FAB = bottomFabDefault;
    /** k82, k83, k84, b26, b30: the word, quote, question, copied-text and history views keep their state. */
    public static final boolean saveWordStateDefault = defaultWordOfDay;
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
        return getDefaultBanglaTextSize(context);
    }

    public static int getEnglishTextSize(Context context) {
        return getDefaultEnglishTextSize(context);
    }

    public static int getBanglaListTextSize(Context context) {
        return getDefaultBanglaListTextSize(context);
    }

    public static int getEnglishListTextSize(Context context) {
        return getDefaultEnglishListTextSize(context);
    }

    /** k57, k59, b8: the fonts (default 1); k58, k60, b9: the text styles (default 0). */
    public static CharSequence[] getFontOptions() {
        return getFontNames();
    }

    public static CharSequence[] getStyleOptions() {
        return getFontStyleNames();
    }

    public static CharSequence[] getStyleNames() {
        return getFontStyleNames();
    }

    /** The sections of a search result, in the order a33 indexes them (string resources). */
    public static int[] getSearchOrderIndexes() {
        return new int[]{R.string.search_order_meaning, R.string.search_order_english, R.string.search_order_synonym};
    }

    /** The word-matching game's dictionary file (WordDictionary.write), in the app's files. */
    public static String getGameDataPath(Context context) {
        return new File(new File(context.getFilesDir(), "game"), "words.dat").getPath();
    }
}

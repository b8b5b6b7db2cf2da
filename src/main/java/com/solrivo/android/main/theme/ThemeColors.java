/*
 * Holds the theme tables as public static arrays of eight entries each, all indexed by the same
 * theme number. NAMES and LABELS give display text. The colour arrays hold colour resource ids to
 * resolve through Resources, and STYLES holds style ids.
 */
package com.solrivo.android.main.theme;

import com.bddroid.android.chinese.R;

/**
 * The app's themes as parallel arrays: entry i of each array belongs to theme i (pref k65).
 * Colours are colour resource ids.
 */
public final class ThemeColors {

    /**
     * The private constructor keeps the class from being instantiated; only its static arrays are
     * used.
     */
    private ThemeColors() {
    }

    /**
     * A new theme needs an entry at the same index in every array here; otherwise a lookup by that
     * index runs past the end of the shorter arrays.
     */
    public static final String[] NAMES = {
            "Teal", "Indigo", "Red", "Purple", "Green", "Orange", "Blue Grey", "Pink"};

    public static final String[] LABELS = {
            "Default", "Deep", "Bold", "Royal", "Fresh", "Warm", "Calm", "Soft"};

    public static final int[] PRIMARY_COLORS = {
            R.color.theme_primary_0, R.color.theme_primary_1, R.color.theme_primary_2,
            R.color.theme_primary_3, R.color.theme_primary_4, R.color.theme_primary_5,
            R.color.theme_primary_6, R.color.theme_primary_7};

    public static final int[] SECONDARY_COLORS = {
            R.color.theme_secondary_0, R.color.theme_secondary_1, R.color.theme_secondary_2,
            R.color.theme_secondary_3, R.color.theme_secondary_4, R.color.theme_secondary_5,
            R.color.theme_secondary_6, R.color.theme_secondary_7};

    public static final int[] TERTIARY_COLORS = {
            R.color.theme_tertiary_0, R.color.theme_tertiary_1, R.color.theme_tertiary_2,
            R.color.theme_tertiary_3, R.color.theme_tertiary_4, R.color.theme_tertiary_5,
            R.color.theme_tertiary_6, R.color.theme_tertiary_7};

    /**
     * Item backgrounds sit beside the three colours that ThemeColor holds, at the same theme
     * index.
     */
    public static final int[] ITEM_BACKGROUND_COLORS = {
            R.color.theme_item_background_0, R.color.theme_item_background_1, R.color.theme_item_background_2,
            R.color.theme_item_background_3, R.color.theme_item_background_4, R.color.theme_item_background_5,
            R.color.theme_item_background_6, R.color.theme_item_background_7};

    /** The activity themes (styles) of the themes, applied by AppUtils.applyTheme. */
    public static final int[] STYLES = {
            R.style.AppTheme_Theme0, R.style.AppTheme_Theme1, R.style.AppTheme_Theme2, R.style.AppTheme_Theme3,
            R.style.AppTheme_Theme4, R.style.AppTheme_Theme5, R.style.AppTheme_Theme6, R.style.AppTheme_Theme7};
}

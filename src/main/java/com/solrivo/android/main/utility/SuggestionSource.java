/*
 * Builds the titles for the settings search. The constructor fills a static, insertion-ordered map
 * from each title to a SettingLocation holding a tab number and a row position, and getSuggestions
 * hands out the titles in that order. Because the map is static, every instance shares it, and
 * each new instance clears and refills it. release drops the held activity.
 */
package com.solrivo.android.main.utility;

import com.solrivo.android.main.activity.ActivitySettings;
import com.solrivo.android.main.model.SettingLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The searchable settings: each title with the settings page it is on and the row index that page
 * scrolls to (one index space across the pages: 0-23 general, 1-32 display, 33-39 background
 * features, 40-51 wallpaper; -1 = the page only).
 */
public class SuggestionSource {

    /**
     * LinkedHashMap keeps the titles in the order they were added, which is the order the
     * suggestion list shows. A repeated title would replace the earlier entry rather than add a
     * second one.
     */
    public static Map<String, SettingLocation> settingLocations = new LinkedHashMap<>();

    private ActivitySettings activity;

    public SuggestionSource(ActivitySettings activity) {
        this.activity = activity;
        // Cleared first so the shared map holds exactly the titles added below, whatever an
        // earlier instance left in it.
        settingLocations.clear();
        add("Speak meaning after English word", 0, 0);
        add("In-app keyboard", 0, 1);
        add("Include meaning from other apps", 0, 6);
        add("Pre-populated search history", 0, 18);
        add("Voice search top result", 0, 19);
        add("TTS warning", 0, 20);
        // Two titles may share one location. Here both lead to tab 0, row 21, just as "English
        // meaning" and "Example" both lead to tab 1, row 25.
        add("Suggestion (app)", 0, 21);
        add("Max word suggestions", 0, 21);
        add("Suggestion (window)", 0, 22);
        add("Speech pronunciation", 0, 23);

        add("Search result order", 1, 2);
        add("Custom animation", 1, 3);
        add("Exit warning dialog", 1, 4);
        add("Keyboard at start-up", 1, 5);
        add("Fixed search bar", 1, 7);
        add("Iconic tabs", 1, 8);
        add("Bottom floating button", 1, 9);
        add("Keep screen on", 1, 10);
        add("Keep word view state", 1, 11);
        add("Keep quote state", 1, 12);
        add("Keep question state", 1, 13);
        add("Keep copy text state", 1, 14);
        add("Keep history state", 1, 15);
        add("Family friendly ads", 1, 16);
        add("Screen orientation", 1, 17);
        add("Max meanings by parts of speech", 1, 24);
        add("English meaning", 1, 25);
        add("Example", 1, 25);
        add("Synonyms", 1, 26);
        add("Antonyms", 1, 27);
        add("Meaning text size, colour and font", 1, 28);
        add("English text size, colour and font", 1, 29);
        add("Meaning list text size and colour", 1, 30);
        add("English list text size and colour", 1, 31);
        add("Bangla to English text size, colour and font", 1, 32);

        add("Keep running in background", 2, 33);
        add("Floating icon", 2, 34);
        add("Instant scanning", 2, 35);
        add("Word of the day", 2, 36);
        add("Word of the day time", 2, 37);
        add("Auto backup", 2, 39);

        add("Set live wallpaper", 3, 40);
        add("Wallpaper word source", 3, 41);
        add("Wallpaper English meaning", 3, 44);
        add("Wallpaper synonyms", 3, 45);
        add("Wallpaper antonyms", 3, 46);
        add("Wallpaper background", 3, 47);
        add("Wallpaper text", 3, 48);
        add("Wallpaper change interval", 3, 49);

        // Tabs 4 and 5 get position -1, the value the class comment gives for opening the page
        // only.
        add("Tab order", 4, -1);
        add("Theme", 5, -1);
    }

    private static void add(String title, int tab, int position) {
        settingLocations.put(title, new SettingLocation(tab, position));
    }

    /** A new list of the titles, which the caller may change. */
    public List<String> getSuggestions() {
        return new ArrayList<>(settingLocations.keySet());
    }

    /**
     * Only drops the activity reference; the static map keeps its entries.
     */
    public void release() {
        activity = null;
    }
}

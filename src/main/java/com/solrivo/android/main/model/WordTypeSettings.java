package com.solrivo.android.main.model;

import android.content.Context;

import com.solrivo.android.main.utility.Prefs;

/**
 * The word types chosen in the spelling settings (a21 meaning, a22 synonym, a23 antonym) with the
 * number of words (a25) shared out among the checked ones; no checked type gives 0 in all.
 */
public class WordTypeSettings implements WordTypeOptions {

    private final int[] counts = new int[3];

    public WordTypeSettings(Context context) {
        boolean[] checked = {
                Prefs.getBoolean(context, "a21", true),
                Prefs.getBoolean(context, "a22", false),
                Prefs.getBoolean(context, "a23", false)
        };
        int types = 0;
        for (boolean type : checked) {
            if (type) types++;
        }
        if (types == 0) {
            return;
        }
        int total = Prefs.getInt(context, "a25", 20);
        int left = total;
        for (int i = 0; i < 3; i++) {
            if (checked[i]) {
                // The first checked types take the remainder, e.g. 20 over three types: 7, 7, 6.
                counts[i] = (left + types - 1) / types;
                left -= counts[i];
                types--;
            }
        }
    }

    @Override
    public int getTotalCount() {
        return counts[0] + counts[1] + counts[2];
    }

    @Override
    public int getFirstTypeCount() {
        return counts[0];
    }

    @Override
    public int getSecondTypeCount() {
        return counts[1];
    }

    @Override
    public int getThirdTypeCount() {
        return counts[2];
    }
}

package com.solrivo.android.main.model;

/** A word of a saved list (favourites, history, word of the day) with the time it was saved (ms). */
public class FavoriteWord extends WordItem {

    private long time;

    public FavoriteWord(String word, String meaning) {
        this(word, meaning, System.currentTimeMillis());
    }

    public FavoriteWord(String word, String meaning, long time) {
        super(word, meaning);
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}

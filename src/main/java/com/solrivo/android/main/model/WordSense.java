package com.solrivo.android.main.model;

/** One sense of a word: its text (a meaning, a synonym or an antonym) and its kind. */
public class WordSense {

    public static final int MEANING = 0;
    public static final int SYNONYM = 1;
    public static final int ANTONYM = 2;

    private final String text;
    private final int type;

    public WordSense(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}

package com.solrivo.android.main.model;

/** A word and its meaning; WordItem2 and the other word items are Words. */
public class Word {

    protected String word;
    protected String meaning;

    public Word(String word, String meaning) {
        this.word = word;
        this.meaning = meaning;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    @Override
    public String toString() {
        return word;
    }
}

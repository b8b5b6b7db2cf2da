package com.solrivo.android.main.model;

/** A word with its meaning as the lists, sheets and games show it. */
public class WordItem2 extends Word {

    public WordItem2(String word, String meaning) {
        super(word, meaning);
    }
}

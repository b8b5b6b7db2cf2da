package com.solrivo.android.main.model;

import java.util.ArrayList;
import java.util.List;

/** A word with the senses asked about it (a game question and its answers). */
public class WordGroup {

    private final String word;
    private final List<WordSense> senses = new ArrayList<>();

    public WordGroup(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public List<WordSense> getSenses() {
        return senses;
    }

    public void addSense(WordSense sense) {
        senses.add(sense);
    }
}

package com.solrivo.android.main.utility;

import java.util.ArrayList;
import java.util.List;

/** The words shown on the home page in this run, with a cursor for the back and forward buttons. */
public final class RecentWords {

    private static final RecentWords INSTANCE = new RecentWords();

    private final List<String> words = new ArrayList<>();
    private int current = -1;

    private RecentWords() {
    }

    public static RecentWords getInstance() {
        return INSTANCE;
    }

    /** Newest last. */
    public List<String> getWords() {
        return words;
    }

    /** A newly shown word: the words after the cursor are dropped, and the word becomes the current one. */
    public void add(String word) {
        if (current >= 0 && current < words.size() && words.get(current).equalsIgnoreCase(word)) {
            return;
        }
        while (words.size() > current + 1) {
            words.remove(words.size() - 1);
        }
        words.add(word);
        current = words.size() - 1;
    }

    public String getCurrent() {
        return current < 0 ? null : words.get(current);
    }

    public void goBack() {
        if (current > 0) {
            current--;
        }
    }

    public void goForward() {
        if (current < words.size() - 1) {
            current++;
        }
    }
}

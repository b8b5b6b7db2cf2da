package com.solrivo.android.main.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;

/**
 * The words the game accepts, lower case and sorted, so that a lookup is a binary search.
 * Stored in the game data file as a count followed by the words.
 */
public class WordDictionary {
    /** lookup flag: the string is a word */
    public static final int WORD = 0x1;
    /** lookup flag: the string begins a longer word */
    public static final int PREFIX = 0x2;

    private final String[] words;

    public WordDictionary(Collection<String> words) {
        this.words = new TreeSet<String>(words).toArray(new String[0]);
    }

    private WordDictionary(String[] sortedWords) {
        this.words = sortedWords;
    }

    public static WordDictionary read(DataInputStream in) throws IOException {
        int count = in.readInt();
        String[] words = new String[count];
        for (int i = 0; i < count; i++)
            words[i] = in.readUTF();
        return new WordDictionary(words);
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeInt(words.length);
        for (String word : words)
            out.writeUTF(word);
        out.flush();
    }

    public int size() {
        return words.length;
    }

    /**
     * Returns WORD when s is a word, plus PREFIX when a longer word begins with s; 0 otherwise.
     */
    public int lookup(String s) {
        int flags = 0;
        int i = Arrays.binarySearch(words, s);
        if (i >= 0) {
            flags |= WORD;
            i++;
        } else {
            i = -i - 1;
        }
        if (i < words.length && words[i].length() > s.length() && words[i].startsWith(s))
            flags |= PREFIX;
        return flags;
    }
}

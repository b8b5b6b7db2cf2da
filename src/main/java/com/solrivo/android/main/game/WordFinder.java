package com.solrivo.android.main.game;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Finds every word of a grid: the letters of a path of at least two cells, each next cell a
 * neighbour of the one before (LetterGrid.areNeighbours) and no cell used twice, the same
 * rule as the selection on CellGridLayout.
 */
public class WordFinder {
    public static final int MIN_LENGTH = 2;

    private final WordDictionary dictionary;

    public WordFinder(WordDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * The distinct words of the grid, as the grid shows them, in the order they are met.
     */
    public List<String> findWords(LetterGrid grid) {
        LinkedHashSet<String> found = new LinkedHashSet<String>();
        boolean[] used = new boolean[grid.getCellCount()];
        StringBuilder path = new StringBuilder();
        for (int cell = 0; cell < grid.getCellCount(); cell++)
            extend(grid, cell, used, path, found);
        return new ArrayList<String>(found);
    }

    private void extend(LetterGrid grid, int cell, boolean[] used, StringBuilder path, LinkedHashSet<String> found) {
        used[cell] = true;
        path.append(grid.getLetter(cell));
        String word = path.toString();
        int flags = dictionary.lookup(word.toLowerCase(Locale.US));
        if ((flags & WordDictionary.WORD) != 0 && word.length() >= MIN_LENGTH)
            found.add(word);
        if ((flags & WordDictionary.PREFIX) != 0) {
            for (int next = 0; next < grid.getCellCount(); next++) {
                if (!used[next] && grid.areNeighbours(cell, next))
                    extend(grid, next, used, path, found);
            }
        }
        path.setLength(path.length() - 1);
        used[cell] = false;
    }
}

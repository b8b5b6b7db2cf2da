package com.solrivo.android.main.game;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class WordFinderTest {

    static LetterGrid grid(String rows) {
        String[] lines = rows.split(" ");
        LetterGrid grid = new LetterGrid(lines.length, lines[0].length());
        for (int i = 0; i < grid.getCellCount(); i++)
            grid.setLetter(i, lines[i / grid.getColumns()].charAt(i % grid.getColumns()));
        return grid;
    }

    // A word is a path of neighbouring cells (diagonals too), at least two long, no cell twice.
    @Test
    public void findsEveryPathWordAndNoOther() throws Exception {
        WordDictionary built = new WordDictionary(Arrays.asList(
                "cat", "act", "dog", "cod", "cog", "toad", "tot", "at", "a", "zag", "ta", "cats"));
        // the dictionary goes through its file form, as the game reads it
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        built.write(new DataOutputStream(bytes));
        WordDictionary dictionary = WordDictionary.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        LetterGrid grid = grid("CAT XOD GYZ");
        assertEquals(new HashSet<String>(Arrays.asList("CAT", "TA", "AT", "COD", "COG", "DOG", "TOAD")),
                new HashSet<String>(new WordFinder(dictionary).findWords(grid)));
        // each word once, though "AT"/"TA" share their cells
        assertEquals(7, new WordFinder(dictionary).findWords(grid).size());
    }
}

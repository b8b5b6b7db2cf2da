package com.solrivo.android.main.game;

import java.util.Random;

/**
 * The letters of one round, row by row, in upper case as they are shown.
 */
public class LetterGrid {
    // English letter frequencies (per 1000), so that the grid spells words often
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int[] WEIGHTS = {82, 15, 28, 43, 127, 22, 20, 61, 70, 2, 8, 40, 24,
            67, 75, 19, 1, 60, 63, 91, 28, 10, 24, 2, 20, 1};
    private static final Random RANDOM = new Random();

    private final int rows;
    private final int columns;
    private final char[] letters;

    public LetterGrid(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.letters = new char[rows * columns];
    }

    /**
     * Puts one random letter, weighted by its frequency in English, into every cell.
     */
    public void fill() {
        int total = 0;
        for (int w : WEIGHTS)
            total += w;
        for (int i = 0; i < letters.length; i++) {
            int pick = RANDOM.nextInt(total);
            int k = 0;
            while (pick >= WEIGHTS[k]) {
                pick -= WEIGHTS[k];
                k++;
            }
            letters[i] = LETTERS.charAt(k);
        }
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getCellCount() {
        return letters.length;
    }

    public char getLetter(int cell) {
        return letters[cell];
    }

    public void setLetter(int cell, char letter) {
        letters[cell] = Character.toUpperCase(letter);
    }

    /**
     * The rule of a word's path, shared by the on-screen selection and WordFinder: two cells
     * follow each other when they touch horizontally, vertically or diagonally.
     */
    public boolean areNeighbours(int cellA, int cellB) {
        if (cellA == cellB)
            return false;
        int dr = Math.abs(cellA / columns - cellB / columns);
        int dc = Math.abs(cellA % columns - cellB % columns);
        return dr <= 1 && dc <= 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < rows; r++) {
            if (r > 0)
                sb.append('\n');
            sb.append(letters, r * columns, columns);
        }
        return sb.toString();
    }
}

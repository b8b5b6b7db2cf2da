package com.solrivo.android.main.model;

/**
 * A word item that may also carry a colour, an icon and an id (a word-book category tile has
 * all three; its id is its position).
 */
public class WordItem extends WordItem2 {

    private int colorRes;
    private int iconRes;
    private int id;

    public WordItem(String word, String meaning) {
        super(word, meaning);
    }

    public WordItem(String word, String meaning, int colorRes, int iconRes, int id) {
        super(word, meaning);
        this.colorRes = colorRes;
        this.iconRes = iconRes;
        this.id = id;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }
}

package com.solrivo.android.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.solrivo.android.main.interfaces.DataChangeListener;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The words of text shared to the app, pasted or scanned, each with its meaning from the
 * dictionary; words shorter than the minimum length (k78: index, length index + 1) are left out.
 */
public class SharedTextAdapter extends BaseWordAdapter {

    private final List<FavoriteWord> words = new ArrayList<>();
    private final StringBuilder paragraph = new StringBuilder();
    private final DataChangeListener listener;

    public SharedTextAdapter(Context context, Handler handler, String text, DataChangeListener listener) {
        super(context);
        this.listener = listener;
        sortIndex = 0;
        if (text != null) {
            addText(text);
        }
    }

    /** A list of given words (e.g. every word of a word-game grid), filled by setItems. */
    public SharedTextAdapter(Context context, Handler handler) {
        this(context, handler, null, null);
    }

    /** Starts an empty list. */
    public void prepare() {
        words.clear();
        paragraph.setLength(0);
        items = new ArrayList<>();
        notifyDataChanged();
    }

    /** Shows each row's delete button. */
    public void showDeleteButtons() {
        if (!isEditMode()) {
            toggleEditMode();
        }
    }

    /** Adds the words not shown yet, each with its meaning, in the order given. */
    public void setItems(List<String> list) {
        for (String word : list) {
            if (!contains(word)) {
                words.add(new FavoriteWord(word, meaningOf(word)));
            }
        }
        List<FavoriteWord> shown = new ArrayList<>(words);
        sort(shown);
        items = shown;
        notifyDataChanged();
    }

    public void setItemClickListener(View.OnClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void removeItem(int position) {
        deleteItem(position);
    }

    public WordItem2 addToFavorite(int position) {
        WordItem2 item = favoriteItemAt(position);
        notifyDataSetChanged();
        return item;
    }

    /** Null when the word was no favourite. */
    public WordItem2 removeFromFavorite(int position) {
        if (!AppUtils.isFavorite(getItem(position).getWord(), db)) {
            return null;
        }
        WordItem2 item = unfavoriteItemAt(position);
        notifyDataSetChanged();
        return item;
    }

    /** Splits the text into words and adds those not shown yet. */
    public void addText(String text) {
        if (paragraph.length() > 0) {
            paragraph.append("\n\n");
        }
        paragraph.append(text.trim());
        int minLength = Prefs.getInt(context, "k78", 0) + 1;
        Map<String, FavoriteWord> found = new LinkedHashMap<>();
        for (String token : text.split("[^\\p{L}\\p{M}']+")) {
            String word = token.replaceAll("^'+|'+$", "");
            if (word.length() < minLength || found.containsKey(word.toLowerCase())) {
                continue;
            }
            found.put(word.toLowerCase(), new FavoriteWord(word, meaningOf(word)));
        }
        for (FavoriteWord word : found.values()) {
            if (!contains(word.getWord())) {
                words.add(word);
            }
        }
        List<FavoriteWord> list = new ArrayList<>(words);
        sort(list);
        items = list;
        notifyDataChanged();
    }

    /** Every change of the list is reported to the page (its paste prompt follows it). */
    @Override
    public void notifyDataChanged() {
        super.notifyDataChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    private boolean contains(String word) {
        for (FavoriteWord item : words) {
            if (item.getWord().equalsIgnoreCase(word)) {
                return true;
            }
        }
        return false;
    }

    private String meaningOf(String word) {
        android.database.Cursor c = db.rawQuery("select meaning from EB where word = ? collate nocase limit 1",
                new String[]{word});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** All the text received, as paragraphs. */
    public String getParagraph() {
        return paragraph.toString();
    }

    @Override
    protected List<FavoriteWord> readItems() {
        List<FavoriteWord> list = new ArrayList<>();
        int minLength = Prefs.getInt(context, "k78", 0) + 1;
        for (FavoriteWord word : words) {
            if (word.getWord().length() >= minLength) {
                list.add(word);
            }
        }
        return list;
    }

    @Override
    protected void removeStored(FavoriteWord item) {
        words.remove(item);
        if (words.isEmpty()) {
            paragraph.setLength(0);
        }
    }

    /** Sorts: initial order, word asc/desc, length asc/desc. */
    @Override
    protected void sort(List<FavoriteWord> list) {
        final int index = sortIndex;
        if (index == 0) {
            return;
        }
        java.util.Collections.sort(list, new java.util.Comparator<FavoriteWord>() {
            @Override
            public int compare(FavoriteWord a, FavoriteWord b) {
                switch (index) {
                    case 1: return a.getWord().compareToIgnoreCase(b.getWord());
                    case 2: return b.getWord().compareToIgnoreCase(a.getWord());
                    case 3: return a.getWord().length() - b.getWord().length();
                    default: return b.getWord().length() - a.getWord().length();
                }
            }
        });
    }
}

/*
 * Reads the dictionary's words and meanings in the constructor and again on search or reset, sorts
 * them in memory and shows them below a count header. query builds the SQL, and sort and key order
 * by word or by meaning depending on englishMode. toggleLanguage re-sorts the held list in place.
 * findPosition and the first-letter arrays support jumping to a letter, while boundaries and
 * currentWord mark group ends and the highlighted word for onBindViewHolder. Because of the
 * header, data index i sits at adapter position i + 1.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.CacheCleaner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The A-Z word list of the word-list pages: the dictionary's words (only the special ones for the
 * special page), sorted by word (English mode) or by meaning. Position 0 is a header row with the
 * count; item i of the data is at adapter position i + 1, and its views carry the tag i.
 */
public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only position 0 has the HEADER type.
     */
    private static final int HEADER = 0, ITEM = 1;

    private final Context context;
    private final Settings2 db;
    private final boolean special;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;

    private List<WordItem2> items = new ArrayList<>();
    /**
     * Holds data indices, not adapter positions, of the rows that draw the boundary line. It is
     * cleared whenever the order changes, since the indices would then point at other words.
     */
    private final Set<Integer> boundaries = new HashSet<>();
    private boolean englishMode = true;
    private boolean filtered;
    private boolean loaded;
    private String currentWord;
    /**
     * The adapter position found by the last findPosition call, or -1 before any call.
     */
    private int targetPosition = -1;
    private RecyclerView recyclerView;

    public WordListAdapter(Context context, Settings2 db, boolean special, View.OnClickListener clickListener,
                           View.OnLongClickListener longClickListener) {
        this.context = context;
        this.db = db;
        this.special = special;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // The database query runs on the calling thread during construction, so loaded is already
        // true once the object exists.
        items = query(null);
        loaded = true;
    }

    /** The words of the list, filtered by a LIKE condition on a column when where is given. */
    private List<WordItem2> query(String where) {
        // Rows without a meaning are left out, which keeps key from returning null when sorting by
        // meaning.
        String sql = "select word, meaning from EB where meaning is not null";
        if (special) {
            sql += " and speciality='1'";
        }
        if (where != null) {
            // The where text is joined into the SQL as it stands rather than bound as a parameter,
            // so the caller's condition must already be valid SQL.
            sql += " and (" + where + ")";
        }
        List<WordItem2> list = new ArrayList<>();
        // group by word keeps one row per word. For a word stored more than once, the query does
        // not fix which meaning is returned.
        Cursor c = db.rawQuery(sql + " group by word", null);
        try {
            while (c.moveToNext()) {
                list.add(new WordItem2(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        sort(list);
        return list;
    }

    private void sort(List<WordItem2> list) {
        Collections.sort(list, new Comparator<WordItem2>() {
            @Override
            public int compare(WordItem2 a, WordItem2 b) {
                // The comparison ignores case, so "apple" and "Apple" sort together. The key
                // follows englishMode at the moment sort runs.
                return key(a).compareToIgnoreCase(key(b));
            }
        });
    }

    private String key(WordItem2 item) {
        return englishMode ? item.getWord() : item.getMeaning();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isEnglishMode() {
        return englishMode;
    }

    public void setEnglishMode(boolean englishMode) {
        if (this.englishMode != englishMode) {
            toggleLanguage();
        }
    }

    /** Switches between English (by word) and meaning order. */
    public void toggleLanguage() {
        // Re-sorts the current list instead of querying again, so a filtered search result stays
        // filtered.
        englishMode = !englishMode;
        sort(items);
        boundaries.clear();
        notifyDataSetChanged();
    }

    /** The first letters of the words, in order. */
    public String[] getEnglishCharacters() {
        return firstLetters(true);
    }

    /** The first letters of the meanings, in order. */
    public String[] getBanglaCharacters() {
        return firstLetters(false);
    }

    private String[] firstLetters(boolean english) {
        List<String> texts = new ArrayList<>();
        for (WordItem2 item : items) {
            String text = english ? item.getWord() : item.getMeaning();
            if (text != null && !text.isEmpty()) {
                // Keeps the uppercased first character of each non-empty text. Sorting and then
                // de-duplicating through LinkedHashSet gives each letter once, in order; for
                // example, "apple", "Ant", "bee" gives A, B.
                texts.add(text.substring(0, 1).toUpperCase());
            }
        }
        Collections.sort(texts);
        return new LinkedHashSet<>(texts).toArray(new String[0]);
    }

    public void clearHighlight() {
        currentWord = null;
        boundaries.clear();
        notifyDataSetChanged();
    }

    /** Marks the row that ends a letter group (a line under it). */
    public void setItemState(int index, boolean boundary) {
        if (boundary) {
            boundaries.add(index);
        } else {
            boundaries.remove(index);
        }
    }

    /** The data index of the first entry at or after the text in the list's order. */
    public int findPosition(String text) {
        int index = 0;
        // A linear scan using the same key and case-insensitive compare as sort, so it stops at
        // the first entry not below text. With ant, bee, cat and text "b", it stops at index 1.
        while (index < items.size() && key(items.get(index)).compareToIgnoreCase(text) < 0) {
            index++;
        }
        // A text past every entry lands on the last entry instead of past the end, and an empty
        // list gives 0.
        if (index >= items.size()) {
            index = Math.max(0, items.size() - 1);
        }
        // Stored as an adapter position, one more than the data index because of the header.
        targetPosition = index + 1;
        return index;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    public void setCurrentWord(String word) {
        currentWord = word;
    }

    /** Runs a count query and returns its number. */
    public int countByQuery(String sql) {
        // Runs the SQL as given and returns the first column of the first row, or 0 when there is
        // no row.
        Cursor c = db.rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Keeps only the words (or meanings) like the condition of a custom search. */
    public void search(String condition, boolean byWord) {
        String column = byWord ? "word" : "meaning";
        items = query(column + " like " + condition);
        filtered = true;
        notifyDataSetChanged();
    }

    /** All words again, read anew from the dictionary. */
    public void reset() {
        items = query(null);
        filtered = false;
        notifyDataSetChanged();
    }

    /** The word at an adapter position (position 0 is the header). */
    public WordItem2 getItem(int position) {
        // Position 0, the header, and positions past the end return null instead of throwing.
        if (position < 1 || position > items.size()) {
            return null;
        }
        return items.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == HEADER ? R.layout.item_word_list_header : R.layout.item_word_list;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType == ITEM) {
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);
        }
        // ViewHolder is abstract, hence the empty anonymous subclass. The row's views are looked
        // up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        // The header layout's root is used as the TextView and shows the size of the current list,
        // whether filtered or not.
        if (position == 0) {
            ((TextView) view).setText(context.getString(R.string.main_words, items.size()));
            return;
        }
        WordItem2 item = items.get(position - 1);
        view.setTag(position - 1);
        CacheCleaner settings = CacheCleaner.getInstance(context);
        TextView first = view.findViewById(R.id.tv_word);
        TextView second = view.findViewById(R.id.tv_meaning);
        // In meaning mode the two texts swap places, and their sizes and colours swap with them,
        // so the sort key is always the first text.
        first.setText(englishMode ? item.getWord() : item.getMeaning());
        second.setText(englishMode ? item.getMeaning() : item.getWord());
        first.setTextSize(TypedValue.COMPLEX_UNIT_SP, englishMode ? settings.englishTextSize : settings.nativeTextSize);
        second.setTextSize(TypedValue.COMPLEX_UNIT_SP, englishMode ? settings.nativeTextSize : settings.englishTextSize);
        first.setTextColor(englishMode ? settings.secondaryTextColor : settings.primaryTextColor);
        second.setTextColor(englishMode ? settings.primaryTextColor : settings.secondaryTextColor);
        // The word is compared case-insensitively, so every row whose word matches is highlighted.
        boolean current = currentWord != null && currentWord.equalsIgnoreCase(item.getWord());
        view.setBackgroundColor(current ? context.getResources().getColor(R.color.main_selected) : Color.TRANSPARENT);
        // boundaries holds data indices, hence position - 1.
        view.findViewById(R.id.item_boundary).setVisibility(boundaries.contains(position - 1) ? View.VISIBLE : View.GONE);
    }
}

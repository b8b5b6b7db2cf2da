package com.solrivo.android.main.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box's word suggestions. The list is filled from the database as the user types, so
 * the drop-down shows every word it holds (its filter keeps them all).
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    private final List<String> words;

    public SuggestionAdapter(Context context, int layout) {
        this(context, layout, new ArrayList<String>());
    }

    private SuggestionAdapter(Context context, int layout, List<String> words) {
        super(context, layout, words);
        this.words = words;
    }

    public void addWord(String word) {
        words.add(word);
    }

    public void setItems(List<String> items) {
        words.clear();
        words.addAll(items);
    }

    @Override
    public void clear() {
        words.clear();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = words;
                results.count = words.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}

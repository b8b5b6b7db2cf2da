/*
 * Keeps the favourite-words list in step with the database. Loading and display sit in
 * BaseWordAdapter; this class supplies the table name, the unmark step and case-insensitive
 * removal by word.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;

import java.util.List;

/** The favourite words (table wn_lwp_new). */
public class FavoritesAdapter extends BaseWordAdapter {

    public FavoritesAdapter(Context context, Handler handler, RecyclerView recyclerView) {
        super(context);
    }

    @Override
    protected List<FavoriteWord> readItems() {
        return readTable("wn_lwp_new", null, null);
    }

    @Override
    protected void removeStored(FavoriteWord item) {
        // Clears the favourite flag through AppUtils instead of deleting table rows here.
        AppUtils.setFavorite(item.getWord(), item.getMeaning(), false, db);
    }

    /** A word made favourite elsewhere: shown here at once. */
    public void addItem(FavoriteWord item) {
        // Removing first means that re-adding a word already listed, in any letter case, leaves
        // one entry, not two.
        removeItem(item);
        items.add(item);
        sort(items);
        notifyDataChanged();
    }

    /** A favourite taken off on this page leaves the list at once. */
    @Override
    public WordItem2 unfavoriteItemAt(int position) {
        WordItem2 item = super.unfavoriteItemAt(position);
        removeItem(item);
        return item;
    }

    public void removeItem(WordItem2 item) {
        // Walking backwards keeps the indices of unvisited entries valid as matches are removed.
        // Every entry with the same word, ignoring case, is removed.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getWord().equalsIgnoreCase(item.getWord())) {
                items.remove(i);
            }
        }
        notifyDataChanged();
    }
}

/*
 * Holds a sorted, time-filtered copy of word entries that subclasses supply through readItems and
 * remove through removeStored, and shows them in a RecyclerView under a header row that counts
 * them. reloadData reads and filters on the calling thread, sorts, then posts the list to the main
 * thread, where items is replaced and the empty view updated; sort and time settings take effect
 * only at the next reload. Row views carry their adapter position (entry index + 1) as a tag, and
 * the position-taking methods subtract 1 from it. Favourite state is read and written through
 * AppUtils against the hosting activity's database.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.DBhandlerActivityActivity;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.listener.ItemsCallback;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The list of a list page (favourites, history, word of the day, scanned words): words with their
 * meaning and time, sorted (getSortIndex) and filtered by a time range. Position 0 is a header
 * row; entry i is at adapter position i + 1, and its row and row buttons carry that position as
 * their tag: the row menu and buttons (getItem, favoriteItemAt, deleteItem, onItemClick) take
 * it, as setPosition does, while getTextAt and the fragment's scrollToPosition take the index i.
 */
public abstract class BaseWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final Settings2 db;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced as a whole on the main thread by reloadData; every method taking an adapter
     * position reads it at position - 1.
     */
    protected List<FavoriteWord> items = new ArrayList<>();
    /**
     * 0 sorts words A to Z, 1 Z to A (both ignoring case), 2 oldest first; any other value, the
     * default 3 included, sorts newest first.
     */
    protected int sortIndex = 3;
    /**
     * 0 keeps everything, 1 today, 2 yesterday, 3 to 7 the last 7, 30, 90, 180 or 365 days
     * counting today, 8 the from..to range; other values keep everything.
     */
    private int timeFilter;
    private long from, to;
    private boolean editMode;
    /**
     * Adapter position of the row marked as being read; -1 matches no row, and the header returns
     * from bind before selection is set.
     */
    private int position = -1;
    private View emptyView;
    private View.OnClickListener itemClickListener, clickListener;
    private View.OnLongClickListener itemLongClickListener, longClickListener;

    protected BaseWordAdapter(Context context) {
        this.context = context;
        // The context has to be a DBhandlerActivityActivity, or this cast throws; the database
        // belongs to it and this adapter never closes it.
        this.db = ((DBhandlerActivityActivity) context).getWordDatabase();
    }

    /** The entries of the list as stored, unsorted and unfiltered. */
    protected abstract List<FavoriteWord> readItems();

    /** Takes an entry out of where it is stored. */
    protected abstract void removeStored(FavoriteWord item);

    /** Reads a word table (word, b_meaning, ins_time) with an optional condition. */
    protected final List<FavoriteWord> readTable(String table, String where, String[] args) {
        List<FavoriteWord> list = new ArrayList<>();
        // Values for the where condition go in as bound ? arguments; the ascending ins_time order
        // is replaced by sort in reloadData.
        Cursor c = db.rawQuery("select word, b_meaning, ins_time from " + table
                + (where == null ? "" : " where " + where) + " order by ins_time", args);
        try {
            while (c.moveToNext()) {
                list.add(new FavoriteWord(c.getString(0), c.getString(1), c.getLong(2)));
            }
        } finally {
            // Closed in finally so a failing row read still releases the cursor.
            c.close();
        }
        return list;
    }

    /** Reads the entries (on the calling thread) and shows them (on the UI thread). */
    public void reloadData() {
        // Reading and filtering run on whatever thread calls this, so it can be a background
        // thread; items is only assigned inside the post.
        final List<FavoriteWord> list = filter(readItems());
        sort(list);
        // The swap and the notify happen on the main looper; when two reloads overlap, the one
        // whose post runs last wins.
        handler.post(new Runnable() {
            @Override
            public void run() {
                items = list;
                notifyDataChanged();
            }
        });
    }

    public void loadData() {
        reloadData();
    }

    public void refresh() {
        reloadData();
    }

    /**
     * The empty view shows only when there are no entries, although the header row is still
     * counted.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private List<FavoriteWord> filter(List<FavoriteWord> list) {
        long start = 0, end = Long.MAX_VALUE;
        // day is set to today's local midnight and then moved back for the ranges.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        switch (timeFilter) {
            case 1: start = day.getTimeInMillis(); break;
            // Yesterday runs from its midnight to today's midnight, both inclusive, so an entry at
            // exactly today's midnight counts here as well as under case 1.
            case 2: end = day.getTimeInMillis(); day.add(Calendar.DATE, -1); start = day.getTimeInMillis(); break;
            // Moving back 6 days from today's midnight gives 7 calendar days with today; at 15:00
            // on the 10th, start is midnight of the 4th.
            case 3: day.add(Calendar.DATE, -6); start = day.getTimeInMillis(); break;
            case 4: day.add(Calendar.DATE, -29); start = day.getTimeInMillis(); break;
            case 5: day.add(Calendar.DATE, -89); start = day.getTimeInMillis(); break;
            case 6: day.add(Calendar.DATE, -179); start = day.getTimeInMillis(); break;
            case 7: day.add(Calendar.DATE, -364); start = day.getTimeInMillis(); break;
            case 8: start = from; end = to; break;
            default: break;
        }
        List<FavoriteWord> kept = new ArrayList<>();
        for (FavoriteWord item : list) {
            // Both bounds are inclusive; cases 1 and 3 to 7 have no upper bound, so later times
            // are kept too.
            if (item.getTime() >= start && item.getTime() <= end) {
                kept.add(item);
            }
        }
        return kept;
    }

    protected void sort(List<FavoriteWord> list) {
        // The comparator reads this copy of the sort mode taken when sorting starts.
        final int index = sortIndex;
        Collections.sort(list, new Comparator<FavoriteWord>() {
            @Override
            public int compare(FavoriteWord a, FavoriteWord b) {
                switch (index) {
                    case 0: return a.getWord().compareToIgnoreCase(b.getWord());
                    case 1: return b.getWord().compareToIgnoreCase(a.getWord());
                    // Long.compare avoids the overflow that subtracting two times could give.
                    case 2: return Long.compare(a.getTime(), b.getTime());
                    default: return Long.compare(b.getTime(), a.getTime());
                }
            }
        });
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortMode(int index) {
        // Only records the mode; the list is re-sorted at the next reload.
        sortIndex = index;
    }

    public void setTimeFilter(int index) {
        timeFilter = index;
    }

    public void setTimeRange(long from, long to) {
        this.from = from;
        this.to = to;
        // Choosing a range also switches the filter to case 8.
        timeFilter = 8;
    }

    public int getDateRangeIndex() {
        return timeFilter;
    }

    /** The label of getModeLabels() the footer shows: the time range. */
    public int getModeIndex() {
        return timeFilter;
    }

    /** Rows of the list, the header included. */
    public int getEntryCount() {
        // One more than the entries, because of the header.
        return getItemCount();
    }

    public int getDataCount() {
        return items.size();
    }

    public int getWordCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return items.size();
    }

    public List<com.solrivo.android.main.model.Word> getItems() {
        // A new list, so changes to it leave the adapter's entries untouched.
        return new ArrayList<com.solrivo.android.main.model.Word>(items);
    }

    public WordItem2 getItem(int position) {
        // Takes the adapter position; passing the header's 0 reads index -1 and throws.
        return items.get(position - 1);
    }

    public WordItem2 favoriteItemAt(int position) {
        FavoriteWord item = items.get(position - 1);
        AppUtils.setFavorite(item.getWord(), item.getMeaning(), true, db);
        // Redrawing just this row is enough, since bind reads the favourite state again and swaps
        // the two stars.
        notifyItemChanged(position);
        return new FavoriteWord(item.getWord(), item.getMeaning());
    }

    public WordItem2 unfavoriteItemAt(int position) {
        FavoriteWord item = items.get(position - 1);
        AppUtils.setFavorite(item.getWord(), item.getMeaning(), false, db);
        notifyItemChanged(position);
        // Unlike favoriteItemAt, this returns the stored entry itself rather than a new one.
        return item;
    }

    /** A favourite change made elsewhere: this list only redraws its rows' stars. */
    public void setFavorite(WordItem2 item, boolean favorite) {
        // The arguments are not used: a full redraw rereads every row's favourite state.
        notifyDataSetChanged();
    }

    public void addAllToFavorites(final ItemsCallback callback) {
        changeAllFavorites(true, callback);
    }

    public void removeAllFromFavorites(final ItemsCallback callback) {
        changeAllFavorites(false, callback);
    }

    private void changeAllFavorites(final boolean favorite, final ItemsCallback callback) {
        // A snapshot, so a reload that replaces items while the thread runs does not change what
        // it walks through.
        final List<FavoriteWord> list = new ArrayList<>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<FavoriteWord> changed = new ArrayList<>();
                for (FavoriteWord item : list) {
                    // Only entries whose state differs are written and reported: with 3 entries of
                    // which one is already a favourite, adding all writes and reports 2, and a
                    // repeated word is written once.
                    if (AppUtils.isFavorite(item.getWord(), db) != favorite) {
                        AppUtils.setFavorite(item.getWord(), item.getMeaning(), favorite, db);
                        changed.add(item);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback always runs on the main thread with the changed entries
                        // only.
                        callback.onResult(changed);
                    }
                });
            }
        }).start();
    }

    public void deleteItem(int position) {
        // A full redraw follows because every later row's position tag and the header count shift
        // by one.
        FavoriteWord item = items.remove(position - 1);
        removeStored(item);
        notifyDataChanged();
    }

    public void clear() {
        // Every entry leaves storage before the list is emptied.
        for (FavoriteWord item : items) {
            removeStored(item);
        }
        items.clear();
        notifyDataChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Edit mode shows the delete button of each row. */
    public void toggleEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    /** The text read aloud for an entry: the word and its meaning. */
    public String getTextAt(int index) {
        // Takes the entry index, not the adapter position; an index outside the list gives null.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        FavoriteWord item = items.get(index);
        // A missing meaning leaves just the word and ". ".
        return item.getWord() + ". " + (item.getMeaning() == null ? "" : item.getMeaning());
    }

    /** Marks the row being read aloud. */
    public void setPosition(int position) {
        // Takes an adapter position, compared with each row's position in onBindViewHolder.
        this.position = position;
        notifyDataSetChanged();
    }

    /** A tapped row opens its word on the home page. */
    public void onItemClick(int position) {
        // Positions outside 1..size, or a context that is not a DictionaryActivity, are ignored.
        if (position >= 1 && position <= items.size() && context instanceof DictionaryActivity) {
            ((DictionaryActivity) context).openSearchedWord(items.get(position - 1));
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        // The view must not be null; it is shown or hidden at once from the current entries.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The list this adapter fills. */
    public void a(RecyclerView recyclerView) {
        // Setting the same adapter again would make the RecyclerView drop and rebind all its
        // views, so it is only set when different.
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, type 1 an entry row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header layout has to be a TextView itself, because onBindViewHolder casts the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                viewType == 0 ? R.layout.item_word_list_header : R.layout.item_list_word, parent, false);
        if (viewType == 1) {
            // Listeners are attached only when a row view is created, so a listener set later
            // reaches only rows created after it.
            view.setOnClickListener(itemClickListener);
            view.setOnLongClickListener(itemLongClickListener);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        View view = holder.itemView;
        if (adapterPosition == 0) {
            ((TextView) view).setText(context.getString(R.string.main_words, items.size()));
            return;
        }
        int index = adapterPosition - 1;
        FavoriteWord item = items.get(index);
        // The row's listeners read this tag to learn which adapter position was tapped.
        view.setTag(adapterPosition);
        ((TextView) view.findViewById(R.id.tv_word)).setText(item.getWord());
        ((TextView) view.findViewById(R.id.tv_meaning)).setText(item.getMeaning());
        ((TextView) view.findViewById(R.id.tv_time)).setText(
                DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(item.getTime())));
        view.setSelected(adapterPosition == position);
        for (int id : new int[]{R.id.iv_add_favorite, R.id.iv_remove_favorite, R.id.iv_delete}) {
            // All three buttons carry the same adapter position, for getItem, favoriteItemAt,
            // unfavoriteItemAt and deleteItem.
            view.findViewById(id).setTag(adapterPosition);
        }
        // Read fresh on every bind, which is why redraw calls are enough to swap the stars after a
        // change.
        boolean favorite = AppUtils.isFavorite(item.getWord(), db);
        view.findViewById(R.id.iv_add_favorite).setVisibility(favorite ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.iv_remove_favorite).setVisibility(favorite ? View.VISIBLE : View.GONE);
        // The delete button shows only in edit mode, toggled by toggleEditMode.
        view.findViewById(R.id.iv_delete).setVisibility(editMode ? View.VISIBLE : View.GONE);
    }
}

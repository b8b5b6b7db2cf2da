/*
 * Shows the quotes table as an expandable list whose groups depend on the sort mode. loadGroups
 * computes only the group keys and sizes and leaves each group's quote list null. loadGroup reads
 * one group's quotes, and until then getChildrenCount reports 0. setSortMode and loadAllExpanded
 * are built on these two methods, and setFavorite writes a quote's flag to the database and
 * redraws.
 */
package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.DBhandlerActivityActivity;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.Quote;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The quotes table in groups: sort mode 0 by first letter, 1 by sequence (blocks of
 * {@link #SEQUENCE_BLOCK} in insertion order), 2 by author, 3 favourite quotes by author. A group's
 * quotes are read when the group is first opened (loadGroup, worker-safe).
 */
public class QuotesAdapter extends BaseExpandableListAdapter {

    /**
     * The group size in sort mode 1. loadGroup's offset also uses it, so group labels and the rows
     * read always agree.
     */
    static final int SEQUENCE_BLOCK = 20;
    private static final String COLUMNS = "select quote, author, favorite from quotes where ";

    private final Activity activity;
    private final Settings2 database;
    private final LayoutInflater inflater;
    private int sortMode;
    private List<String> groupKeys = new ArrayList<>();
    private List<Integer> groupSizes = new ArrayList<>();
    /**
     * Holds one entry per group, null until that group is loaded. It is volatile so that a list
     * assigned on one thread is visible to another.
     */
    private volatile List<List<Quote>> children = new ArrayList<>();

    public QuotesAdapter(DBhandlerActivityActivity activity, int sortMode) {
        this.activity = activity;
        this.database = activity.getWordDatabase();
        this.inflater = activity.getLayoutInflater();
        this.sortMode = sortMode;
        loadGroups();
    }

    public int getSortMode() {
        return sortMode;
    }

    /** Regroups the quotes for the mode; groups that were open (same key) are read again. */
    public void setSortMode(int sortMode) {
        // Keys are collected before regrouping because positions change with the mode, so matching
        // keys, not positions, decide which groups are read again. For example, going from mode 2
        // to mode 3, an open author group is read again with only its favourite quotes.
        Set<String> loadedKeys = new HashSet<>();
        for (int i = 0; i < groupKeys.size(); i++) {
            if (children.get(i) != null) {
                loadedKeys.add(groupKeys.get(i));
            }
        }
        this.sortMode = sortMode;
        loadGroups();
        for (int i = 0; i < groupKeys.size(); i++) {
            if (loadedKeys.contains(groupKeys.get(i))) {
                loadGroup(i);
            }
        }
        notifyDataSetChanged();
    }

    private String keyColumn() {
        // Mode 0 groups by the upper-cased first character. Modes 2 and 3 group by author, with a
        // null author folded into '' so all such quotes form one group.
        return sortMode == 0 ? "upper(substr(quote, 1, 1))" : "ifnull(author, '')";
    }

    private String filter() {
        // "1" is always true, so every row passes in every mode except 3.
        return sortMode == 3 ? "favorite = 1" : "1";
    }

    private void loadGroups() {
        List<String> keys = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        if (sortMode == 1) {
            Cursor cursor = database.rawQuery("select count(*) from quotes", null);
            int total = cursor.moveToFirst() ? cursor.getInt(0) : 0;
            cursor.close();
            // For example, 45 quotes give the keys "1 - 20", "21 - 40" and "41 - 45" with sizes
            // 20, 20 and 5; 0 quotes give no groups.
            for (int start = 0; start < total; start += SEQUENCE_BLOCK) {
                keys.add((start + 1) + " - " + Math.min(total, start + SEQUENCE_BLOCK));
                sizes.add(Math.min(SEQUENCE_BLOCK, total - start));
            }
        } else {
            // loadGroup compares against the same keyColumn expression, so each stored key selects
            // exactly its own group's quotes.
            Cursor cursor = database.rawQuery("select " + keyColumn() + " as g, count(*) from quotes where "
                    + filter() + " group by g order by g collate nocase", null);
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
                sizes.add(cursor.getInt(1));
            }
            cursor.close();
        }
        // The lists are filled locally and assigned only when complete, with every group starting
        // unloaded.
        List<List<Quote>> empty = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            empty.add(null);
        }
        groupKeys = keys;
        groupSizes = sizes;
        children = empty;
    }

    public boolean isGroupLoaded(int groupPosition) {
        return children.get(groupPosition) != null;
    }

    public void loadGroup(int groupPosition) {
        Cursor cursor;
        if (sortMode == 1) {
            // Group n reads SEQUENCE_BLOCK rows from offset n*SEQUENCE_BLOCK in _id order; for
            // example, group 2 starts at offset 40 and reads quotes 41 to 60.
            cursor = database.rawQuery(COLUMNS + "1 order by _id limit " + SEQUENCE_BLOCK + " offset ?",
                    new String[]{String.valueOf(groupPosition * SEQUENCE_BLOCK)});
        } else {
            cursor = database.rawQuery(COLUMNS + filter() + " and " + keyColumn()
                    + " = ? order by quote collate nocase", new String[]{groupKeys.get(groupPosition)});
        }
        List<Quote> quotes = new ArrayList<>();
        while (cursor.moveToNext()) {
            quotes.add(new Quote(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        // Filling the null slot makes isGroupLoaded return true and getChildrenCount return the
        // group's size.
        children.set(groupPosition, quotes);
    }

    /** Reads every group, then opens them all on the UI thread. */
    public void loadAllExpanded() {
        // Groups already read are skipped. The reads run on the calling thread, while the view
        // work is posted to the UI thread below.
        for (int i = 0; i < getGroupCount(); i++) {
            if (!isGroupLoaded(i)) {
                loadGroup(i);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                // The activity's layout must contain this expandable list.
                ExpandableListView list = activity.findViewById(R.id.list_song_expandable);
                for (int i = 0; i < getGroupCount(); i++) {
                    list.expandGroup(i);
                }
            }
        });
    }

    public Quote getItem(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    /** The quote and its author, as shared, copied and read aloud. */
    public String getItemText(int groupPosition, int childPosition) {
        Quote quote = getItem(groupPosition, childPosition);
        // A blank line and an indent separate the quote from its author.
        return quote.getQuote() + "\n\n    " + quote.getAuthor();
    }

    public void setFavorite(int groupPosition, int childPosition, int favorite) {
        Quote quote = getItem(groupPosition, childPosition);
        ContentValues values = new ContentValues();
        values.put("favorite", favorite);
        // Rows are matched by quote text, so every row with the same text gets the flag. The
        // in-memory quote is then updated to match without reading it again.
        database.getWritableDatabase().update("quotes", values, "quote = ?", new String[]{quote.getQuote()});
        quote.setStatus(favorite);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Quote> quotes = children.get(groupPosition);
        // An unloaded group reports no children, so opening it before loadGroup shows it empty.
        return quotes == null ? 0 : quotes.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are positions, which change when the groups are rebuilt; hasStableIds returns
        // false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_quote_group, parent, false));
        String key = groupKeys.get(groupPosition);
        // An empty key, from quotes without an author, shows as "?". The count comes from
        // groupSizes, so it is correct even before the group's quotes are read.
        view.setText((key.isEmpty() ? "?" : key) + " (" + groupSizes.get(groupPosition) + ")");
        // The tag holds the group position as a string.
        view.setTag(String.valueOf(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.item_quote_child, parent, false);
        // Only reached for loaded groups, since an unloaded group reports no children. A star
        // before the author marks a favourite.
        Quote quote = getItem(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.quote_text)).setText(quote.getQuote());
        ((TextView) view.findViewById(R.id.quote_author)).setText(
                (quote.getFavorite() == 1 ? "\u2605 " : "") + quote.getAuthor());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

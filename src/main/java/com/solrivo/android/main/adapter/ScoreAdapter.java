/*
 * Lists a game's score rows with the players' names and highlights one row by id. loadData reads
 * and formats every row of the named table through a join with users, replaces the list and
 * redraws. getItems exposes that same list, and refresh redraws after outside changes.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.ScoreEntry;
import com.solrivo.android.main.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rows of a game's score table with the players' names; the row whose id is highlightedId
 * stands out.
 */
public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.Holder> {
    private final Context context;
    /**
     * Compared with each row's _id; a value that matches no row leaves every row plain.
     */
    private final long highlightedId;
    private final List<ScoreEntry> items = new ArrayList<ScoreEntry>();

    public ScoreAdapter(Context context, long highlightedId, String table) {
        this.context = context;
        this.highlightedId = highlightedId;
    }

    /**
     * Reads the table's rows in the given order (an ORDER BY clause of its columns). The
     * duration (seconds) becomes "mm:ss".
     */
    public void loadData(String table, String orderBy) {
        items.clear();
        Settings2 db = AppUtils.getDatabase(context);
        Cursor c = null;
        try {
            // The left join keeps scores whose user is missing, and COALESCE turns the absent name
            // into ''. The table name and the order clause are put into the SQL exactly as given.
            c = db.rawQuery("SELECT s._id, COALESCE(u.name, ''), s.score, s.time, s.duration FROM " + table
                    + " s LEFT JOIN users u ON u._id = s.user_id ORDER BY " + orderBy, null);
            while (c.moveToNext()) {
                // An empty, null or non-numeric duration fails to parse and stays 0, which shows
                // as "00:00".
                int seconds = 0;
                try {
                    seconds = Integer.parseInt(c.getString(4).trim());
                } catch (Exception ignored) {
                }
                // The seconds become minutes and seconds; for example, 125 gives "02:05".
                items.add(new ScoreEntry(c.getLong(0), c.getString(1), c.getInt(2), c.getLong(3),
                        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)));
            }
        } finally {
            if (c != null)
                c.close();
            // Both the cursor and the database handle from AppUtils are closed after each load.
            db.close();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so call refresh after changing it.
     */
    public List<ScoreEntry> getItems() {
        return items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.score_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ScoreEntry entry = items.get(position);
        holder.name.setText(entry.getName());
        // The timestamp is shown as a date and time, followed by the duration text.
        holder.details.setText(DateFormat.format("yyyy-MM-dd HH:mm", entry.getTime()) + "   " + entry.duration);
        holder.points.setText(String.valueOf(entry.getPoints()));
        boolean highlighted = entry.getId() == highlightedId;
        holder.itemView.setBackgroundColor(highlighted ? ContextCompat.getColor(context, R.color.wordmatch_highlight) : Color.TRANSPARENT);
        // Highlighted rows get black text. Other rows get back the colours saved when the holder
        // was created, so a recycled row loses an old highlight.
        for (TextView text : new TextView[]{holder.name, holder.details, holder.points})
            text.setTextColor(highlighted ? ColorStateList.valueOf(Color.BLACK) : holder.textColors);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final TextView points;
        final ColorStateList textColors;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.score_name);
            details = view.findViewById(R.id.score_details);
            points = view.findViewById(R.id.score_points);
            // Saved once from the layout, before any bind changes the colours.
            textColors = name.getTextColors();
        }
    }
}

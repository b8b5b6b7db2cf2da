/*
 * Shows word-book categories as coloured tiles and lets the user reorder them by dragging. The
 * constructor counts each category's words once from the database into a map keyed by category
 * name. onBindViewHolder reads that map and uses 0 for a name it lacks. A long press hands the
 * tile's view and item to ItemMoveListener.startItemDrag. After that the DragHandler calls
 * moveItem for each step and onDragEnded at the end, and each call is passed on to the same
 * listener.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.drag.DragHandler;
import com.solrivo.android.main.model.WordItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Word-book category tiles (name, Bangla name, word count, colour, icon). A tap calls the host's
 * onCategoryClick (XML onClick); a long press starts a drag through the ItemMoveListener, and the
 * DragHandler moves tiles one step at a time through moveItem.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> implements DragHandler.Reorderable {

    /**
     * Implemented by the host, which receives each step of a move and the start and end of a drag.
     */
    public interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);

        void startItemDrag(View view, WordItem item);

        void onItemDragEnded();
    }

    /**
     * Kept as passed in rather than copied, so moveItem reorders the caller's own list in place
     * and the caller sees the new order.
     */
    private final List<WordItem> items;
    private final Context context;
    private final ItemMoveListener listener;
    /** Words of each category, by the category's name. */
    private final Map<String, Integer> wordCounts = new HashMap<>();

    public CategoryAdapter(List<WordItem> items, Context context, Settings2 database, ItemMoveListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // The left join keeps categories with no words: count(e._id) counts only matched rows, so
        // such a category gets 0 instead of being dropped. Rows are grouped by serial but keyed by
        // word, so two categories with the same word share one map entry and the later row wins.
        Cursor cursor = database.rawQuery("select c.word, count(e._id) from Category c left join EB e"
                + " on e.category = c.serial group by c.serial", null);
        while (cursor.moveToNext()) {
            wordCounts.put(cursor.getString(0), cursor.getInt(1));
        }
        cursor.close();
    }

    public WordItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final WordItem item = items.get(position);
        holder.itemView.setBackgroundColor(context.getResources().getColor(item.getColorRes()));
        holder.icon.setImageResource(item.getIconRes());
        holder.word.setText(item.getWord());
        holder.meaning.setText(item.getMeaning());
        // A name missing from the map, such as a category added after construction, shows as 0
        // words.
        Integer count = wordCounts.get(item.getWord());
        holder.count.setText(context.getString(R.string.category_word_count, count == null ? 0 : count));
        // Set on every bind, so a recycled view always drags the item now bound to it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.startItemDrag(v, item);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object item) {
        return items.indexOf(item);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // A swap equals a remove-and-insert only for neighbouring positions, which holds because
        // moves come one step at a time: [A,B,C,D] moved 2→3 becomes [A,B,D,C].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        listener.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onDragEnded() {
        listener.onItemDragEnded();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView word;
        final TextView meaning;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_icon);
            word = itemView.findViewById(R.id.category_word);
            meaning = itemView.findViewById(R.id.category_meaning);
            count = itemView.findViewById(R.id.category_count);
        }
    }
}

/*
 * Shows three fixed sample rows, one for each word-row style, each previewing how a word and its
 * meaning would look in that style. onBindViewHolder works out the title and which text views show
 * from the position alone. A tap passes the row view, tagged with its index, to the listener given
 * through setOnItemClickListener.
 */
package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;

/**
 * The list-row styles to choose from, each shown as a sample row; a tap hands the row to the
 * click listener with its index as the tag.
 */
public class SettingListItemAdapter extends RecyclerView.Adapter<SettingListItemAdapter.Holder> {

    /**
     * The array's order is the style index. Its length sets the row count, and indices 0 and 1 are
     * tested directly in onBindViewHolder, so reordering or inserting here changes which preview
     * each row gets.
     */
    static final String[] STYLES = {"Word and meaning in one line", "Word above its meaning", "Word only"};

    private final Activity activity;
    private View.OnClickListener clickListener;

    public SettingListItemAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_setting_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.title.setText("Item " + (position + 1) + ": " + STYLES[position]);
        // Only style 0 joins word and meaning in one text. Style 1 shows the meaning in its own
        // view below, and style 2 shows the word alone.
        holder.word.setText(position == 0 ? "abandon - ত্যাগ করা" : "abandon");
        holder.meaning.setText("ত্যাগ করা");
        holder.meaning.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setTag(position);
        // The listener is read at bind time, so a listener set later reaches only rows that are
        // bound again.
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return STYLES.length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView word;
        final TextView meaning;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_title);
            word = itemView.findViewById(R.id.item_word);
            meaning = itemView.findViewById(R.id.item_meaning);
        }
    }
}

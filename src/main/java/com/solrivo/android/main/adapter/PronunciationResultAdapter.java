/*
 * Lists the recognition candidates of one round, each row showing the heard text and its cost.
 * setItems swaps in a whole new list and redraws.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.model.WordItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recognizer's candidates of one round: the heard text and the points it cost.
 */
public class PronunciationResultAdapter extends RecyclerView.Adapter<PronunciationResultAdapter.Holder> {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so the list shows no rows before the first setItems call.
     */
    private List<WordItem2> items = new ArrayList<>();

    public PronunciationResultAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<WordItem2> items) {
        // The given list is kept by reference, not copied, so later changes to it show only after
        // another notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.prontest_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WordItem2 item = items.get(position);
        holder.word.setText(item.getWord());
        // The cost text is carried in the item's meaning field.
        holder.cost.setText(item.getMeaning());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView word;
        final TextView cost;

        Holder(View view) {
            super(view);
            word = view.findViewById(R.id.result_word);
            cost = view.findViewById(R.id.result_cost);
        }
    }
}

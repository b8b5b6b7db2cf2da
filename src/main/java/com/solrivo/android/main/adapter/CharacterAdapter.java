/*
 * Shows an array of letters, one per row, in a layout the caller chooses, whose root must be a
 * TextView. Taps are forwarded to a listener that may be set or replaced at any time.
 */
package com.solrivo.android.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** The letter index of a word list: one tappable letter a row (the item layout's root is a TextView). */
public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final String[] characters;
    private final int itemLayout;
    private View.OnClickListener listener;

    public CharacterAdapter(Context context, String[] characters, int itemLayout) {
        this.context = context;
        this.characters = characters;
        this.itemLayout = itemLayout;
    }

    /** The listener gets the tapped letter's TextView. */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return characters.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        // The wrapper reads the listener field at tap time, so a listener set after the views
        // exist still gets taps. Taps made while no listener is set are ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Casting itemView to TextView throws ClassCastException if the item layout's root is any
     * other kind of view.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(characters[position]);
    }
}

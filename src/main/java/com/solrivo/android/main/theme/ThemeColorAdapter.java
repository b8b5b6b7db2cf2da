/*
 * Shows one item per colour resource id in colorRes and paints each item's swatch with that
 * colour. Every bound item gets the same click listener, and the listener reads the item's tag to
 * learn which colour was picked. The listener must be set before the items are bound; items bound
 * earlier keep the old one.
 */
package com.solrivo.android.main.theme;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;

/**
 * Horizontal strip of colour swatches; a tap hands the swatch to the click listener with its
 * index as the view's tag.
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.Holder> {

    private final Activity activity;
    private final int[] colorRes;
    private View.OnClickListener clickListener;

    public ThemeColorAdapter(Activity activity, int[] colorRes) {
        this.activity = activity;
        this.colorRes = colorRes;
    }

    public void setOnColorClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_theme_color, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The resource id is resolved to a colour on every bind.
        holder.swatch.setBackgroundColor(activity.getResources().getColor(colorRes[position]));
        // The tag is the position as an Integer. It is set on every bind because recycled views
        // come back for other positions.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return colorRes.length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View itemView) {
            super(itemView);
            // The swatch is looked up once per holder, not on every bind.
            swatch = itemView.findViewById(R.id.color_swatch);
        }
    }
}

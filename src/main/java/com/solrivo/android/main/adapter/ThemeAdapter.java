/*
 * Builds a grid of miniature screen previews, four per theme, from a theme list and a status-bar
 * height given at construction. onBindViewHolder splits the position into a theme and a layout
 * index, then paints a status strip, title bar, search bar and tab label in that theme's colours.
 * A tap hands the row view, tagged with its position, to the listener from
 * setOnThemeClickListener, which can recover theme and layout with the same division.
 */
package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.theme.ThemeColor;

import java.util.List;

/**
 * Previews of every theme in its four layouts (adaptive or fixed search bar, textual or iconic
 * tabs). Item i shows theme i / 4 in layout i % 4, and carries i as its tag.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.Holder> {

    private final Activity activity;
    private final List<ThemeColor> themes;
    private final int statusBarHeight;
    private View.OnClickListener clickListener;

    public ThemeAdapter(Activity activity, List<ThemeColor> themes, int statusBarHeight) {
        this.activity = activity;
        this.themes = themes;
        this.statusBarHeight = statusBarHeight;
    }

    public void setOnThemeClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ThemeColor theme = themes.get(position / 4);
        int layout = position % 4;
        // Layout 0 is adaptive search with textual tabs, 1 adaptive with iconic, 2 fixed with
        // textual, and 3 fixed with iconic. For example, position 7 gives theme 1 and layout 3,
        // which means fixed search and iconic tabs.
        boolean fixedSearch = layout >= 2;
        boolean iconicTabs = layout % 2 == 1;

        // The strip is a third of the real status-bar height but at least 4 pixels: a height of 60
        // gives 20, and a height of 9 gives 4.
        holder.status.getLayoutParams().height = Math.max(statusBarHeight / 3, 4);
        holder.status.setBackgroundColor(theme.getTitleBarColor());
        holder.title.setText(theme.getName());
        holder.title.setBackgroundColor(theme.getPrimaryColor());
        holder.search.setText(fixedSearch ? "Fixed search" : "Adaptive Search");
        // Fixed search swaps the colours: a primary background with white text, against a white
        // background with primary text for adaptive search.
        holder.search.setBackgroundColor(fixedSearch ? theme.getPrimaryColor() : Color.WHITE);
        holder.search.setTextColor(fixedSearch ? Color.WHITE : theme.getPrimaryColor());
        holder.tabs.setText(iconicTabs ? "Iconic Tab" : "Textual Tab");
        holder.tabs.setTextColor(theme.getSecondaryColor());
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // Four previews per theme; an empty theme list gives no rows at all.
        return themes.size() * 4;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final View status;
        final TextView title;
        final TextView search;
        final TextView tabs;

        Holder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.theme_status);
            title = itemView.findViewById(R.id.theme_title);
            search = itemView.findViewById(R.id.theme_search);
            tabs = itemView.findViewById(R.id.theme_tabs);
        }
    }
}

package com.solrivo.android.main.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * A list of words (e.g. every word of a finished word-game grid). A row's word is tapped to
 * show or hide its meaning; its buttons delete the row and add it to or remove it from the
 * favourites (table wn_lwp_new); each button's tag is the row's position.
 */
public class SharedTextAdapter extends RecyclerView.Adapter<SharedTextAdapter.Holder> {
    private final Context context;
    private final Handler handler;
    private final List<String> words = new ArrayList<String>();
    private final List<String> meanings = new ArrayList<String>();
    private final HashSet<String> favorites = new HashSet<String>();
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;
    private Settings2 db;

    public SharedTextAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Gets the row inflater. */
    public void prepare() {
        inflater = LayoutInflater.from(context);
    }

    /** Opens the database and reads which words are favourites. */
    public void configure() {
        db = AppUtils.getDatabase(context);
        favorites.clear();
        Cursor c = db.rawQuery("select word from wn_lwp_new", null);
        try {
            while (c.moveToNext())
                favorites.add(c.getString(0).toLowerCase(Locale.US));
        } finally {
            c.close();
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<String> items) {
        for (String word : items) {
            words.add(word);
            meanings.add(null);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        words.clear();
        meanings.clear();
        notifyDataSetChanged();
    }

    /** Shows the meaning of the row's word under it, or hides it when shown. */
    public void onItemClick(int position) {
        if (meanings.get(position) != null) {
            meanings.set(position, null);
        } else {
            String meaning = AppUtils.lookupMeaning(words.get(position), db);
            meanings.set(position, meaning == null ? "No meaning found" : meaning);
        }
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        words.remove(position);
        meanings.remove(position);
        notifyDataSetChanged();
    }

    public WordItem2 addToFavorite(int position) {
        WordItem2 item = itemAt(position);
        if (favorites.add(item.getWord().toLowerCase(Locale.US))) {
            ContentValues values = new ContentValues();
            values.put("word", item.getWord());
            values.put("b_meaning", item.getMeaning());
            values.put("ins_time", System.currentTimeMillis());
            db.getWritableDatabase().insert("wn_lwp_new", null, values);
        }
        notifyItemChanged(position);
        return item;
    }

    /** Returns null when the word was no favourite. */
    public WordItem2 removeFromFavorite(int position) {
        WordItem2 item = itemAt(position);
        if (!favorites.remove(item.getWord().toLowerCase(Locale.US)))
            return null;
        db.getWritableDatabase().delete("wn_lwp_new", "word = ? collate nocase", new String[]{item.getWord()});
        notifyItemChanged(position);
        return item;
    }

    private WordItem2 itemAt(int position) {
        String word = words.get(position).toLowerCase(Locale.US);
        String meaning = null;
        Cursor c = db.rawQuery("select meaning from EB where word = ? collate nocase limit 1", new String[]{word});
        try {
            if (c.moveToFirst())
                meaning = c.getString(0);
        } finally {
            c.close();
        }
        return new WordItem2(word, meaning);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = inflater != null ? inflater : LayoutInflater.from(parent.getContext());
        return new Holder(from.inflate(R.layout.shared_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String word = words.get(position);
        String meaning = meanings.get(position);
        boolean favorite = favorites.contains(word.toLowerCase(Locale.US));
        holder.word.setText(word);
        holder.meaning.setText(meaning);
        holder.meaning.setVisibility(meaning == null ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        holder.delete.setTag(position);
        holder.addFavorite.setTag(position);
        holder.removeFavorite.setTag(position);
        holder.addFavorite.setVisibility(favorite ? View.GONE : View.VISIBLE);
        holder.removeFavorite.setVisibility(favorite ? View.VISIBLE : View.GONE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView word;
        final TextView meaning;
        final View delete;
        final View addFavorite;
        final View removeFavorite;

        Holder(View view) {
            super(view);
            word = (TextView) view.findViewById(R.id.shared_word);
            meaning = (TextView) view.findViewById(R.id.shared_meaning);
            delete = view.findViewById(R.id.shared_delete);
            addFavorite = view.findViewById(R.id.shared_add_favorite);
            removeFavorite = view.findViewById(R.id.shared_remove_favorite);
        }
    }
}

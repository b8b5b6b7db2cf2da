package com.solrivo.android.main.adapter;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.FavoriteWord;

import java.util.List;

/** The words of the day shown so far (table wn_word_of_day). */
public class WordOfDayAdapter extends BaseWordAdapter {

    public WordOfDayAdapter(Context context, Handler handler, RecyclerView recyclerView) {
        super(context);
    }

    @Override
    protected List<FavoriteWord> readItems() {
        return readTable("wn_word_of_day", null, null);
    }

    @Override
    protected void removeStored(FavoriteWord item) {
        db.getWritableDatabase().delete("wn_word_of_day", "word = ? and ins_time = ?",
                new String[]{item.getWord(), String.valueOf(item.getTime())});
    }

    /** A new word of the day, shown at once (it was logged when it was picked). */
    public void updateWord(FavoriteWord item) {
        if (item == null || item.getWord() == null) {
            return;
        }
        log(db, item);
        reloadData();
    }

    /**
     * Logs a word of the day in its table, whether or not the log page exists. A word of the day
     * shown again (same word, same time) is logged once.
     */
    public static void log(Settings2 db, FavoriteWord item) {
        android.database.Cursor c = db.rawQuery("select 1 from wn_word_of_day where word = ? and ins_time = ?",
                new String[]{item.getWord(), String.valueOf(item.getTime())});
        try {
            if (c.moveToFirst()) {
                return;
            }
        } finally {
            c.close();
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("word", item.getWord());
        values.put("b_meaning", item.getMeaning());
        values.put("ins_time", item.getTime());
        db.getWritableDatabase().insert("wn_word_of_day", null, values);
    }
}

package com.solrivo.android.main.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.android.main.model.FavoriteWord;

import java.util.ArrayList;
import java.util.List;

/** The words searched (table wn_history_new), all or those of one session. */
public class HistoryAdapter extends BaseWordAdapter {

    private final List<Long> sessionIds = new ArrayList<>();
    private final List<String> sessionTitles = new ArrayList<>();
    /** The chosen entry of getSessionTitles(): 0 = all sessions. */
    private int selectedSession;

    public HistoryAdapter(Context context, Handler handler, RecyclerView recyclerView) {
        super(context);
    }

    @Override
    protected List<FavoriteWord> readItems() {
        if (selectedSession <= 0 || selectedSession > sessionIds.size()) {
            return readTable("wn_history_new", null, null);
        }
        return readTable("wn_history_new", "session = ?", new String[]{String.valueOf(sessionIds.get(selectedSession - 1))});
    }

    @Override
    protected void removeStored(FavoriteWord item) {
        db.getWritableDatabase().delete("wn_history_new", "word = ? and ins_time = ?",
                new String[]{item.getWord(), String.valueOf(item.getTime())});
    }

    /** "All" and the sessions' titles. */
    public CharSequence[] getSessionTitles() {
        sessionIds.clear();
        sessionTitles.clear();
        sessionTitles.add("All");
        Cursor c = db.rawQuery("select _id, title from bsession order by _id", null);
        try {
            while (c.moveToNext()) {
                sessionIds.add(c.getLong(0));
                sessionTitles.add(c.getString(1));
            }
        } finally {
            c.close();
        }
        return sessionTitles.toArray(new CharSequence[0]);
    }

    /** The shown session's index among the sessions, -1 for all. */
    public int getSessionIndex() {
        return selectedSession - 1;
    }

    /** Shows the history of entry i of getSessionTitles() (0 = all). */
    public void selectSession(int index) {
        selectedSession = index;
        reloadData();
    }
}

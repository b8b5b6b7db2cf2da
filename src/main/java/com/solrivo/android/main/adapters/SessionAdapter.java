package com.solrivo.android.main.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.listeners.DataChangeListener;
import com.solrivo.android.main.utility.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions of table bsession, oldest first, with the active one (pref "a7") checked. Each row's
 * radio (onRadioClick) and delete button (onDelClick) carry the row position as tag; the
 * activity's handlers act on them. The listener hears of every change.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.Holder> {

    /** A row of bsession. */
    public static final class Session {
        private final long id;
        private final String title;

        Session(long id, String title) {
            this.id = id;
            this.title = title;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final CompoundButton radio;
        final TextView title;
        final View delete;

        Holder(View view) {
            super(view);
            radio = view.findViewById(R.id.radio);
            title = view.findViewById(R.id.title);
            delete = view.findViewById(R.id.delete);
        }
    }

    private final Context context;
    private final Settings2 db;
    private final DataChangeListener listener;
    private final List<Session> sessions = new ArrayList<>();
    private long activeSessionId = -1;

    public SessionAdapter(Context context, Settings2 db, DataChangeListener listener) {
        this.context = context;
        this.db = db;
        this.listener = listener;
    }

    /** Reads all sessions and the active one again. */
    public void reloadSessions() {
        sessions.clear();
        Cursor c = db.rawQuery("select _id, title from bsession order by _id");
        try {
            while (c.moveToNext())
                sessions.add(new Session(c.getLong(0), c.getString(1)));
        } finally {
            c.close();
        }
        activeSessionId = Prefs.getLong(context, "a7", -1L);
        changed();
    }

    /** Appends the session with this id, read from the table; the active one is read from "a7". */
    public void addSession(long id) {
        Cursor c = db.rawQuery("select title from bsession where _id = ?", new String[]{String.valueOf(id)});
        try {
            if (c.moveToFirst())
                sessions.add(new Session(id, c.getString(0)));
        } finally {
            c.close();
        }
        activeSessionId = Prefs.getLong(context, "a7", -1L);
        changed();
    }

    public Session getSession(int position) {
        return sessions.get(position);
    }

    public void removeSession(int position) {
        sessions.remove(position);
        changed();
    }

    public long getActiveSessionId() {
        return activeSessionId;
    }

    /** -1 = no active session. */
    public void setActiveSession(long id) {
        activeSessionId = id;
        changed();
    }

    /** The list position of the active session, -1 if none is active or it is not listed. */
    public int getActivePosition() {
        for (int i = 0; i < sessions.size(); i++)
            if (sessions.get(i).getId() == activeSessionId)
                return i;
        return -1;
    }

    private void changed() {
        notifyDataSetChanged();
        if (listener != null)
            listener.onSessionsChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Session session = sessions.get(position);
        holder.title.setText(session.getTitle());
        holder.radio.setChecked(session.getId() == activeSessionId);
        holder.radio.setTag(position);
        holder.delete.setTag(position);
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }
}

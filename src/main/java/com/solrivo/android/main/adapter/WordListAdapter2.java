package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.util.List;

/**
 * The word-of-the-day notification times ("HH:mm"). Every change is saved at once: the times
 * under "word_of_day_times" (read back by AppUtils.getWordOfDayTimes), the switched-off ones under
 * "word_of_day_times_off". A row shows its time as "hh:mm aa"; its views carry the row index as
 * tag for the settings screen's setTimeClick, deleteNotification and onNotificationStateAlter.
 */
public class WordListAdapter2 extends RecyclerView.Adapter<WordListAdapter2.Holder> {

    private final Activity activity;
    private final List<String> times;

    public WordListAdapter2(Activity activity, List<String> times) {
        this.activity = activity;
        this.times = times;
    }

    public boolean contains(String time) {
        return times.contains(time);
    }

    /** Adds a time, switched on or off. */
    public void add(String time, boolean enabled) {
        times.add(time);
        setEnabled(time, enabled);
        save();
        notifyItemInserted(times.size() - 1);
    }

    public void replace(int index, String time) {
        boolean enabled = isEnabled(times.get(index));
        setEnabled(times.get(index), true);
        times.set(index, time);
        setEnabled(time, enabled);
        save();
        notifyItemChanged(index);
    }

    public void removeEntry(int index) {
        setEnabled(times.remove(index), true);
        save();
        notifyDataSetChanged();
    }

    /** Moves the entry to the top of the list. */
    public void moveEntry(int index) {
        times.add(0, times.remove(index));
        save();
        notifyDataSetChanged();
    }

    /** Switches the notification of the entry on or off. */
    public void alterNotificationState(int index) {
        String time = times.get(index);
        setEnabled(time, !isEnabled(time));
        notifyItemChanged(index);
    }

    private boolean isEnabled(String time) {
        return !("," + Prefs.getString(activity, "word_of_day_times_off", "") + ",").contains("," + time + ",");
    }

    private void setEnabled(String time, boolean enabled) {
        String off = Prefs.getString(activity, "word_of_day_times_off", "");
        List<String> list = new java.util.ArrayList<>();
        for (String t : off.split(","))
            if (!t.isEmpty() && !t.equals(time))
                list.add(t);
        if (!enabled)
            list.add(time);
        Prefs.putString(activity, "word_of_day_times_off", TextUtils.join(",", list));
    }

    private void save() {
        Prefs.putString(activity, "word_of_day_times", TextUtils.join(",", times));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_word_of_day_time, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String time = times.get(position);
        holder.time.setText(AppUtils.convertTimeFormat(time, "HH:mm", "hh:mm aa"));
        holder.time.setTag(position);
        holder.state.setText(isEnabled(time) ? "On" : "Off");
        holder.state.setTag(position);
        holder.delete.setTag(position);
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView state;
        final View delete;

        Holder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.wod_time);
            state = itemView.findViewById(R.id.wod_state);
            delete = itemView.findViewById(R.id.wod_delete);
        }
    }
}

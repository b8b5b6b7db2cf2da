package com.solrivo.android.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.utility.AppUtils;

import java.util.List;

/**
 * The word-of-the-day notification times as the service stores them ("HH:mm", "!HH:mm" when
 * switched off); every change is saved at once. A row shows its time as "hh:mm aa"; its views
 * carry the row index as tag for the settings screen's setTimeClick, deleteNotification and
 * onNotificationStateAlter.
 */
public class WordListAdapter2 extends RecyclerView.Adapter<WordListAdapter2.Holder> {

    private final Activity activity;
    private final List<String> times;

    public WordListAdapter2(Activity activity, List<String> times) {
        this.activity = activity;
        this.times = times;
    }

    public boolean contains(String time) {
        return times.contains(time) || times.contains("!" + time);
    }

    /** Adds a time, switched on or off. */
    public void add(String time, boolean enabled) {
        times.add(enabled ? time : "!" + time);
        save();
        notifyItemInserted(times.size() - 1);
    }

    public void replace(int index, String time) {
        times.set(index, times.get(index).startsWith("!") ? "!" + time : time);
        save();
        notifyItemChanged(index);
    }

    public void removeEntry(int index) {
        times.remove(index);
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
        times.set(index, time.startsWith("!") ? time.substring(1) : "!" + time);
        save();
        notifyItemChanged(index);
    }

    private void save() {
        DictionaryService.saveWordOfDayTimes(activity, times);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_word_of_day_time, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String time = times.get(position);
        boolean enabled = !time.startsWith("!");
        holder.time.setText(AppUtils.convertTimeFormat(enabled ? time : time.substring(1), "HH:mm", "hh:mm aa"));
        holder.time.setTag(position);
        holder.state.setText(enabled ? "On" : "Off");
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

/*
 * Counts the rows of wn_lwp_new per local calendar day and lists one row per day, newest day
 * first, each with a bar of block characters as long as that day's count, followed by the count.
 */
package com.solrivo.android.main.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** The favourites' view by day: how many words were added to the favourites each day, as bars. */
public class GraphActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle("Favourites by day");
        Settings2 db = new Settings2(this);
        List<String> rows = new ArrayList<>();
        // ins_time is in milliseconds, so dividing by 1000 gives the Unix seconds that 'unixepoch'
        // expects, and 'localtime' makes the day the device's own; for example 86400000 becomes
        // 1970-01-02 in UTC before the local shift.
        Cursor c = db.rawQuery("select date(ins_time / 1000, 'unixepoch', 'localtime') as day, count(*) from wn_lwp_new "
                + "group by day order by day desc", null);
        try {
            while (c.moveToNext()) {
                StringBuilder bar = new StringBuilder();
                // One block per counted row, so a day with 5 rows reads "█████ 5".
                for (int i = 0; i < c.getInt(1); i++) {
                    bar.append('\u2588');
                }
                rows.add(c.getString(0) + "  " + bar + " " + c.getInt(1));
            }
        } finally {
            // The finally block closes the cursor and the database even when reading a row throws.
            c.close();
            db.close();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}

/*
 * Builds a plain list screen from WordList.words, looking up the first element of each entry in
 * the Settings2 database through AppUtils.lookupMeaning and showing word and meaning together in
 * one row.
 */
package com.solrivo.android.main.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.WordList;

import java.util.ArrayList;
import java.util.List;

/** The GRE word list (utility.WordList), each word with its meaning from the dictionary. */
public class GREListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and every view made afterwards
        // use it.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle("GRE Words");
        Settings2 db = new Settings2(this);
        List<String> rows = new ArrayList<>();
        for (String[] entry : WordList.words) {
            String meaning = AppUtils.lookupMeaning(entry[0], db);
            // A null meaning leaves the bare word; otherwise a line break puts the meaning under
            // the word in the same simple_list_item_1 row.
            rows.add(entry[0] + (meaning == null ? "" : "\n" + meaning));
        }
        // Closed once every lookup is done, since the rows are plain strings and never query it
        // again.
        db.close();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}

package com.solrivo.android.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.AppUtils;

/**
 * Picks the kind of word suggestion. The choices are AppConstants.SUGGESTION_TYPES, whose first
 * entry means no suggestion; choice i is stored as i - 1 under the pref key passed as "TYPE_KEY"
 * (so -1 = no suggestion), and the screen closes with RESULT_OK.
 */
public class SuggestionTypeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_type);
        setTitle("Suggestion type");
        final String key = getIntent().getStringExtra("TYPE_KEY");

        ListView list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                AppConstants.SUGGESTION_TYPES));
        list.setItemChecked(Prefs.getInt(this, key, AppConstants.DEFAULT_SUGGESTION_INDEX) + 1, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Prefs.putInt(SuggestionTypeActivity.this, key, position - 1);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}

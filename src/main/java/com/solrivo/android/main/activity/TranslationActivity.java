/*
 * Shows a text field, a button and a scrolling result; each tap splits the typed text into runs of
 * ASCII letters and apostrophes, looks each run up with AppUtils.lookupMeaning, and lists "word:
 * meaning" per run, with "-" where nothing is found.
 */
package com.solrivo.android.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.AppUtils;

/** Translates typed English text word by word with the dictionary: each word and its meaning. */
public class TranslationActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy, because every tap reuses it.
     */
    private Settings2 db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle("Translate");
        db = new Settings2(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(this);
        input.setHint("Type English text");
        Button translate = new Button(this);
        translate.setText("Translate");
        final TextView result = new TextView(this);
        result.setPadding(16, 16, 16, 16);
        translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder text = new StringBuilder();
                // Anything other than letters and apostrophes separates words: "don't stop-now2"
                // gives "don't", "stop" and "now".
                for (String word : input.getText().toString().split("[^A-Za-z']+")) {
                    // split yields an empty first element when the text starts with a separator,
                    // as " hi" gives "" and "hi"; that element is skipped.
                    if (word.isEmpty()) {
                        continue;
                    }
                    String meaning = AppUtils.lookupMeaning(word, db);
                    text.append(word).append(": ").append(meaning == null ? "-" : meaning).append("\n\n");
                }
                // trim drops the blank lines after the last entry, and text with no words leaves
                // the result empty.
                result.setText(text.toString().trim());
            }
        });
        root.addView(input);
        root.addView(translate);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(result);
        root.addView(scroll);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, once no tap can reach it any more.
        db.close();
        super.onDestroy();
    }
}

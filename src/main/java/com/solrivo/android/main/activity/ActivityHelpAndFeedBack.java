/*
 * Help screen built in code as a plain ListView of four labels. Taps on the first three open
 * WhatsNewActivity, passing the label as "title" and the position as "data_type". The last label
 * starts a mail to the developer instead.
 */
package com.solrivo.android.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.android.main.utility.Constants;
import com.solrivo.android.main.utility.AppUtils;

/** Help and feedback: the FAQ, the contributors and the release notes (WhatsNewActivity), and a mail to the developer. */
public class ActivityHelpAndFeedBack extends AppCompatActivity {

    /**
     * Positions double as the "data_type" sent to WhatsNewActivity, and "Send feedback" must stay
     * at index 3, so reordering changes what each screen shows.
     */
    private static final String[] ITEMS = {"FAQ", "Contributors", "Release notes", "Send feedback"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle("Help and Feedback");
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ITEMS));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 is the only one that does not open WhatsNewActivity.
                if (position == 3) {
                    // ACTION_SENDTO with a mailto URI offers only apps that handle mail, with the
                    // subject filled in.
                    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.DEVELOPER_EMAIL));
                    mail.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    startActivity(Intent.createChooser(mail, "Send feedback"));
                    return;
                }
                Intent intent = new Intent(ActivityHelpAndFeedBack.this, WhatsNewActivity.class);
                intent.putExtra("title", ITEMS[position]);
                // The position is passed as it is, so positions 0 to 2 are the only data types
                // sent.
                intent.putExtra("data_type", position);
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}

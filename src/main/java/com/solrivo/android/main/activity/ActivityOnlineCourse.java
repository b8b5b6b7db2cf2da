package com.solrivo.android.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrivo.android.main.utility.AppUtils;

/** The online course is a network service this build has no access to: the screen says so. */
public class ActivityOnlineCourse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setTitle("Online Course");
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText("The online course needs its online service, which this version cannot reach.");
        setContentView(text);
    }
}

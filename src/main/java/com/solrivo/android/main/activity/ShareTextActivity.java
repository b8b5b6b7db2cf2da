package com.solrivo.android.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.utility.Prefs;

/**
 * The target of text shared from other apps: by the share action (b42) the text goes to the main
 * screen (1), or to DictionaryService for the meaning window (0) or a notification (2).
 */
public class ShareTextActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));
        if (Prefs.getInt(this, "b42", 0) == 1) {
            startActivity(shared.setClassName(this, "com.solrivo.android.main.activity.DictionaryActivity"));
        } else {
            startService(shared.setClass(this, DictionaryService.class));
        }
        finish();
    }
}

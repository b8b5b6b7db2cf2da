/*
 * Lists selectable items, stores the tapped item's index under preference "k95", confirms with a
 * toast and closes. The adapter gets the shared click listener, and a native ad manager follows
 * the activity's resume, pause and destroy.
 */
package com.solrivo.android.main.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.SettingListItemAdapter;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.WrapContentLinearLayoutManager;

public class ActivitySettingListItem extends AppCompatActivity {
    private AdManager adManager;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag on each item view must be an Integer index; index 0 is announced as Item 1.
            int index = (int) v.getTag();
            AppUtils.showToast(ActivitySettingListItem.this, "Item " + (index + 1) + " is set", 1);
            Prefs.putInt(ActivitySettingListItem.this, "k95", index);
            // The screen closes right after saving, so one tap makes one choice.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list_item);
        // Without an action bar, the failure is printed and the up arrow is skipped.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.setupWindow(this);
        AppUtils.setupStatusBar(this);
        RecyclerView rv = findViewById(R.id.rv);
        // A fixed size lets the list skip re-measuring itself when the adapter's contents change.
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        SettingListItemAdapter adapter = new SettingListItemAdapter(this);
        adapter.setOnItemClickListener(itemClickListener);
        rv.setAdapter(adapter);

        adManager = new AdManager(this, AdConfig.getNativeAdUnit(), (ViewGroup) findViewById(R.id.templateContainer));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the up arrow included, closes the screen.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adManager != null)
            adManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad call is wrapped so an exception from it is printed instead of ending the screen.
        try {
            adManager.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            adManager.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}

/*
 * Presents a list of file paths handed in by another screen and lets the user choose one to
 * return. The caller starts it for a result with the "title" and "path_list" extras, and the rows
 * are built once in onCreate. A tap sets RESULT_OK with the path and finishes. Leaving by the up
 * arrow finishes without setting a result.
 */
package com.solrivo.android.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the files given in the "path_list" extra under the "title" extra; the tapped one is
 * returned as the "path" extra.
 */
public class ActivityBackupListSD extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before any view is inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_list_sd);
        setTitle(getIntent().getStringExtra("title"));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A missing extra leaves paths null and the list empty, so the empty view shows and no row
        // can be tapped to reach paths.get.
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("path_list");
        List<Map<String, String>> rows = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                File file = new File(path);
                Map<String, String> row = new HashMap<>();
                // For "/storage/backups/a.json" the row shows "a.json" over "/storage/backups";
                // rows keep the order of paths, so a row's position indexes paths directly.
                row.put("name", file.getName());
                row.put("folder", file.getParent());
                rows.add(row);
            }
        }
        ListView list = findViewById(R.id.list_files);
        list.setEmptyView(findViewById(R.id.empty));
        // The key arrays pair "name" with text1 and "folder" with text2 of the two-line row.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "folder"}, new int[]{android.R.id.text1, android.R.id.text2}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ActivityBackupRestore reads this "path" extra under its restore request code.
                setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)));
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing here sets no result, so the caller receives RESULT_CANCELED and ignores it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

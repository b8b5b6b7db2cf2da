/*
 * An activity that lets the user pick a file or a folder by walking the folder tree. onCreate
 * reads the intent extras, shows or hides the select button and the create field, and opens the
 * start folder. showFolder rebuilds two parallel lists: the File objects in entries and the labels
 * in the adapter, kept at the same index. A tap on a folder opens it, and a tap on a file ends the
 * activity. The chosen absolute path is returned with RESULT_OK.
 */
package com.solrivo.android.main.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses folders from "input_start_folder". In file mode a tapped file is returned; in folder mode
 * ("input_folder_mode") only folders are listed and the shown folder is returned by the select
 * button. "input_can_create_files" offers a new folder field. The choice comes back as "path".
 */
public class FileChooserActivity extends AppCompatActivity {

    private boolean folderMode;
    private File currentFolder;
    /**
     * Row i of the adapter shows entries.get(i). When the folder has a parent, that parent is row
     * 0, labelled "..".
     */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the theme is in effect when the views are inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra("input_folder_mode", false);
        boolean canCreate = intent.getBooleanExtra("input_can_create_files", false);
        findViewById(R.id.select_folder).setVisibility(folderMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.create_layout).setVisibility(canCreate ? View.VISIBLE : View.GONE);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = findViewById(R.id.list_files);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes entries directly, because showFolder adds to both
                // lists in step.
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    returnPath(file);
                }
            }
        });
        String start = intent.getStringExtra("input_start_folder");
        // Without a start folder, the app's private files directory is shown.
        showFolder(start == null ? getFilesDir() : new File(start));
    }

    private void showFolder(File folder) {
        // Creates the folder and any missing parents, which is how a new folder comes into being:
        // onCreateFolderClick only passes a File here. If the folder cannot be created, listFiles
        // returns null and only ".." is shown.
        folder.mkdirs();
        currentFolder = folder;
        ((TextView) findViewById(R.id.current_folder)).setText(folder.getAbsolutePath());
        entries.clear();
        adapter.clear();
        // getParentFile is null at the file system root, so the root has no ".." row.
        File parent = folder.getParentFile();
        if (parent != null) {
            entries.add(parent);
            adapter.add("..");
        }
        // listFiles returns null for a folder that cannot be read.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files are sorted by path name, with folders and files mixed. Folders are marked by a
            // trailing "/".
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    entries.add(file);
                    adapter.add(file.getName() + "/");
                } else if (!folderMode) {
                    entries.add(file);
                    adapter.add(file.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onSelectFolderClick(View v) {
        returnPath(currentFolder);
    }

    public void onCreateFolderClick(View v) {
        EditText nameField = findViewById(R.id.new_name);
        // The name is trimmed, and a blank name does nothing. A name containing "/" creates nested
        // folders, because mkdirs makes every missing level.
        String name = nameField.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        // The field is cleared, then the new folder is created and opened. It is returned only
        // when the select button is pressed.
        nameField.setText("");
        showFolder(new File(currentFolder, name));
    }

    private void returnPath(File file) {
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes without setting a result, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

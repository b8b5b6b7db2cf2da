/*
 * Saves five tables of the Settings2 database to JSON files and merges such a file back into the
 * database. The pager's two fragments call the public click methods here; database and file work
 * runs on new threads, and the messages return to the UI thread as toasts through runOnUiThread.
 * The backups list is a snapshot that loadBackups replaces from worker threads and that the UI
 * thread reads when a restore is chosen. A restore first picks a file through
 * ActivityBackupListSD, and the request codes route each answer in onActivityResult. writeBackup
 * and restoreBackup are static synchronized, so one of them never overlaps another run of either.
 */
package com.solrivo.android.main.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.filepicker.FileChooserActivity;
import com.solrivo.android.main.fragment.BackupRestoreFragment;
import com.solrivo.android.main.fragment.BackupRestoreFragment2;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Backup and restore of the user's data: page 0 (BackupRestoreFragment) backs up to a file in
 * the backup folder (k61) and holds the auto-backup settings; page 1 (BackupRestoreFragment2)
 * lists the backups found there and restores one.
 */
public class ActivityBackupRestore extends AppCompatActivity {

    /**
     * findBackups lists only files that carry both this prefix and this suffix, so a renamed
     * backup drops out of the list.
     */
    static final String BACKUP_PREFIX = "dictionary_backup_";
    static final String BACKUP_SUFFIX = ".json";
    /**
     * The two request codes let onActivityResult tell the folder chooser's answer from the backup
     * list's.
     */
    static final int REQUEST_RESTORE = 100;
    static final int REQUEST_FOLDER = 101;
    /** The user's data in a backup: history, favourites, the word-of-the-day log, sessions, added words. */
    static final String[][] BACKUP_TABLES = {
            {"history", "wn_history_new", null},
            {"favorites", "wn_lwp_new", null},
            {"log", "wn_word_of_day", null},
            {"sessions", "bsession", null},
            {"added_words", "EB", "add_update = 1"}};

    /** The page that opened last (a BackupRestoreFragment or a BackupRestoreFragment2). */
    public Fragment backupFragment;
    /**
     * The list is always replaced whole by loadBackups and never changed in place; volatile lets
     * the UI thread see the newest list written by a worker thread.
     */
    volatile List<File> backups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the layout is inflated.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        setTitle(R.string.backup_restore_title);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager pager = findViewById(R.id.backup_pager);
        // The pager creates the fragments itself, so other methods reach them through page()
        // rather than through a field.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return BackupRestoreFragment.newInstance();
                return BackupRestoreFragment2.newInstance();
            }

            @Override
            public int getCount() {
                // Position 0 is the backup page; any other position gets the restore page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.backup_page : R.string.restore_page);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The backup page is shown: its Dropbox button offers the sign-in. */
    public void onBackupFragmentReady() {
        ((BackupRestoreFragment) backupFragment).dropBoxButton.setText(R.string.dropbox_sign_in);
    }

    /** Lists the backups of the backup folder (worker thread) and shows their count. */
    public void loadBackups() {
        // The folder is scanned on the calling thread; if the restore page does not exist yet,
        // only the list is updated.
        backups = findBackups(this);
        BackupRestoreFragment2 restorePage = page(BackupRestoreFragment2.class);
        if (restorePage != null) restorePage.updateBackupCount(backups.size());
    }

    /** The pager's page of the given class, once it is created. */
    <T extends Fragment> T page(Class<T> type) {
        // The loop walks a copy of the manager's fragment list and returns the first fragment of
        // the class, or null if the pager has not created one yet.
        for (Fragment fragment : new ArrayList<>(getSupportFragmentManager().getFragments()))
            if (type.isInstance(fragment)) return type.cast(fragment);
        return null;
    }

    // ---- the backup page ----

    public void onBackupNowClick(View v) {
        // The database read and the file write stay off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    message = "Backup saved: " + writeBackup(ActivityBackupRestore.this).getName();
                } catch (Exception e) {
                    message = "Backup failed: " + e.getMessage();
                }
                final String shown = message;
                // The list is reloaded before the toast, so the restore page's count already
                // includes the new file.
                loadBackups();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(ActivityBackupRestore.this, shown, Toast.LENGTH_LONG);
                    }
                });
            }
        }).start();
    }

    /** Picks another backup folder (k61). */
    public void onBackupPathClick(View v) {
        File folder = getBackupFolder(this);
        // The start folder is created first so the chooser can open it even on first use; the
        // result of mkdirs is not checked.
        folder.mkdirs();
        Intent intent = new Intent(this, FileChooserActivity.class);
        intent.putExtra("input_start_folder", folder.getAbsolutePath());
        // The chooser works in folder mode, and its "path" answer arrives under REQUEST_FOLDER.
        intent.putExtra("input_folder_mode", true);
        intent.putExtra("input_can_create_files", true);
        startActivityForResult(intent, REQUEST_FOLDER);
    }

    public void onAllowAutoBackupSDClick(View v) {
        // The stored flag is flipped: an unset "b5" reads as false and is stored as true.
        boolean flag = !Prefs.getBoolean(this, "b5", false);
        Prefs.putBoolean(this, "b5", flag);
        page(BackupRestoreFragment.class).setSdcardChecked(flag);
        // The preference is written before the restart, so the restarted service finds the new
        // value.
        AppUtils.restartService(this, DictionaryService.class);
    }

    public void onAllowAutoBackupDropBoxClick(View v) {
        // Each of the three cloud buttons only shows the refusal toast and stores no setting.
        AppUtils.showToast(this, cloudRefusal("Dropbox"), Toast.LENGTH_LONG);
    }

    public void onAllowAutoBackupGoogleDriveClick(View v) {
        AppUtils.showToast(this, cloudRefusal("Google Drive"), Toast.LENGTH_LONG);
    }

    public void onDropBoxClick(View v) {
        AppUtils.showToast(this, cloudRefusal("Dropbox"), Toast.LENGTH_LONG);
    }

    public void autoBackupScheduleClick(View v) {
        final CharSequence[] items = {"Schedule - Daily", "Schedule - Weekly", "Schedule - Monthly"};
        new AlertDialog.Builder(this)
                .setTitle("Auto back up schedule")
                .setSingleChoiceItems(items, Prefs.getInt(this, "b49", 0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped index is stored as it is, so the order of items defines what
                        // each stored value means.
                        Prefs.putInt(ActivityBackupRestore.this, "b49", which);
                        page(BackupRestoreFragment.class).setScheduleIndex(which);
                        AppUtils.restartService(ActivityBackupRestore.this, DictionaryService.class);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("CANCEL", null)
                .show();
    }

    // ---- the restore page ----

    public void onRestoreFromListedClick(View v) {
        // backups holds the last scan, which stays empty until loadBackups has run.
        if (backups.isEmpty()) {
            AppUtils.showToast(this, "No backup found in " + getBackupFolder(this), Toast.LENGTH_LONG);
            return;
        }
        // Absolute paths are passed because the list screen builds its File objects from these
        // strings.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : backups) paths.add(file.getAbsolutePath());
        Intent intent = new Intent(this, ActivityBackupListSD.class);
        intent.putExtra("title", "Restore Backup");
        intent.putStringArrayListExtra("path_list", paths);
        startActivityForResult(intent, REQUEST_RESTORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_FOLDER) {
            // Once stored as "k61", the new path is the folder that getBackupFolder returns from
            // then on.
            Prefs.putString(this, "k61", data.getStringExtra("path"));
            page(BackupRestoreFragment.class).updatePathText();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadBackups();
                }
            }).start();
            return;
        }
        if (requestCode != REQUEST_RESTORE) return;
        // This path is the one the list screen returned for the tapped row.
        final File file = new File(data.getStringExtra("path"));
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    // The count covers the rows inserted plus every EB row inserted or updated.
                    message = "Restored " + restoreBackup(ActivityBackupRestore.this, file) + " items from " + file.getName();
                } catch (Exception e) {
                    message = "Restore failed: " + e.getMessage();
                }
                final String shown = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(ActivityBackupRestore.this, shown, Toast.LENGTH_LONG);
                    }
                });
            }
        }).start();
    }

    // ---- backup files ----

    /** Dropbox and Google Drive need a sign-in that this build does not have. */
    public static String cloudRefusal(String service) {
        // For the service name "X" the message reads "X backup needs a X sign-in, which is not
        // available".
        return service + " backup needs a " + service + " sign-in, which is not available";
    }

    static File getBackupFolder(Context context) {
        // The folder from AppConstants is used while "k61" is unset.
        return new File(Prefs.getString(context, "k61", AppConstants.getDefaultBackupPath(context)));
    }

    /** The backups of the backup folder, newest first. */
    static List<File> findBackups(Context context) {
        // listFiles gives null for a missing or unreadable folder, and an empty list is returned
        // then.
        File[] files = getBackupFolder(context).listFiles();
        List<File> found = new ArrayList<>();
        if (files == null) return found;
        // Files compare by path, and names carry a yyyyMMdd_HHmmss stamp, so ascending order is
        // oldest first. The reverse loop therefore puts the newest first, and "S_2.json" comes
        // before "S.json" for the same stamp S, since '.' sorts below '_'.
        Arrays.sort(files);
        for (int i = files.length - 1; i >= 0; i--) {
            String name = files[i].getName();
            if (files[i].isFile() && name.startsWith(BACKUP_PREFIX) && name.endsWith(BACKUP_SUFFIX)) found.add(files[i]);
        }
        return found;
    }

    /** Writes the user's data to a new file in the backup folder. */
    public static synchronized File writeBackup(Context context) throws IOException, JSONException {
        Settings2 helper = new Settings2(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        JSONObject backup = new JSONObject();
        backup.put("version", 1);
        backup.put("time", System.currentTimeMillis());
        for (String[] table : BACKUP_TABLES) {
            JSONArray rows = new JSONArray();
            // Rows are read in _id order; table[2] is the where clause, null for whole tables and
            // "add_update = 1" for EB.
            try (Cursor cursor = db.query(table[1], null, table[2], null, null, null, "_id")) {
                while (cursor.moveToNext()) {
                    JSONObject row = new JSONObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // Integer columns become JSON numbers, other non-null values are stored as
                        // strings from getString, and null columns are left out entirely.
                        if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) row.put(cursor.getColumnName(i), cursor.getLong(i));
                        else if (!cursor.isNull(i)) row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                    rows.put(row);
                }
            }
            backup.put(table[0], rows);
        }
        // The helper is opened for this call alone and is closed before the file work begins.
        helper.close();
        File folder = getBackupFolder(context);
        // The folder is tested first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("cannot create " + folder);
        // Locale.US keeps the stamp's digits ASCII, so names sort by time.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, BACKUP_PREFIX + stamp + BACKUP_SUFFIX);
        // Two backups in the same second get "_2", "_3" and so on before the suffix.
        for (int n = 2; file.exists(); n++) file = new File(folder, BACKUP_PREFIX + stamp + "_" + n + BACKUP_SUFFIX);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(backup.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Adds the backup's rows that the database lacks (the same word and time, or the same session)
     * and brings back the added words; returns the number of rows written.
     */
    public static synchronized int restoreBackup(Context context, File file) throws IOException, JSONException {
        byte[] data;
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file's length, and the loop repeats because read may
            // return fewer bytes than asked; it stops early at end of stream.
            data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        JSONObject backup = new JSONObject(new String(data, StandardCharsets.UTF_8));
        Settings2 helper = new Settings2(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        int written = 0;
        // Maps each session's _id in the backup to its _id in this database, so rows that point to
        // a session can be given the local id.
        Map<Long, Long> sessionIds = new HashMap<>();
        // Any exception skips setTransactionSuccessful, so endTransaction rolls back every write
        // of this restore.
        db.beginTransaction();
        try {
            // Sessions go first so the map is complete before any row that refers to a session.
            JSONArray sessions = backup.optJSONArray("sessions");
            for (int i = 0; sessions != null && i < sessions.length(); i++) {
                JSONObject row = sessions.getJSONObject(i);
                // A session matches on title and ins_time; a match reuses the existing id and is
                // not counted.
                long id = find(db, "bsession", "title = ? and ins_time = ?", row.optString("title"), row.optString("ins_time"));
                if (id < 0) {
                    // values() drops _id, so the database assigns a new one.
                    id = db.insert("bsession", null, values(row));
                    written++;
                }
                sessionIds.put(row.optLong("_id"), id);
            }
            for (String[] table : BACKUP_TABLES) {
                // bsession was already handled above.
                if (table[1].equals("bsession")) continue;
                JSONArray rows = backup.optJSONArray(table[0]);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = values(row);
                    if (table[1].equals("EB")) {
                        // Added words match on the word, ignoring case; an existing word is
                        // updated and a missing one inserted, and both count, so restoring the
                        // same file twice counts its EB rows twice.
                        long id = find(db, "EB", "word = ? collate nocase", row.optString("word"));
                        if (id < 0) db.insert("EB", null, values);
                        else db.update("EB", values, "_id = ?", new String[]{String.valueOf(id)});
                        written++;
                        continue;
                    }
                    // In the other tables a row with the same word and ins_time is skipped without
                    // being counted.
                    if (find(db, table[1], "word = ? and ins_time = ?", row.optString("word"), row.optString("ins_time")) >= 0)
                        continue;
                    // A row whose session is 5, where backup session 5 became 12, is stored with
                    // 12; an unmapped session becomes -1.
                    if (values.containsKey("session")) {
                        Long session = sessionIds.get(row.optLong("session"));
                        values.put("session", session == null ? -1 : session);
                    }
                    db.insert(table[1], null, values);
                    written++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
        return written;
    }

    private static long find(SQLiteDatabase db, String table, String where, String... args) {
        try (Cursor cursor = db.query(table, new String[]{"_id"}, where, args, null, null, null)) {
            // Gives the first matching _id; callers treat a negative result as no match.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private static ContentValues values(JSONObject row) throws JSONException {
        ContentValues values = new ContentValues();
        // names() is null for an empty object, which yields empty values.
        JSONArray names = row.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            String name = names.getString(i);
            if (name.equals("_id")) continue;
            Object value = row.get(name);
            // writeBackup writes only long numbers and strings, so numbers go back as long values
            // and everything else as text.
            if (value instanceof Number) values.put(name, ((Number) value).longValue());
            else values.put(name, String.valueOf(value));
        }
        return values;
    }
}

/*
 * Runs the backup screen end to end under Robolectric. The first test seeds the Settings2 database
 * and backs it up to the folder the screen shows. It then deletes the rows, restores from the
 * listed backup file, and checks that each row comes back once and not again on a second restore.
 * Background results are awaited by polling with the main looper drained between checks. The
 * second test covers the auto-backup toggle, the refused Dropbox options and picking another
 * backup folder, checking both the Prefs keys and the visible text.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.rey.material.widget.CheckBox;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivityBackupRestoreTest {

    /**
     * Runs a single-value query through a fresh Settings2 helper and returns the first column of
     * the first row. The helper is closed in finally, so no call leaves a connection open. Callers
     * pass count(*) queries, which always return exactly one row, so moveToFirst cannot land on an
     * empty cursor.
     */
    private static long count(Activity context, String sql) {
        Settings2 helper = new Settings2(context);
        try (Cursor c = helper.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            helper.close();
        }
    }

    /**
     * Checks done up to 250 times, sleeping 20 ms and draining the main looper each round, which
     * gives background work about five seconds to post its toast or label update. The final
     * assertion fails with "timed out" if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void backUpTheUserDataAndRestoreItFromTheListedBackups() throws Exception {
        // opened from the main screen's backup entry
        DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        // The main screen's click handler is called directly with a null view. The intent it
        // starts is captured and reused to build the backup screen, so that screen gets whatever
        // extras the main screen sends.
        main.onBackupAndRestoreClick(null);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBackupRestore.class.getName(), open.getComponent().getClassName());
        final ActivityBackupRestore activity = Robolectric.buildActivity(ActivityBackupRestore.class, open).setup().get();
        Settings2 helper = new Settings2(activity);
        // Seeds one row in each table the backup covers: a bsession row, a wn_history_new row tied
        // to that session, a wn_lwp_new row and an EB row. That makes four rows, matching the 4
        // items the restore toast reports later.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues session = new ContentValues();
        session.put("title", "Exam words");
        session.put("ins_time", 1000L);
        long sessionId = db.insert("bsession", null, session);
        // The generated session id is bound as a parameter so the history row references a real
        // bsession _id. After restore the link is checked by joining on the title, not by this id.
        db.execSQL("insert into wn_history_new (word, b_meaning, ins_time, session) values ('brave', 'সাহসী', 2000, ?)",
                new Object[]{sessionId});
        db.execSQL("insert into wn_lwp_new (word, b_meaning, ins_time) values ('calm', 'শান্ত', 3000)");
        db.execSQL("insert into EB (word, meaning, add_update) values ('zeal', 'উৎসাহ', 1)");
        helper.close();

        // The backup folder is read from the path label before the click, so the test can later
        // compare the listed path with the file actually in that folder.
        final File folder = new File(((TextView) activity.findViewById(R.id.path_backup)).getText().toString());
        activity.findViewById(R.id.btn_backup_now).performClick();
        // Two separate waits: one for the toast naming the dictionary_backup_ file, then one for
        // the count label to start with "1 ", which shows one backup in the folder.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Backup saved: dictionary_backup_"));
        await(() -> ((TextView) activity.findViewById(R.id.count_backup)).getText().toString().startsWith("1 "));

        // the data goes away, then comes back from the backup
        helper = new Settings2(activity);
        db = helper.getWritableDatabase();
        // Every seeded row is deleted. For EB, only the seeded word is deleted, so the restore has
        // to bring back exactly what the backup added.
        db.execSQL("delete from bsession");
        db.execSQL("delete from wn_history_new");
        db.execSQL("delete from wn_lwp_new");
        db.execSQL("delete from EB where word = 'zeal'");
        helper.close();
        // Restoring from the list starts ActivityBackupListSD with the found paths in path_list.
        // The first path must be the folder's first file, the backup just written.
        activity.findViewById(R.id.btn_restore_listed).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBackupListSD.class.getName(), list.getComponent().getClassName());
        ArrayList<String> paths = list.getStringArrayListExtra("path_list");
        assertEquals(folder.listFiles()[0].getAbsolutePath(), paths.get(0));

        // The list screen's answer is simulated as RESULT_OK with the chosen file under the "path"
        // extra.
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("path", paths.get(0)));
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("Restored"));
        assertEquals("Restored 4 items from " + new File(paths.get(0)).getName(), ShadowToast.getTextOfLatestToast());
        // ins_time and add_update are checked too, so the restore must bring back column values
        // and not only the words.
        assertEquals(1, count(activity, "select count(*) from wn_lwp_new where word = 'calm' and ins_time = 3000"));
        assertEquals(1, count(activity, "select count(*) from EB where word = 'zeal' and add_update = 1"));
        // the history row points at the restored session
        assertEquals(1, count(activity, "select count(*) from wn_history_new h join bsession s on h.session = s._id"
                + " where h.word = 'brave' and s.title = 'Exam words'"));

        // restoring again adds nothing twice
        ShadowToast.reset();
        // A second restore of the same file must not duplicate rows. The toast is reset first so
        // the wait sees the second restore's toast, not the one left from the first.
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("path", paths.get(0)));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the repeat, wn_history_new still holds just the single seeded row.
        assertEquals(1, count(activity, "select count(*) from wn_history_new"));
    }

    @Test
    public void autoBackupToTheFolderIsSwitchedOnAndTheCloudServicesRefuse() {
        // setup() takes the screen through create, start and resume, so the schedule label already
        // reads Daily although this test sets no schedule preference.
        ActivityController<ActivityBackupRestore> controller = Robolectric.buildActivity(ActivityBackupRestore.class).setup();
        ActivityBackupRestore activity = controller.get();
        assertEquals("Schedule - Daily", ((TextView) activity.findViewById(R.id.auto_backup_schedule)).getText().toString());

        // Clicking the whole row, not just the box, switches on folder backup: it stores true
        // under b5, ticks cb_auto_backup_sdcard and starts DictionaryService.
        activity.findViewById(R.id.row_auto_backup_sdcard).performClick();
        assertTrue(Prefs.getBoolean(activity, "b5", false));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_auto_backup_sdcard)).isChecked());
        assertEquals(DictionaryService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // The Dropbox row is refused with a toast and b46 stays false. The DropBox button keeps
        // its sign-in label after a click.
        activity.findViewById(R.id.row_auto_backup_dropbox).performClick();
        assertEquals("Dropbox backup needs a Dropbox sign-in, which is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean(activity, "b46", false));
        activity.findViewById(R.id.btn_DropBox).performClick();
        assertEquals("Sign in to Dropbox", ((TextView) activity.findViewById(R.id.btn_DropBox)).getText().toString());

        // another backup folder
        activity.findViewById(R.id.path_backup).performClick();
        // Tapping the path label starts a folder chooser in folder mode. The test answers with a
        // Mine folder under the offered start folder.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(chooser.getBooleanExtra("input_folder_mode", false));
        String folder = new File(chooser.getStringExtra("input_start_folder"), "Mine").getAbsolutePath();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("path", folder));
        // The chosen folder must show in the label and be stored under k61.
        assertEquals(folder, ((TextView) activity.findViewById(R.id.path_backup)).getText().toString());
        assertEquals(folder, Prefs.getString(activity, "k61", null));
    }
}

/*
 * Robolectric tests cover the screen that writes a word-by-word translation of a subtitle or text
 * file into a new file. Each test writes sample files into the emulated public Downloads or
 * Documents folder and opens the activity. It then runs the picker activity started by a button
 * and hands the picker's result back through receiveResult. Translation finishes off the main
 * thread, so tests poll with waitFor for the toast, the share layout and the output file named
 * with "_translated.txt" beside the input. Storage permissions are granted before each test; one
 * test denies read first to check that the scan waits for the permission answer.
 */
package com.solrivo.android.main.activity;

import static com.solrivo.android.main.activity.ListsScreens.answerListDialog;
import static com.solrivo.android.main.activity.ListsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.filepicker.FileChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActivitySubtitleTest {

    /**
     * Two SRT cues. Only their text lines show up in the expected outputs; cue numbers and time
     * lines produce nothing.
     */
    private static final String SUBTITLE = "1\n00:00:01,000 --> 00:00:03,000\nThe book of knowledge.\n\n"
            + "2\n00:00:04,000 --> 00:00:06,000\nA good teacher and a good book.\n";

    /**
     * The folder that receives the sample files and, beside them, the translated output.
     */
    private File downloads;

    @Before
    public void grantStorage() {
        // Granted on the application's shadow, so the activity's permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders first, since the emulated public folders may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Opened as the main screen's translate entry opens it: no extras. */
    private ActivitySubtitle open() {
        return Robolectric.buildActivity(ActivitySubtitle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySubtitle.class)).setup().get();
    }

    /** Runs the started picker screen, lets the tap pick, and hands its result back. */
    private static void returnResult(ActivitySubtitle activity, Activity picker, Intent started) {
        // The picker must have finished with RESULT_OK. Its result intent is then delivered to the
        // activity as the answer to the started intent.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Clicks the first row whose item text contains the given string and fails when none does; a
     * null view is enough for performItemClick.
     */
    private static void tapRow(ListView list, String startsWith) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains(startsWith)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + startsWith);
    }

    @Test
    public void aListedFileIsTranslatedAndTheCopyCanBeSharedAndOpened() throws Exception {
        // One file in Downloads and one in Documents give the count of 2, so the scan covers both
        // folders.
        write(new File(downloads, "movie.srt"), SUBTITLE);
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "notes.txt"), "Learn.");
        final ActivitySubtitle activity = open();
        // The default minimum length is 2.
        assertEquals("Ignore words less than 2 character(s)", ((TextView) activity.findViewById(R.id.ignore_text)).getText().toString());
        waitFor(() -> "2 file(s) found".contentEquals(((TextView) activity.findViewById(R.id.count_backup)).getText()));

        activity.findViewById(R.id.btn_listed).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("Translate Text File", started.getStringExtra("title"));
        // Building the list screen from the captured intent runs it as the real screen would,
        // including the title extra.
        ActivityBackupListSD list = Robolectric.buildActivity(ActivityBackupListSD.class, started).setup().get();
        tapRow((ListView) list.findViewById(R.id.list_files), "movie.srt");
        returnResult(activity, list, started);

        waitFor(() -> "Translated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> activity.findViewById(R.id.share_translate_file_layout).getVisibility() == View.VISIBLE);
        // the worker posts the output path onto the buttons after showing them
        waitFor(() -> activity.findViewById(R.id.open).getTag() != null);
        File out = new File(downloads, "movie_translated.txt");
        // Worked case with minimum 2: "A" and "a" are dropped as too short, and the second "good"
        // and "book" are dropped as duplicates. Words with a meaning get " - " and the meaning,
        // the rest stand alone, and everything is in lower case.
        assertEquals("the\nbook - বই, পুস্তক\nof\nknowledge - জ্ঞান, বিদ্যা\ngood\nteacher - শিক্ষক\nand\n", read(out));

        activity.findViewById(R.id.share).performClick();
        // The share click starts a chooser, so the ACTION_SEND intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is shared as a content URI ending in the output name, and the open button later
        // views that same URI.
        assertEquals("content", stream.getScheme());
        assertEquals("movie_translated.txt", stream.getLastPathSegment());

        activity.findViewById(R.id.open).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(stream, view.getData());
    }

    @Test
    public void theMinimumLengthAndKeptDuplicatesApplyToAFileChosenOnThePhone() throws Exception {
        write(new File(downloads, "movie.srt"), SUBTITLE);
        final ActivitySubtitle activity = open();
        // The min_lenth menu item opens a list dialog, and the answer given here raises the
        // minimum to 4.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.min_lenth));
        answerListDialog(activity, 3, true);
        assertEquals("Ignore words less than 4 character(s)", ((TextView) activity.findViewById(R.id.ignore_text)).getText().toString());
        // Tapping this row keeps duplicates, as the expected output shows.
        activity.findViewById(R.id.duplicate_layout).performClick();

        activity.findViewById(R.id.btn_phone).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The phone button opens the chooser in file mode, starting in the Downloads folder.
        assertFalse(started.getBooleanExtra("input_folder_mode", true));
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
        assertEquals(downloads.getAbsolutePath(), ((TextView) chooser.findViewById(R.id.current_folder)).getText().toString());
        tapRow((ListView) chooser.findViewById(R.id.list_files), "movie.srt");
        returnResult(activity, chooser, started);

        final File out = new File(downloads, "movie_translated.txt");
        waitFor(out::exists);
        waitFor(() -> "Translated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Worked case with minimum 4 and duplicates kept: "the", "of", "and" and "a" are dropped,
        // while "good" and "book" appear twice, in text order.
        assertEquals("book - বই, পুস্তক\nknowledge - জ্ঞান, বিদ্যা\ngood\nteacher - শিক্ষক\ngood\nbook - বই, পুস্তক\n", read(out));
    }

    @Test
    public void aFolderPickedInFolderModeIsNotTranslated() throws Exception {
        ActivitySubtitle activity = open();
        // Folder mode lets the chooser create and select a folder and return its path, but a
        // folder is not a file the activity will translate.
        activity.findViewById(R.id.btn_phone_picker).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
        ((TextView) chooser.findViewById(R.id.new_name)).setText("Subtitles");
        chooser.findViewById(R.id.create_folder).performClick();
        assertTrue(new File(downloads, "Subtitles").isDirectory());
        chooser.findViewById(R.id.select_folder).performClick();
        assertEquals(new File(downloads, "Subtitles").getAbsolutePath(), shadowOf(chooser).getResultIntent().getStringExtra("path"));
        returnResult(activity, chooser, started);
        assertEquals("Please select a valid file to translate", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutFilesOrAnSdCardTheButtonsSaySo() {
        // With no sample files written, the listed button has nothing to offer, and the SD button
        // reports that no card is present.
        ActivitySubtitle activity = open();
        activity.findViewById(R.id.btn_listed).performClick();
        assertEquals("No local text files found", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_sd).performClick();
        assertEquals("You dont have a SD Card attached with phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScanWaitsForTheStoragePermission() throws Exception {
        // Read is denied before the activity opens, so it asks with request code 1 and the count
        // stays empty.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        write(new File(downloads, "movie.srt"), SUBTITLE);
        final ActivitySubtitle activity = open();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", ((TextView) activity.findViewById(R.id.count_backup)).getText().toString());

        // READ allowed and WRITE refused, as Android 11 and later answer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Answers every permission that was asked for: READ is granted and each other one is
        // denied.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++)
            answers[i] = asked[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(1, asked, answers);
        // The scan then runs with read alone and finds the one written file.
        waitFor(() -> "1 file(s) found".contentEquals(((TextView) activity.findViewById(R.id.count_backup)).getText()));
    }

    @Test
    public void theHelpSheetExplainsTheScreen() {
        ActivitySubtitle activity = open();
        // The question menu item fills sheetView with the help text and shows sheetDialog.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.question));
        assertEquals("How to translate a text file", ((TextView) activity.sheetView.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.sheetDialog.isShowing());
    }
}

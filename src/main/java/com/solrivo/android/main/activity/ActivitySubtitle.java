/*
 * Lets the user pick a .txt or .srt file and translate it with AppUtils.translateFile against
 * wordDatabase on a background thread, then shows a share layout whose Share and Open buttons
 * carry the output path as view tags. A file can come from the scanned list of Downloads and
 * Documents files, from the Downloads folder, or from the second storage directory; every picker
 * is started with request code 100, and onActivityResult reads the chosen file from the "path"
 * extra. A minimum word length is picked in a dialog, stored as an index under "k78" in Prefs and
 * shown in a label as index plus one. On API 23 and later the file scan waits for the storage
 * permission and runs again once it is granted. AdManager and AdMobManager are told when the
 * screen resumes, pauses, closes or is destroyed.
 */
package com.solrivo.android.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bddroid.android.chinese.R;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.ThemeManager;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.admob.AdMobManager;
import com.solrivo.android.main.filepicker.FileChooserActivity;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ActivitySubtitle extends DBhandlerActivityActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * The translation receives the negation of this box, so a checked box passes false;
     * onDuplicateClick flips it so a tap on its row also toggles it.
     */
    CompoundButton duplicateCheckBox;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.translate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the same minimum-length dialog as the min_lenth menu item, through code 20.
     */
    public void onIgnoreClick(View v) {
        showDialogCode(20);
    }

    ProgressDialog progressDialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than min_lenth and question, including the up arrow, reports the screen
        // as closed to AdMobManager and finishes the activity.
        int id = item.getItemId();
        if (id == R.id.min_lenth) {
            showDialogCode(20);
        } else if (id == R.id.question) {
            // The help layout is inflated with no parent, filled with the translate help strings
            // and shown through the inherited showSheet.
            View view = getLayoutInflater().inflate(R.layout.flash_card_help,
                    null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView textDetails = (TextView) view.findViewById(R.id.text_details);
            title.setText(getResources().getString(R.string.translate_help_title));
            textDetails.setText(getResources().getString(R.string.trnaslate_help));
            showSheet(view);
        } else {
            AdMobManager.getInstance(this).onScreenClosed();
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Gives the same closed-screen notice as the menu exit, so both ways out report it before
        // leaving.
        AdMobManager.getInstance(this).onScreenClosed();
        super.onBackPressed();
    }

    @Override
    public final void showDialogCode(final int code) {
        // Theme index 0 picks the light dialog style; any other index picks the dark one.
        boolean light = ThemeManager.getInstance().getCurrentTheme() == 0;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(light ? R.style.SimpleDialogLight
                : R.style.SimpleDialog) {
            @Override
            public final void onPositiveActionClicked(DialogFragment dialog) {
                super.onPositiveActionClicked(dialog);
                if (code == 20) {
                    // A negative selected index is clamped to 0 before it is stored. The label
                    // adds one, so storing index 2 shows "Ignore words less than 3 character(s)".
                    int length = getSelectedIndex();
                    if (length < 0)
                        length = 0;
                    Prefs.putInt(getApplicationContext(), "k78", length);
                    updateIgnoreLabel();
                }
            }

            @Override
            public final void onNegativeActionClicked(DialogFragment dialog) {
                super.onNegativeActionClicked(dialog);
                // Cancel passes the dialog code and the current selection to handleNegativeResult,
                // without storing anything.
                ActivitySubtitle.this.handleNegativeResult(code, getSelectedIndex());
            }
        };
        // Preselects the stored "k78" value, which defaults to 1 as in the label.
        if (code == 20) {
            // Only code 20 gets a list, title and buttons; for any other code the builder is shown
            // with none of these set.
            builder.items(AppUtils.getWordLengthItems(),
                    Prefs.getInt(this, "k78", 1)).title("Minimum Length Of Word")
                    .positiveAction("OK").negativeAction("CANCEL");
        }
        DialogFragment dialogFragment = DialogFragment.newInstance(builder);
        // Any exception from show is printed and the dialog is simply not shown.
        try {
            dialogFragment.show(getSupportFragmentManager(), null);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    protected final void reloadData() {
        // Starts the file scan, loads the background texture on its own thread and creates
        // adManager on templateContainer. Until this runs adManager is null: onResume and onPause
        // wrap their calls in try blocks, and onDestroy checks for null.
        scanTextFiles();

        Thread wallpaperLoader = new Thread(new Runnable() {
            @Override
            public final void run() {
                setupBackgroundTexture();
            }
        });
        wallpaperLoader.start();

        adManager = new AdManager(this, AdConfig.getTemplateAdId(), (ViewGroup) findViewById(R.id.templateContainer));

    }

    /**
     * Called from the translation thread, so the implementation below posts its toasts and view
     * changes to the UI thread. onMessage may receive null, which is ignored.
     */
    public interface TranslateCallback {
        void onMessage(String message);

        void onFileTranslated(File outFile);
    }

    List<String> textFilePaths;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public void onRestoreFromListedClick(View view) {
        // textFilePaths stays null until the scan in scanTextFiles has run, and is replaced on
        // every scan. The cast below holds because the scan always assigns an ArrayList.
        if (textFilePaths == null || textFilePaths.size() == 0) {
            AppUtils.showToast(ActivitySubtitle.this, "No local text files found", Toast.LENGTH_LONG);
            return;
        }
        // The list screen gets the scanned paths and uses request code 100, the same as the file
        // chooser, so onActivityResult handles both results.
        Intent getIntent = new Intent(this, ActivityBackupListSD.class);
        getIntent.putExtra("title", "Translate Text File");
        getIntent.putStringArrayListExtra("path_list", (ArrayList<String>) textFilePaths);
        startActivityForResult(getIntent, 100);
    }

    public void onRestoreFromPhoneClick(View v) {

        // The chooser starts in public Downloads in file mode, with file creation off.
        openFileChooser(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), false, false);

    }

    public void onRestoreFromSdClick(View view) {
        // The second storage directory is used as the card. With one entry or fewer, or null, a
        // toast is shown instead of the chooser.
        String[] dirs = AppUtils.getStorageDirectories();
        String info;
        if (dirs == null || dirs.length <= 1) {
            info = "You dont have a SD Card attached with phone";
        } else {
            String storagePath = dirs[1];
            openFileChooser(storagePath, false, false);
            return;
        }
        AppUtils.showToast(ActivitySubtitle.this, info, Toast.LENGTH_LONG);
    }

    @Override
    protected void onActivityResult(final int rCode, int result, final Intent data) {
        super.onActivityResult(rCode, result, data);
        // Only an OK result for request 100 goes on. data and its "path" extra are read without
        // null checks, so such a result must carry them.
        if (result == Activity.RESULT_OK && rCode == 100) {
            String stringExtra = data.getStringExtra("path");
            final File selectedFile = new File(stringExtra);
            // A directory or a path that does not exist fails isFile, and the method stops with a
            // toast before the share layout is touched.
            if (!selectedFile.isFile()) {
                AppUtils.showToast(ActivitySubtitle.this, "Please select a valid file to translate", Toast.LENGTH_LONG);
                return;
            }
            // Hides the share controls left from an earlier translation, so their old path tags
            // are not offered while the new one runs.
            setShareLayoutVisibility(View.GONE);

            Thread transThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fourth argument is true when the duplicate box is unchecked. The whole
                    // translation, including its callbacks, runs on this worker thread.
                    AppUtils.translateFile(wordDatabase, ActivitySubtitle.this, selectedFile, !duplicateCheckBox.isChecked(), new TranslateCallback() {
                        @Override
                        public void onMessage(String message) {

                            if (message != null) {
                                runOnUiThread(new ShowMessage(message));
                            }
                        }

                        @Override
                        public void onFileTranslated(final File file) {
                            String finalMessage = "Translated Successfully";
                            runOnUiThread(new ShowMessage(finalMessage));

                            // setShareLayoutVisibility posts to the UI thread itself, so it can be
                            // called here from the worker.
                            setShareLayoutVisibility(View.VISIBLE);

                            // The output path is stored as the tag of both the share and open
                            // buttons, and onShareClick and onOpenClick read it back from the
                            // tapped view.
                            final String absolutePath = file.getAbsolutePath();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareLayout.findViewById(R.id.share).setTag(absolutePath);
                                    shareLayout.findViewById(R.id.open).setTag(absolutePath);
                                }
                            });
                        }
                    });

                }
            });

            transThread.start();
        }
    }

    /**
     * Posts the change to the UI thread, so callers on any thread can use it.
     */
    private void setShareLayoutVisibility(final int show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareLayout.setVisibility(show);
            }
        });
    }

    /**
     * Holds the share and open buttons. It is hidden while a translation runs and on every pause,
     * and shown only after a successful translation.
     */
    ViewGroup shareLayout;
    TextView updatedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        AppUtils.applyDisplaySettings(this);
        AppUtils.setupWindow(this);
        AppUtils.updateLayout(this);

        setContentView(R.layout.activity_subtitle);

        // getSupportActionBar returns null when the theme has no action bar; the resulting
        // exception is printed and setup continues.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareLayout = (ViewGroup) findViewById(R.id.share_translate_file_layout);

        // Bound to the main looper and handed out through getHandler.
        mainHandler = new Handler(Looper.getMainLooper());

        updatedText = (TextView) findViewById(R.id.updated_text);

        duplicateCheckBox = (CompoundButton) findViewById(R.id.cb_duplicate);

        // Shows the stored minimum length as soon as the layout exists, before any dialog has been
        // used.
        updateIgnoreLabel();
    }

    private void scanTextFiles() {
        // On API 23 and later, without read permission, both read and write are requested with
        // code 1 and the scan stops; onRequestPermissionsResult starts it again if read is
        // granted. Below 23 the scan runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled here and published on the UI thread once complete, so a tap never reads
                // a list still being filled.
                final List<String> textFilePaths = new ArrayList<>();

                List<String> privateTextFilePaths = new ArrayList<>();

                List<String> privateTextFilePaths2 = new ArrayList<>();
                // The LinkedHashSet keeps Downloads first and drops a repeated path, so no folder
                // is scanned twice. Documents is added only on API 19 and later, where
                // DIRECTORY_DOCUMENTS exists.
                Set<String> storagePaths = new LinkedHashSet<>();
                storagePaths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                if (Build.VERSION.SDK_INT >= 19) {
                    storagePaths.add(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                }

                for (String s : storagePaths) {
                    // Matches for .txt and .srt in each folder are appended to the same list, in
                    // folder order.
                    AppUtils.findFilesByExtension(s, textFilePaths, new String[]{".txt", ".srt"});
                }

                textFilePaths.addAll(privateTextFilePaths);

                textFilePaths.addAll(privateTextFilePaths2);

                // The count is captured for the label. With three files found, backup_found_count
                // is formatted with 3.
                final int count = textFilePaths.size();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivitySubtitle.this.textFilePaths = textFilePaths;
                        (((TextView) findViewById(R.id.count_backup))).
                                setText(getString(R.string.backup_found_count, count));
                    }
                });
            }
        }).start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made in scanTextFiles. An empty or null result array, as from
        // a cancelled request, leaves the scan unstarted.
        if (requestCode == 1) {
            if (grantResults != null && grantResults.length > 0) {
                // Only the first result is checked: READ_EXTERNAL_STORAGE, which the scan needs.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanTextFiles();
                }
            }
        }
    }

    private void updateIgnoreLabel() {
        // Adds one to the stored index, which defaults to 1, so a fresh install shows "Ignore
        // words less than 2 character(s)".
        int input = Prefs.getInt(this, "k78", 1) + 1;
        String charSet = "character(s)";
        ((TextView) findViewById(R.id.ignore_text)).setText("Ignore words less than " + input + " " + charSet);
    }

    /**
     * Returns false, so popup menu clicks are not consumed here.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * These overrides do nothing on this screen, and getCategory returns null.
     */
    @Override
    protected final void dismissDialogAndNotify(Dialog dialog) {

    }

    @Override
    protected final void prepareSheet() {

    }

    @Override
    protected final void updateFavoriteState(boolean isFavorite, WordItem2 item) {

    }

    @Override
    protected final void closeSheet() {

    }

    @Override
    protected final void handleWordOfDayIntent(Intent intent) {

    }

    @Override
    protected final String getCategory() {
        return null;
    }

    @Override
    protected final void clearList() {

    }

    @Override
    protected final void onFavoriteChanged(String word, boolean isFavorite) {

    }

    @Override
    protected final void handleMicAction(String spoken) {

    }

    private Handler mainHandler;

    @Override
    public final Handler getHandler() {
        return mainHandler;
    }

    /**
     * Created in reloadData; null before that, which the lifecycle methods below allow for.
     */
    private AdManager adManager;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null)
            adManager.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The try covers a null adManager before reloadData and any failure inside resume.
        try {
            adManager.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a toast so the translation thread can post it with runOnUiThread.
     */
    class ShowMessage implements Runnable {


        String message;

        ShowMessage(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            AppUtils.showToast(ActivitySubtitle.this, message, Toast.LENGTH_LONG);
        }
    }

    public void onPhonePickerClick(View view) {
        // Opens the chooser in folder mode with file creation allowed, under request code 100, so
        // its result goes through the same isFile check as the other pickers.
        openFileChooser(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), true, true);
    }

    /**
     * Same card lookup as onRestoreFromSdClick, but the chooser opens in folder mode with file
     * creation allowed.
     */
    public void onSdPickerClick(View view) {
        String[] dirs = AppUtils.getStorageDirectories();
        String info;

        if (dirs == null || dirs.length <= 1) {
            info = "You dont have a SD Card attached with phone";
        } else {
            String storagePath = dirs[1];

            openFileChooser(storagePath, true, true);
            return;
        }
        AppUtils.showToast(ActivitySubtitle.this, info, Toast.LENGTH_LONG);
    }

    /**
     * Every caller uses request code 100, so all chooser results arrive in onActivityResult under
     * that code.
     */
    private void openFileChooser(String outputLocation, boolean inFolderMode, boolean allowFileCreation) {
        Intent chooserpicker = new Intent(ActivitySubtitle.this, FileChooserActivity.class);
        chooserpicker.putExtra("input_folder_mode", inFolderMode);
        chooserpicker.putExtra("input_can_create_files", allowFileCreation);
        chooserpicker.putExtra("input_start_folder", outputLocation);
        startActivityForResult(chooserpicker, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the share controls on every pause. They come back only after another successful
        // translation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setShareLayoutVisibility(View.GONE);
            }
        });

        try {
            // Guarded like onResume, because adManager may still be null.
            adManager.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareClick(View v) {
        try {
            // The tag is the output path set after a successful translation. If no app handles
            // ACTION_SEND, an alert shows the path so the file can be opened by hand.
            AppUtils.openFile(this, (String) v.getTag(), Intent.ACTION_SEND);
        } catch (ActivityNotFoundException anfe) {
            AppUtils.showAlert(this, "We encountered a problem while trying to open the file. Please open it manually from " + v.getTag());
        }
    }

    public void onDuplicateClick(View v) {
        // Flips the box, which changes the flag used by the next translation.
        duplicateCheckBox.setChecked(!duplicateCheckBox.isChecked());
    }

    public void onOpenClick(View v) {
        try {
            // Same as onShareClick but with ACTION_VIEW, and the same alert when no app handles
            // it.
            AppUtils.openFile(this, (String) v.getTag(), Intent.ACTION_VIEW);
        } catch (ActivityNotFoundException anfe) {
            AppUtils.showAlert(this, "We encountered a problem while trying to open the file. Please open it manually from " + v.getTag());
        }
    }
}

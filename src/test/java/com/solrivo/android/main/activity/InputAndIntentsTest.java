/*
 * Tests the dictionary's main screen through voice and OCR results, the in-app keyboard overlay,
 * shared and word-of-the-day intents, results from started screens, and the startup sheet. Each
 * test relaunches the activity through helpers inherited from MainScreenTest, seeds preferences
 * before or after launch, and answers started screens through Robolectric's shadow activity. Many
 * checks read preference keys or view state directly instead of going through the UI.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Voice and OCR input, the in-app keyboard, incoming intents, the results of started screens, the startup sheet. */
@RunWith(RobolectricTestRunner.class)
public class InputAndIntentsTest extends MainScreenTest {

    /**
     * Reads the word the home screen currently displays.
     */
    private String word() {
        return ((TextView) activity.findViewById(R.id.tv_word)).getText().toString();
    }

    /** Answers the last screen started for a result (checking its request code) with the data. */
    private Intent answer(int requestCode, int resultCode, Intent data) {
        // Taking the next pending start removes it, so consecutive answers reply to screens in the
        // order they were started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Runs work posted while handling the result, so the caller's assertions see its effect.
        ShadowLooper.idleMainLooper();
        return started.intent;
    }

    /**
     * Presses the voice button and replies to request 100 with the given matches as recognizer
     * results.
     */
    private void speak(String... matches) {
        click(activity.findViewById(R.id.voice_input));
        Intent asked = answer(100, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(matches))));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
    }

    @Test
    public void voiceSearchesOneMatchAndOffersSeveral() {
        launch();
        // A single match is searched straight away.
        speak("brave");
        assertEquals("brave", word());
        // Two matches open a chooser, and choosing index 1 searches the second one.
        speak("calm", "honest");
        assertEquals("Select from below", dialogTitle());
        choose(1);
        assertEquals("honest", word());
        // With "a17" set, the first of several matches is searched without a chooser.
        Prefs.putBoolean(app, "a17", true);
        speak("bright", "brave");
        assertEquals("bright", word());
    }

    @Test
    public void voiceWithoutRecognizerSaysSo() {
        launch();
        // Makes intent resolution use only registered activities, so no speech recognizer is found
        // and only the toast appears.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity.findViewById(R.id.voice_input));
        assertEquals("Ops! Your device doesn't hava speech recognizer app, Please download it from google play",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ocrFromHomeWithNothingCaptured() {
        launch();
        click(activity.findViewById(R.id.iv_ocr));
        // An empty "String" extra from request 116 counts as nothing captured.
        Intent camera = answer(116, Activity.RESULT_OK, new Intent().putExtra("String", ""));
        assertEquals(OcrCaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("AutoFocus", false));
        assertEquals("No captured text found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inAppKeyboardOnStartAsksForOverlayThenTypes() {
        // Seeds "b27" as 2 and "k62" as true while overlays are denied, so launching asks for the
        // permission instead of attaching the keyboard.
        Prefs.putInt(app, "b27", 2);
        Prefs.putBoolean(app, "k62", true);
        ShadowSettings.setCanDrawOverlays(false);
        launch();
        assertEquals("Inapp keyboard will work if you provide overlay permission", ShadowToast.getTextOfLatestToast());
        Intent settings = next();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertNull(activity.headerView2.getParent());

        // Once overlays are allowed, touching the search field attaches the keyboard view and its
        // keys type into the field.
        ShadowSettings.setCanDrawOverlays(true);
        TextView input = activity.findViewById(R.id.auto_text);
        input.clearFocus();
        input.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(activity.headerView2.getParent());
        click(find(activity.headerView2, "b"));
        assertEquals("b", input.getText().toString());
    }

    @Test
    public void inAppKeyboardTypesIntoTheSearchFieldInBothLanguages() {
        // With the overlay already allowed, the keyboard is attached as soon as the screen opens.
        Prefs.putInt(app, "b27", 2);
        Prefs.putBoolean(app, "k62", true);
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        TextView input = activity.findViewById(R.id.auto_text);
        assertNotNull(activity.headerView2.getParent());
        for (String key : new String[]{"c", "a", "l", "m"})
            click(find(activity.headerView2, key));
        assertEquals("calm", input.getText().toString());
        // After switching layout the field holds only "ক", so the earlier "calm" is not kept.
        click(activity.findViewById(R.id.switch_layout));
        click(find(activity.headerView2, "ক"));
        assertEquals("ক", input.getText().toString());
    }

    @Test
    public void inputModeZeroTypesTheMeaningLanguageInAppAndModeOneNever() {
        ShadowSettings.setCanDrawOverlays(true);
        launch();
        // Focusing the field in the default mode leaves the keyboard detached until the layout
        // switch is pressed.
        activity.focusSearchInput(activity.findViewById(R.id.auto_text));
        assertNull(activity.headerView2.getParent());
        click(activity.findViewById(R.id.switch_layout));
        assertNotNull(activity.headerView2.getParent());
        // With "b27" set to 1 the relaunched screen never builds the keyboard view.
        Prefs.putInt(app, "b27", 1);
        launch();
        assertNull(activity.headerView2);
    }

    @Test
    public void oneWordSharedToAScreenNotRunningShowsOnHome() {
        // Shared text "  happy " is trimmed to "happy" and shown on the home tab.
        launch(new Intent(app, DictionaryActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "  happy "));
        await(() -> "happy".equals(word()));
        assertEquals(DictionaryActivity.TAB_HOME, activity.viewPager.getCurrentItem());
    }

    @Test
    public void wordOfTheDayIntentShowsItOnHome() {
        launch();
        // Clears "k82" and refreshes home, then leaves for the log tab so the intent has to bring
        // the screen back to home.
        Prefs.putBoolean(app, "k82", false);
        activity.homeFragment.refreshContent();
        page(DictionaryActivity.LOG_TAB);
        await(() -> activity.buildMenuItems() != null);
        activity.onNewIntent(new Intent("wordoftheday"));
        ShadowLooper.idleMainLooper();
        assertEquals(DictionaryActivity.TAB_HOME, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.word_of_day_card).isShown());
        // The card shows the word stored under "k44", and "k82" is still false afterwards.
        assertEquals(Prefs.getString(app, "k44", null), ((TextView) activity.findViewById(R.id.tv_wod_word)).getText().toString());
        assertFalse(Prefs.getBoolean(app, "k82", true));
    }

    @Test
    public void suggestionTypeResultAndTheStartupSheet() {
        launch();
        activity.a(18);
        // The chooser is started for a result with "b12" as the preference key it edits.
        activity.onSuggestionClick(null);
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("b12", started.intent.getStringExtra("TYPE_KEY"));
        SuggestionTypeActivity chooser = Robolectric.buildActivity(SuggestionTypeActivity.class, started.intent).setup().get();
        ListView list = chooser.findViewById(R.id.list);
        // Picking row 0 stores -1 under "b12" and finishes the chooser; the main screen then
        // receives the answer to request 117.
        list.performItemClick(null, 0, 0);
        assertEquals(-1, Prefs.getInt(app, "b12", 0));
        assertTrue(chooser.isFinishing());
        answer(117, Activity.RESULT_OK, null);
        assertEquals(-1, activity.pendingPage);

        // The next launch shows the startup sheet, and the match button dismisses it; a further
        // launch does not create it again.
        launch();
        assertTrue(activity.sheetDialog.isShowing());
        click(activity.sheetView.findViewById(R.id.sheet_bt_match));
        assertFalse(activity.sheetDialog != null && activity.sheetDialog.isShowing());
        launch();
        await(() -> activity.sheetDialog == null);
    }

    @Test
    public void resultsOfSettingsAndBackupReloadTheScreen() {
        launch();
        // Searching "brave" puts it into history, and the list shows two items once it loads.
        activity.homeFragment.searchWord("brave");
        page(DictionaryActivity.HISTORY_TAB);
        await(() -> activity.buildMenuItems() != null && activity.buildMenuItems().getItemCount() == 2);
        // Saves a new meaning, then answers the backup request 104 so the history list reloads and
        // item 1 shows the new meaning.
        AppUtils.saveWordMeaning("brave", "বীর", app);
        activity.onBackupAndRestoreClick(null);
        answer(104, Activity.RESULT_OK, null);
        await(() -> "বীর".equals(activity.buildMenuItems().getItem(1).getMeaning()));

        activity.onDisplaySettingClick(null);
        // A "changed" result for display settings request 103 finishes this screen and starts a
        // fresh DictionaryActivity.
        answer(103, Activity.RESULT_OK, new Intent().putExtra("changed", true));
        assertEquals("Applied settings need reloading......", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(DictionaryActivity.class.getName(), next().getComponent().getClassName());
    }
}

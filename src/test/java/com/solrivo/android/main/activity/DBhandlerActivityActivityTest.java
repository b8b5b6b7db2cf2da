/*
 * Runs the shared base activity through Probe, a minimal subclass whose hooks record each call,
 * and for some the thread it ran on, in a list. The tests check that data reload follows onCreate
 * on the main thread, that a finished speech utterance reaches the mic hook on the main thread,
 * that the share sheet fills in its meaning after a background lookup, and how the inflated dialog
 * and the session menu behave. Background work is awaited by alternately idling the main looper
 * and sleeping.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.model.WordItem2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What every screen gets from its base: data loading, speech callbacks, sheets and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DBhandlerActivityActivityTest {

    /**
     * Fills the base's abstract hooks; only onCreate, reloadData, handleMicAction and prepareSheet
     * record anything.
     */
    public static class Probe extends DBhandlerActivityActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
            calls.add("onCreate");
        }

        @Override
        protected void reloadData() {
            // Comparing myLooper with the main looper tags the call "@ui" or "@worker".
            calls.add("reloadData" + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : "@worker"));
        }

        @Override
        protected void handleMicAction(String utteranceId) {
            calls.add("mic:" + utteranceId + (Looper.myLooper() == Looper.getMainLooper() ? "@ui" : "@worker"));
        }

        @Override
        protected void prepareSheet() {
            calls.add("prepareSheet");
        }

        @Override
        protected void showDialogCode(int code) {
        }

        @Override
        protected void closeSheet() {
        }

        @Override
        protected void handleWordOfDayIntent(Intent intent) {
        }

        @Override
        protected void onFavoriteChanged(String word, boolean favorite) {
        }

        @Override
        protected void clearList() {
        }
    }

    private Probe launch() {
        return Robolectric.buildActivity(Probe.class).setup().get();
    }

    @Test
    public void reloadDataRunsOnceOnTheUiThreadAfterOnCreate() {
        Probe probe = launch();
        // The exact list shows reloadData ran once, after onCreate's own body and on the main
        // thread.
        assertEquals("[onCreate, reloadData@ui]", probe.calls.toString());
        // The word database is already open and queryable after launch.
        assertNotNull(probe.wordDatabase.rawQuery("select count(*) from EB"));
    }

    @Test
    public void anEndedUtteranceReachesHandleMicActionOnTheUiThread() throws Exception {
        final Probe probe = launch();
        // initTts must run before speak so englishTts exists; the utterance id set in the params
        // is what the progress listener later reports.
        probe.initTts();
        probe.utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "list_item_mic");
        probe.speak("abandon", probe.englishTts, probe.utteranceParams);
        assertEquals("abandon", shadowOf(probe.englishTts).getLastSpokenText());

        // onDone is called from a separate thread, as a real speech engine would; join and then
        // idle so the handler the base posts to the main looper has run.
        Thread engine = new Thread(() -> shadowOf(probe.englishTts).getUtteranceProgressListener().onDone("list_item_mic"));
        engine.start();
        engine.join();
        ShadowLooper.idleMainLooper();
        assertEquals("mic:list_item_mic@ui", probe.calls.get(probe.calls.size() - 1));
    }

    @Test
    public void closingASheetCallsPrepareSheet() throws Exception {
        Probe probe = launch();
        probe.showShareSheet(new WordItem2("book", "বই, পুস্তক"));
        android.view.ViewGroup details = probe.sheetView.findViewById(R.id.text_details);
        // Up to 250 rounds of 20 ms give the off-thread lookup about five seconds to add its row.
        for (int i = 0; i < 250 && details.getChildCount() == 0; i++) {
            // the meaning is looked up off the main thread, then shown on it
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, details.getChildCount());
        assertEquals("book - বই, পুস্তক", ((TextView) probe.sheetView.findViewById(R.id.title)).getText().toString());
        assertTrue(probe.sheetDialog.isShowing());
        // Closing the sheet ends in a prepareSheet call once the main looper has run.
        probe.closeBottomSheet();
        ShadowLooper.idleMainLooper();
        assertEquals("prepareSheet", probe.calls.get(probe.calls.size() - 1));
    }

    @Test
    public void aSheetClosedBeforeItsMeaningArrivesStillTakesItWithoutACrash() throws Exception {
        Probe probe = launch();
        probe.showShareSheet(new WordItem2("book", "বই, পুস্তক"));
        android.view.ViewGroup details = probe.sheetView.findViewById(R.id.text_details);
        // The sheet is dismissed before the lookup returns; its late result is still added to the
        // detached view.
        probe.dismissSheet();
        for (int i = 0; i < 250 && details.getChildCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, details.getChildCount());
    }

    @Test
    public void inflateDialogShowsTheLayoutUntilDismissed() {
        Probe probe = launch();
        android.view.View root = probe.inflateDialog(R.layout.flash_card_help);
        // inflateDialog returns the layout's root and keeps the same view in dialogView;
        // dismissDialog clears it to null and hides the dialog.
        assertSame(root, probe.dialogView);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        probe.dismissDialog();
        ShadowLooper.idleMainLooper();
        assertNull(probe.dialogView);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sessionMenuOpensTheSessionScreen() {
        Probe probe = launch();
        // The clicked view is passed as null.
        probe.onSessionClick(null);
        assertEquals(SessionActivity.class.getName(),
                shadowOf(probe).getNextStartedActivity().getComponent().getClassName());
    }
}

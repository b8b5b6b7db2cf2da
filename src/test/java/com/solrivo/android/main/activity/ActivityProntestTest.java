/*
 * Plays the pronunciation game screen under Robolectric with RECORD_AUDIO granted and ten words
 * per game stored under a26 before each start. Speech is simulated through ShadowSpeechRecognizer:
 * a tap creates the recognizer, triggerOnReadyForSpeech starts the round's countdown, and results,
 * an empty bundle, an error or a timeout are then scored against the shown word. The tests check
 * the score arithmetic, combo and life bar, the permission requests, that destroying the screen
 * stops a running countdown, and the option sheets that change word count and source. The main
 * looper is idled after each simulated event before asserting.
 */
package com.solrivo.android.main.activity;

import static com.solrivo.android.main.activity.ActivitySpellingTestTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityProntestTest {

    /**
     * Kept so tearDown can finish the lifecycle of any screen a test did not destroy itself.
     */
    private ActivityController<ActivityProntest> controller;
    private ActivityProntest activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before open() so a tap starts the recognizer instead of asking for the
        // permission. The permission tests deny it again themselves.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Storing 10 under a26 makes the game load ten words, the size the opening test asserts.
        Prefs.putInt(app, "a26", 10);
        open();
    }

    private void open() {
        controller = Robolectric.buildActivity(ActivityProntest.class).setup();
        activity = controller.get();
        // Setup waits until the first word is shown or any toast appears, so it also returns when
        // the chosen source yields no words.
        waitUntil(() -> text(R.id.word).length() > 0 || ShadowToast.shownToastCount() > 0);
    }

    @After
    public void tearDown() {
        // leavingDuringARoundStopsItsCountdown destroys the screen itself, so the lifecycle is
        // only finished for a screen still alive.
        if (!activity.isDestroyed())
            controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int lifeBar() {
        // The looper is idled first so any pending life change is drawn. The number of children in
        // the life bar is the number of lives shown.
        ShadowLooper.idleMainLooper();
        return ((ViewGroup) activity.findViewById(R.id.life)).getChildCount();
    }

    /**
     * Starts one round: tap, then signal ready for speech, which is when the countdown label
     * appears. Returns the shadow so the test can feed results or an error.
     */
    private ShadowSpeechRecognizer listen() {
        activity.findViewById(R.id.tap).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        ShadowLooper.idleMainLooper();
        return recognizer;
    }

    /**
     * Builds a recognition results bundle whose candidate list keeps the given order. The first
     * candidate is rank one, the recognizer's top guess.
     */
    private static Bundle heard(String... candidates) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(candidates)));
        return results;
    }

    /**
     * A RecyclerView has no child rows until laid out, so the list is measured and laid out in a
     * fixed 1000x2000 box before the cost text of the row at position is read.
     */
    private String costAt(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(position).findViewById(R.id.result_cost)).getText().toString();
    }

    @Test
    public void openingLoadsTheWordsAndShowsTheFirst() {
        // Ten words because setUp stored 10 under a26. Total and combo start at 0 and the life bar
        // holds ten children.
        assertEquals(10, activity.words.size());
        assertEquals(activity.words.get(0).getWord(), text(R.id.word));
        assertEquals(activity.words.get(0).getMeaning(), text(R.id.meaning));
        assertEquals("Tap to speak", text(R.id.tap));
        assertEquals("0", text(R.id.total));
        assertEquals("0", text(R.id.combo));
        assertEquals(10, lifeBar());
    }

    @Test
    public void tapToSpeakStartsTheRecognizer() {
        activity.findViewById(R.id.tap).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // The recognizer is asked for English through EXTRA_LANGUAGE "en". Until ready, the tap
        // label reads "Getting Ready..".
        assertEquals("en", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Getting Ready..", text(R.id.tap));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.recognitionProgressView.getVisibility());
        assertEquals(String.valueOf(activity.timeLeft), text(R.id.tap));
        // The countdown starts at 2000 and has dropped by less than 100 by the time the label is
        // compared.
        assertTrue(activity.timeLeft <= 2000 && activity.timeLeft > 1900);
    }

    @Test
    public void heardCandidatesAreScoredAndListed() {
        // The word is sent as the second candidate in upper case, so matching ignores case but the
        // rank costs 5. The score is the time left minus 5: with 1950 left, total and preview read
        // 1945 = 0 + 1950 - 5.
        String word = activity.words.get(0).getWord();
        ShadowSpeechRecognizer recognizer = listen();
        int timeLeft = activity.timeLeft;
        recognizer.triggerOnResults(heard("something", word.toUpperCase()));
        ShadowLooper.idleMainLooper();
        int score = timeLeft - 5;
        assertEquals(String.valueOf(score), text(R.id.total));
        assertEquals(score + " = 0 + " + timeLeft + " - 5", text(R.id.point_preview));
        assertEquals(activity.getString(R.string.score_calculation, word.toLowerCase()), text(R.id.calculation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.preview).getVisibility());
        // Each heard candidate gets a result row. The missed first one shows -5 and the matched
        // second one shows -0.
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("-5", costAt(0));
        assertEquals("-0", costAt(1));
        // Not the top candidate: no combo. The next word is shown.
        assertEquals("0", text(R.id.combo));
        assertEquals(activity.words.get(1).getWord(), text(R.id.word));
        assertEquals(View.GONE, activity.recognitionProgressView.getVisibility());
    }

    @Test
    public void hearingTheWordCostsTwenty() {
        // Hearing the first word spoken through englishTts costs 20 points from a total of 0.
        activity.findViewById(R.id.hear_word).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.words.get(0).getWord(), shadowOf(activity.englishTts).getLastSpokenText());
        assertEquals("-20", text(R.id.total));
    }

    @Test
    public void topMatchesBuildTheComboAndThreeGiveALife() {
        ShadowSpeechRecognizer recognizer = listen();
        recognizer.triggerOnResults(heard(activity.words.get(0).getWord()));
        ShadowLooper.idleMainLooper();
        assertEquals("1", text(R.id.combo));
        recognizer = listen();
        recognizer.triggerOnResults(heard(activity.words.get(1).getWord()));
        recognizer = listen();
        recognizer.triggerOnResults(heard(activity.words.get(2).getWord()));
        ShadowLooper.idleMainLooper();
        assertEquals("0", text(R.id.combo));
        // Ten lives and one more wrap round to one.
        assertEquals(1, activity.lives);
        assertEquals(1, lifeBar());
    }

    @Test
    public void missesCostRankPointsAndLives() {
        ShadowSpeechRecognizer recognizer = listen();
        recognizer.triggerOnResults(heard("a", "b", "c", "d", "e"));
        ShadowLooper.idleMainLooper();
        // No match: no time bonus, 5 + 10 + 15 + 20 + 25 points, and a life for each full 50.
        assertEquals("-75", text(R.id.total));
        assertEquals(9, lifeBar());
        recognizer = listen();
        // An empty results bundle, with no candidate list at all, costs 5 more, giving -80.
        recognizer.triggerOnResults(new Bundle());
        ShadowLooper.idleMainLooper();
        assertEquals("-80", text(R.id.total));
        recognizer = listen();
        // A recognizer error costs 10, giving -90. After three rounds the fourth word is shown.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        ShadowLooper.idleMainLooper();
        assertEquals("-90", text(R.id.total));
        assertEquals(activity.words.get(3).getWord(), text(R.id.word));
    }

    @Test
    public void silenceTimesOutAfterTenSeconds() {
        listen();
        // After 9 s the first word is still shown. Two more seconds pass the ten-second limit,
        // which costs 10 and moves on to the second word.
        ShadowLooper.idleMainLooper(9, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(activity.words.get(0).getWord(), text(R.id.word));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("-10", text(R.id.total));
        assertEquals(activity.words.get(1).getWord(), text(R.id.word));
    }

    @Test
    public void withoutThePermissionItIsAskedFor() {
        // Denying after setup makes the tap request RECORD_AUDIO instead of starting the
        // recognizer, and the tap label keeps "Tap to speak".
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.tap).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("Tap to speak", text(R.id.tap));
    }

    // Once denied, the system asks for a rationale; the next tap still asks for the permission.
    @Test
    public void afterADenialTheNextTapAsksAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // With a rationale flagged, the tap shows the "Requires RECORD_AUDIO permission" toast and
        // still requests the permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        activity.findViewById(R.id.tap).performClick();
        assertEquals("Requires RECORD_AUDIO permission", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void leavingDuringARoundStopsItsCountdown() {
        listen();
        // The screen is destroyed mid-round and 11 s are then idled, past the ten-second limit.
        // Score and wordIndex stay 0, so no timeout was scored after destruction.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, activity.score);
        assertEquals(0, activity.wordIndex);
    }

    /**
     * Opens the option menu popup and runs one item, returning the sheet view the screen keeps in
     * dialogView. question_type must not be in this screen's menu.
     */
    private View sheet(int itemId) {
        shadowOf(activity).clickMenuItem(R.id.action_option_menu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(null, popup.getMenu().findItem(R.id.question_type));
        popup.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return activity.dialogView;
    }

    @Test
    public void settingsSheetsSaveCountAndSourceAndAnEmptySourceSaysSo() {
        View sheet = sheet(R.id.number_of_question);
        // In the count sheet, the option tagged "6" stores 50 under a26.
        sheet.findViewWithTag("6").performClick();
        assertEquals(50, Prefs.getInt(activity, "a26", 0));
        activity.onCloseMCQResultBootmSheet(null);
        sheet = sheet(R.id.question_source);
        // In the source sheet, the option tagged "3" stores 2 under a24.
        sheet.findViewWithTag("3").performClick();
        assertEquals(2, Prefs.getInt(activity, "a24", 0));
        // Generate again: the (empty) search history is loaded and the game restarts.
        activity.onGenerateQuestionAgain(null);
        // The restarted game has no words, so a tap gives the empty-source toast and leaves a
        // dialogView containing text_source.
        waitUntil(() -> activity.words.isEmpty());
        activity.findViewById(R.id.tap).performClick();
        assertEquals("No word in the list, Please change word source", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.dialogView.findViewById(R.id.text_source) != null);
    }
}

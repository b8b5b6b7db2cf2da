/*
 * Robolectric tests drive the spelling game activity through its views and its package-visible
 * fields, each starting from a freshly set up activity whose word count preference is 10. A test
 * taps the start view and waits for the board to fill, then clicks letter tiles, forces the clock
 * past its limit or opens a settings sheet. The expected answer comes from the word database, not
 * from the activity: the helper matches the shown meaning and the set of tile letters, so the
 * tests pass whichever words are drawn. Time is controlled by writing elapsedTime directly and
 * idling the main looper until the views change.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.rey.material.widget.CompoundButton;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.CircleCountView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ActivitySpellingTestTest {

    /**
     * Kept so that tearDown can take the same activity through pause, stop and destroy after each
     * test.
     */
    private ActivityController<ActivitySpellingTest> controller;
    private ActivitySpellingTest activity;

    @Before
    public void setUp() {
        // Stored before the activity is built so that it is read as 10.
        // startLoadsWordsAndShowsTheFirstQuestion then expects exactly 10 questions, and the words
        // sheet expects its first option checked.
        Prefs.putInt(RuntimeEnvironment.getApplication(), "a25", 10);
        // setup() runs create, start and resume, so the views exist by the time tests look them
        // up.
        controller = Robolectric.buildActivity(ActivitySpellingTest.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Ends the lifecycle begun in setUp, so each test's activity is destroyed before the next
        // one is built.
        controller.pause().stop().destroy();
    }

    /**
     * Polls the condition for up to 5 seconds of wall time. Between checks it runs the tasks
     * posted to the main looper and sleeps 10 ms, so background work such as word loading can
     * finish; it fails with "timed out" once the deadline passes.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before the deadline, so a condition already true on entry
            // returns at once without idling the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test, so an interrupted wait cannot pass silently.
                throw new AssertionError(e);
            }
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click runs whatever the click posted to the main thread, so callers can
     * assert straight away.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Words load asynchronously, and the board gets one cell per answer letter, so a non-empty
     * board marks the first question as ready.
     */
    private void start() {
        click(R.id.tv_start_game);
        waitUntil(() -> activity.board.getChildCount() > 0);
    }

    /**
     * Tiles are held in row groups inside questionBoard; this flattens them in display order and
     * returns an empty list when there are no rows.
     */
    private List<CircleCountView> tiles() {
        List<CircleCountView> tiles = new ArrayList<>();
        for (int r = 0; r < activity.questionBoard.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) activity.questionBoard.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++)
                tiles.add((CircleCountView) row.getChildAt(i));
        }
        return tiles;
    }

    /**
     * Gives the lower-cased letters in sorted order, so two words compare equal exactly when they
     * are case-insensitive anagrams; for example "Book" and "kobo" both give "bkoo".
     */
    private static String sorted(String s) {
        char[] chars = s.toLowerCase().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }

    /** The answer of the shown (meaning) question: the dictionary word with that meaning and the tiles' letters. */
    private String answer() {
        // Reads every tile, hidden ones included, so it gives the full letter set only while all
        // tiles are still present; the tests call it right after start.
        StringBuilder letters = new StringBuilder();
        for (CircleCountView tile : tiles())
            letters.append(tile.getLabel());
        // Several words can share a meaning, so the rows are filtered by an anagram match with the
        // tiles, and the first match is returned in lower case.
        Cursor c = activity.wordDatabase.rawQuery("SELECT word FROM EB WHERE trim(meaning) = ?",
                new String[]{text(R.id.tv_question)});
        try {
            while (c.moveToNext())
                if (sorted(c.getString(0)).equals(sorted(letters.toString())))
                    return c.getString(0).toLowerCase();
        } finally {
            c.close();
        }
        // Reached when no word has both the shown meaning and exactly the tiles' letters.
        throw new AssertionError("no answer for " + text(R.id.tv_question));
    }

    /**
     * Returns the first visible tile whose lower-cased first letter equals letter when same is
     * true, or differs from it when same is false. Skipping hidden tiles means a placed letter is
     * never picked twice: for "book", the second 'o' goes to the other 'o' tile.
     */
    private CircleCountView tile(char letter, boolean same) {
        for (CircleCountView tile : tiles())
            if (tile.getVisibility() == View.VISIBLE && (tile.getLabel().toString().toLowerCase().charAt(0) == letter) == same)
                return tile;
        throw new AssertionError("no tile");
    }

    private void timeOut() {
        // Setting elapsedTime 100 past totalTime makes the activity treat the question as out of
        // time. The wait accepts either outcome: the answer view for an ordinary question, or the
        // finish layout after the last one.
        activity.elapsedTime = activity.totalTime + 100;
        waitUntil(() -> activity.answerView.getVisibility() == View.VISIBLE
                || activity.levelFinishLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void startLoadsWordsAndShowsTheFirstQuestion() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.initial_screen).getVisibility());
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.initial_screen).getVisibility());
        assertEquals(View.GONE, activity.startGameView.getVisibility());
        assertEquals(10, activity.questions.size());
        String answer = answer();
        // One board cell and one tile per letter of the answer.
        assertEquals(answer.length(), activity.board.getChildCount());
        assertEquals(answer.length(), tiles().size());
        assertEquals("", ((TextView) activity.board.getChildAt(0)).getText().toString());
        // The limit is 4000 per letter, so a five-letter word gets 20000.
        assertEquals(answer.length() * 4000, activity.totalTime);
    }

    @Test
    public void rightTileFillsTheNextCell() {
        start();
        String answer = answer();
        CircleCountView tile = tile(answer.charAt(0), true);
        tile.performClick();
        assertEquals(String.valueOf(answer.charAt(0)), ((TextView) activity.board.getChildAt(0)).getText().toString());
        // A placed tile becomes INVISIBLE, keeping its place in the row, and the next cell stays
        // empty.
        assertEquals(View.INVISIBLE, tile.getVisibility());
        assertEquals("", ((TextView) activity.board.getChildAt(1)).getText().toString());
    }

    @Test
    public void wrongTileCostsAPointAndShakes() {
        start();
        String answer = answer();
        CircleCountView tile = tile(answer.charAt(0), false);
        tile.performClick();
        // A wrong tile takes the score from 0 to -1, stays visible, gets an animation and fills no
        // cell.
        assertEquals("-1", text(R.id.totalScore));
        assertEquals(View.VISIBLE, tile.getVisibility());
        assertNotNull(tile.getAnimation());
        assertEquals("", ((TextView) activity.board.getChildAt(0)).getText().toString());
    }

    @Test
    public void finishedWordScoresTwentyPlusTimeLeft() {
        start();
        String answer = answer();
        // Resetting the clock just before the clicks keeps the time bonus close to its maximum.
        activity.elapsedTime = 0;
        for (char letter : answer.toCharArray())
            tile(letter, true).performClick();
        // Drops the first character of the bonus text before parsing the number.
        int bonus = Integer.parseInt(text(R.id.tv_bonus).substring(1));
        // The bonus is 4 per letter, less at most one for time spent during the clicks. A
        // five-letter word gives 19 or 20, so the total is 39 or 40.
        assertTrue(bonus >= answer.length() * 4 - 1 && bonus <= answer.length() * 4);
        assertEquals(String.valueOf(20 + bonus), text(R.id.totalScore));
        assertEquals("1", text(R.id.number_of_correct_ans));
        assertEquals(answer, text(R.id.tv_answer).toLowerCase());
        assertTrue(activity.bottomBar.isEnabled());
    }

    @Test
    public void timeOutShowsTheAnswerAndCountsItWrong() {
        start();
        String answer = answer();
        timeOut();
        assertEquals(answer, text(R.id.tv_answer).toLowerCase());
        assertEquals("1", text(R.id.number_of_wrong_answer));
        // A timed-out question costs one point, as a wrong tile does.
        assertEquals("-1", text(R.id.totalScore));
        // The tiles left over are gone, and closing a sheet does not start the ended question's clock.
        assertEquals(0, activity.questionBoard.getChildCount());
        activity.prepareSheet();
        assertEquals(null, activity.questionTimer);
        // The bottom bar moves on to question index 1, hides the answer view and lays out new
        // tiles.
        click(R.id.bottom_bar);
        assertEquals(1, activity.questionIndex);
        assertEquals(View.GONE, activity.answerView.getVisibility());
        assertTrue(tiles().size() > 0);
    }

    @Test
    public void lastQuestionShowsTheFinishScreen() {
        start();
        // Ten timeouts run through every question. The bottom bar is clicked only between them,
        // because after the tenth the finish layout shows instead.
        for (int i = 0; i < 10; i++) {
            timeOut();
            if (i < 9)
                click(R.id.bottom_bar);
        }
        assertEquals(View.VISIBLE, activity.levelFinishLayout.getVisibility());
        assertEquals("Correct Ans: 0", text(R.id.tv_correct));
        assertEquals("Total Words: 10", text(R.id.tv_total));
        // Ten timeouts at -1 each give -10.
        assertEquals("Total Points: -10", text(R.id.tv_point));
        // onNextLevelClick resets the score to 0 and goes back to the start view; onCancelClick
        // then finishes the activity.
        activity.onNextLevelClick(null);
        assertEquals(View.GONE, activity.levelFinishLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.startGameView.getVisibility());
        assertEquals("0", text(R.id.totalScore));
        activity.onCancelClick(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnTheAnswerSpeaksIt() {
        start();
        timeOut();
        click(R.id.tv_answer);
        // Robolectric's TTS shadow records the last text passed to speak, which shows the tap
        // reached englishTts.
        assertEquals(text(R.id.tv_answer), shadowOf(activity.englishTts).getLastSpokenText());
    }

    /**
     * Opens the settings popup, fires the menu item with the given id as if it were chosen, and
     * returns the sheet view the activity keeps in dialogView.
     */
    private View sheet(int itemId) {
        activity.findViewById(R.id.spelling_settings).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        return activity.dialogView;
    }

    private boolean checked(View sheet, int id) {
        return ((CompoundButton) sheet.findViewById(id)).isChecked();
    }

    @Test
    public void numberOfWordsSheetSavesTheCount() {
        View sheet = sheet(R.id.number_of_question);
        assertEquals("10 words for Spelling", ((TextView) sheet.findViewById(R.id.text_view_option1)).getText().toString());
        assertTrue(checked(sheet, R.id.cb_option1));
        // Options are found by tag. Tag "2" is the second option: it moves the check and saves 15
        // under "a25".
        sheet.findViewWithTag("2").performClick();
        assertTrue(checked(sheet, R.id.cb_option2));
        assertEquals(15, Prefs.getInt(activity, "a25", 0));
    }

    @Test
    public void sourceSheetSavesTheSourceAndAnEmptySourceLoadsNothingNew() {
        View sheet = sheet(R.id.question_source);
        assertTrue(checked(sheet, R.id.cb_option1));
        sheet.findViewWithTag("2").performClick();
        // The second source option stores 1 under "a20".
        assertEquals(1, Prefs.getInt(activity, "a20", 0));
        // The sheet is closed before the game starts.
        activity.onCloseMCQResultBootmSheet(null);
        // No favourite words: nothing to ask.
        click(R.id.tv_start_game);
        // With an empty source, the start view still hides but no board is built, so the wait
        // watches startGameView rather than the board.
        waitUntil(() -> activity.startGameView.getVisibility() == View.GONE);
        assertEquals(0, activity.questions.size());
    }

    @Test
    public void wordTypeSheetCountsTheCheckedTypes() {
        View sheet = sheet(R.id.question_type);
        // With one type checked, all ten words count under it. Checking a second type splits them
        // 5 and 5, and the third count stays hidden.
        assertEquals("10 words", ((TextView) sheet.findViewById(R.id.numb_questions)).getText().toString());
        assertEquals("10", ((TextView) sheet.findViewById(R.id.text_1)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.text_2).getVisibility());
        ((View) sheet.findViewById(R.id.cb_option2).getParent()).performClick();
        assertTrue(Prefs.getBoolean(activity, "a22", false));
        assertEquals("5", ((TextView) sheet.findViewById(R.id.text_1)).getText().toString());
        assertEquals("5", ((TextView) sheet.findViewById(R.id.text_2)).getText().toString());
        assertEquals(View.GONE, sheet.findViewById(R.id.text_3).getVisibility());
        ((View) sheet.findViewById(R.id.cb_option1).getParent()).performClick();
        ((View) sheet.findViewById(R.id.cb_option2).getParent()).performClick();
        // Unchecking option 1 and then option 2 would leave no type checked, and the activity
        // answers with this toast.
        assertEquals("At least one word type should be checked to generate word list", ShadowToast.getTextOfLatestToast());
    }
}

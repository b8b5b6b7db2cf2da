/*
 * Robolectric tests cover the word-finding game, in which a drag across neighbouring letter cells
 * of a grid spells a word. launch opens the game as the main screen's menu does and waits until
 * the round's clock reads 05:00. The tests load the activity's own game data into a WordDictionary
 * and list every word of the current grid with WordFinder, so the expected scores and counts hold
 * for any random grid. pathOf finds a cell path for a word and drag turns it into touch events.
 * Further tests cover the exit sheet, the level dialog that restarts on a larger grid, and the
 * grid picture shown after game over.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.SharedTextAdapter;
import com.solrivo.android.main.game.CellGridLayout;
import com.solrivo.android.main.game.LetterGrid;
import com.solrivo.android.main.game.WordDictionary;
import com.solrivo.android.main.game.WordFinder;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.Prefs;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityWordMatchingTest {

    /**
     * Opens the game as the main screen's menu does and runs the main looper until the first
     * round shows its clock (the game data is built first).
     */
    static ActivityController<ActivityWordMatching> launch() throws Exception {
        // opened from the main screen's menu (onGameClick of the base activity)
        SessionActivity menuHost = Robolectric.buildActivity(SessionActivity.class).setup().get();
        // A null view is passed to the menu handler; the intent it starts is captured rather than
        // run.
        menuHost.onGameClick(null);
        Intent intent = shadowOf(menuHost).getNextStartedActivity();
        assertEquals(ActivityWordMatching.class.getName(), intent.getComponent().getClassName());
        ActivityController<ActivityWordMatching> controller = Robolectric.buildActivity(ActivityWordMatching.class, intent).setup();
        // Tries up to 500 times, 20 ms apart, idling the looper each time. "05:00" shows that the
        // game data is built and the round has started.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            TextView clock = controller.get().findViewById(R.id.remaining_time);
            if (clock != null && "05:00".contentEquals(clock.getText()))
                return controller;
            Thread.sleep(20);
        }
        throw new AssertionError("the round did not start");
    }

    /** Drags a finger through the centres of the cells, then lifts it. */
    static void drag(ActivityWordMatching activity, List<Integer> cells) {
        // Maps each cell index to its centre in window coordinates: column is index % columns, row
        // is index / columns. On a 3-column grid 300 by 300 at (0,0), cell 5 is column 2, row 1,
        // which gives (250, 150).
        CellGridLayout grid = activity.findViewById(R.id.grid);
        int columns = grid.getGrid().getColumns();
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        float cw = grid.getWidth() / (float) columns;
        float ch = grid.getHeight() / (float) grid.getGrid().getRows();
        long down = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.size(); i++) {
            x = at[0] + (cells.get(i) % columns + 0.5f) * cw;
            y = at[1] + (cells.get(i) / columns + 0.5f) * ch;
            // The first point is ACTION_DOWN and the rest are ACTION_MOVE, one ms apart with the
            // same down time. They go through the activity's dispatch, so the usual touch routing
            // reaches the grid.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last point ends the drag, and idling runs the updates it posts.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + cells.size(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A path of neighbouring cells spelling the word, or null. */
    static List<Integer> pathOf(LetterGrid grid, String word, List<Integer> path) {
        // Depth-first search with backtracking. path holds the cells chosen so far and is extended
        // in place; a full-length path is the answer.
        if (path.size() == word.length())
            return path;
        for (int cell = 0; cell < grid.getCellCount(); cell++) {
            // Any cell may start the word. Each later cell must be unused and a neighbour of the
            // last one chosen.
            boolean next = path.isEmpty() || (!path.contains(cell) && grid.areNeighbours(path.get(path.size() - 1), cell));
            // Letters are compared as they are, with no case change.
            if (next && grid.getLetter(cell) == word.charAt(path.size())) {
                path.add(cell);
                if (pathOf(grid, word, path) != null)
                    return path;
                // Undoes the choice when nothing can complete the word from it.
                path.remove(path.size() - 1);
            }
        }
        return null;
    }

    static String text(ActivityWordMatching activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts rounds until the grid holds at least two words, so that one found word doesn't end it. */
    static List<String> roundWithWords(ActivityWordMatching activity, WordFinder finder) {
        // Starts up to 50 new rounds, checking each grid for at least two words.
        for (int i = 0; i < 50; i++) {
            List<String> words = finder.findWords(((CellGridLayout) activity.findViewById(R.id.grid)).getGrid());
            if (words.size() >= 2)
                return words;
            activity.findViewById(R.id.wordmatch_new_game).performClick();
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no grid with two words");
    }

    @Test
    public void validWordScoresRepeatedDoesNotInvalidCosts() throws Exception {
        ActivityController<ActivityWordMatching> controller = launch();
        ActivityWordMatching activity = controller.get();
        // Reads the same game data file the activity uses, so the listed words are the ones the
        // game accepts.
        WordDictionary dictionary = WordDictionary.read(new DataInputStream(new FileInputStream(AppConstants.getGameDataPath(activity))));
        List<String> words = roundWithWords(activity, new WordFinder(dictionary));
        LetterGrid grid = ((CellGridLayout) activity.findViewById(R.id.grid)).getGrid();
        ViewGroup holder = activity.findViewById(R.id.word_holder);
        // The score has four zero-padded digits, and the found/total counter has two digits each.
        assertEquals("0000", text(activity, R.id.progress));
        assertEquals(String.format(Locale.US, "00/%02d", words.size()), text(activity, R.id.score_devide_rest));

        // a word: 5 points per started minute left
        String word = words.get(0);
        drag(activity, pathOf(grid, word, new ArrayList<Integer>()));
        // At 05:00 there are five started minutes left, so the word earns 5 × 5 = 25.
        assertEquals("0025", text(activity, R.id.progress));
        assertEquals(String.format(Locale.US, "01/%02d", words.size()), text(activity, R.id.score_devide_rest));
        assertEquals(1, holder.getChildCount());
        assertEquals(word, ((TextView) holder.getChildAt(0)).getText().toString());
        // the list of found words shows under the grid
        assertTrue(holder.getChildAt(0).getGlobalVisibleRect(new android.graphics.Rect()));
        // The last change to the score is shown with its sign.
        assertEquals("+25", text(activity, R.id.score_plus_minus));
        // a found word's label tells its meaning
        holder.getChildAt(0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(word + " - "));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > word.length() + 3);

        // the same word again: nothing
        drag(activity, pathOf(grid, word, new ArrayList<Integer>()));
        assertEquals("0025", text(activity, R.id.progress));
        assertEquals(1, holder.getChildCount());

        // a cell that is no neighbour doesn't join the path: one letter, no cost
        drag(activity, java.util.Arrays.asList(0, 2));
        assertEquals("0025", text(activity, R.id.progress));

        // neighbouring letters that are no word: one point per started minute left
        List<Integer> invalid = null;
        // Looks for a neighbouring pair whose two letters, lower-cased, lack the WORD bit in the
        // dictionary's lookup result.
        for (int a = 0; a < grid.getCellCount() && invalid == null; a++)
            for (int b = 0; b < grid.getCellCount() && invalid == null; b++) {
                String s = ("" + grid.getLetter(a) + grid.getLetter(b)).toLowerCase(Locale.US);
                if (grid.areNeighbours(a, b) && (dictionary.lookup(s) & WordDictionary.WORD) == 0)
                    invalid = java.util.Arrays.asList(a, b);
            }
        assertNotNull(invalid);
        drag(activity, invalid);
        // The invalid pair costs 1 × 5 started minutes, taking the score from 25 to 20.
        assertEquals("0020", text(activity, R.id.progress));
        assertEquals("-5", text(activity, R.id.score_plus_minus));
        assertEquals(1, holder.getChildCount());

        // game over: the results, every word of the grid, and the score saved as a high score
        activity.findViewById(R.id.wordmatch_game_over).performClick();
        // Polls up to 100 times, advancing the looper by 100 ms of its clock each time, until the
        // results view shows.
        for (int i = 0; i < 100 && activity.findViewById(R.id.draggable_view).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.draggable_view).getVisibility());
        assertEquals("You Found 1", text(activity, R.id.revealed));
        assertEquals("Total Words " + words.size(), text(activity, R.id.total_word));
        assertEquals("20", text(activity, R.id.score));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.congrats).getVisibility());
        // The results list holds every word of the grid, the same count WordFinder gave.
        assertEquals(words.size(), ((SharedTextAdapter) ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rv_bottom_view)).getAdapter()).getDataCount());

        activity.findViewById(R.id.wordmatch_save_score).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
        // The score screen receives a positive "highlighted" value.
        assertTrue(next.getLongExtra("highlighted", -1) > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ActivityController<ActivityWordMatching> controller = launch();
        ActivityWordMatching activity = controller.get();
        // Back opens the exit sheet instead of finishing, and only its yes button finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Do you want to Exit?", ((TextView) activity.sheetView.findViewById(R.id.tv_time_remaining)).getText().toString());
        assertTrue(!activity.isFinishing());
        activity.sheetView.findViewById(R.id.wordmatch_exit_yes).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    // "4*4" in the level dialog stores k64 = 1 and opens the game again, on a 4x4 grid
    @Test
    public void levelDialogRestartsOnTheChosenGrid() throws Exception {
        ActivityController<ActivityWordMatching> controller = launch();
        ActivityWordMatching activity = controller.get();
        // The game starts on a grid 3 columns wide.
        assertEquals(3, ((CellGridLayout) activity.findViewById(R.id.grid)).getGrid().getColumns());
        activity.findViewById(R.id.wordmatch_level).performClick();
        ShadowLooper.idleMainLooper();
        com.rey.material.app.Dialog dialog = (com.rey.material.app.Dialog) ShadowDialog.getLatestDialog();
        // The dialog's list is found by walking its decor view. Row 1 is the "4*4" choice, which
        // the positive action then confirms.
        android.widget.ListView list = find(dialog.getWindow().getDecorView(), android.widget.ListView.class);
        list.getChildAt(1).performClick();
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Prefs.getInt(activity, "k64", 0));
        // Confirming finishes this activity and starts the game again with a new intent, which
        // runs here as a second controller.
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        ActivityController<ActivityWordMatching> nextController = Robolectric.buildActivity(ActivityWordMatching.class, again).setup();
        ActivityWordMatching next = nextController.get();
        for (int i = 0; i < 500 && !"05:00".contentEquals(((TextView) next.findViewById(R.id.remaining_time)).getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A 4x4 grid has 16 cells.
        assertEquals(16, ((CellGridLayout) next.findViewById(R.id.grid)).getGrid().getCellCount());
        nextController.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    // A second game ends while the first one's grid picture is shown: the worker recycles that
    // picture, which the result view must no longer hold.
    @Test
    public void aSecondGameOverNeverShowsARecycledGrid() throws Exception {
        ActivityController<ActivityWordMatching> controller = launch();
        ActivityWordMatching activity = controller.get();
        android.widget.ImageView image = activity.findViewById(R.id.image_view);
        activity.findViewById(R.id.wordmatch_game_over).performClick();
        // Waits for gridBitmap, which appears after the game-over click.
        for (int i = 0; i < 100 && activity.gridBitmap == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        // The result view's image holds the first game's grid picture.
        android.graphics.Bitmap first = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(first);
        activity.findViewById(R.id.wordmatch_new_game).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.wordmatch_game_over).performClick();
        // Only sleeps, with no looper idling, because the recycling happens on the worker thread.
        for (int i = 0; i < 500 && !first.isRecycled(); i++)
            Thread.sleep(10);
        assertTrue(first.isRecycled());
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // The image shown afterwards may have no bitmap, but it must not hold a recycled one.
        assertTrue(shown == null || !shown.isRecycled());
        // Then waits for gridBitmap to move on from the first picture.
        for (int i = 0; i < 100 && activity.gridBitmap == first; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search over the view tree. It checks the view itself first, then each child in
     * order, and returns the first view of the type found, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}

/*
 * Checks the word-book screen, which shows categories as tiles in a RecyclerView: tapping a
 * category opens a sheet of its words, tapping a word opens its details, dragging reorders the
 * tiles and saves the order to preferences, and a floating button returns to the main screen. open
 * starts the screen from the very intent that another activity's onCategory starts, then waits
 * until the grid has children. The drag test builds DragEvents with DragEvent.obtain and feeds
 * them straight to the activity's dragHandler, in the order a system drag delivers them.
 */
package com.solrivo.android.main.activity;

import static com.solrivo.android.main.activity.ListsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.CategoryAdapter;
import com.solrivo.android.main.drag.DragData;
import com.solrivo.android.main.model.WordItem;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordBookActivityTest {

    /** Opens the word book the way the main screen's menu does (the base activity's onCategory). */
    private WordBookActivity open() throws Exception {
        QuotesActivity from = Robolectric.buildActivity(QuotesActivity.class).setup().get();
        from.onCategory(null);
        Intent started = shadowOf(from).getNextStartedActivity();
        final WordBookActivity activity = Robolectric.buildActivity(WordBookActivity.class, started).setup().get();
        // The grid is filled after setup, so the test polls until the RecyclerView exists and has
        // at least one child.
        waitFor(() -> activity.recyclerView != null && activity.recyclerView.getChildCount() > 0);
        return activity;
    }

    private static View tile(WordBookActivity activity, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound view, so
        // callers use only positions already laid out.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingACategoryShowsItsWordsAndAWordItsMeaning() throws Exception {
        final WordBookActivity activity = open();
        assertEquals("All Category", text(activity.getWindow().getDecorView(), R.id.title));
        // The 60 tiles match the 60 rows that Settings2Test finds in the Category table.
        assertEquals(60, activity.recyclerView.getAdapter().getItemCount());
        View education = tile(activity, 0);
        assertEquals("Education", text(education, R.id.category_word));
        assertEquals("শিক্ষা", text(education, R.id.category_meaning));
        assertEquals("4 word(s)", text(education, R.id.category_count));

        // The tap replaces sheetView with the category's sheet. It titles the sheet "word -
        // meaning" and lists one TextView per word.
        education.performClick();
        View sheet = activity.sheetView;
        assertEquals("Education - শিক্ষা", text(sheet, R.id.title));
        ViewGroup words = sheet.findViewById(R.id.category_word_list);
        assertEquals(4, words.getChildCount());
        TextView book = (TextView) words.getChildAt(0);
        assertEquals("book - বই, পুস্তক", book.getText().toString());

        // The word tap puts a details sheet into sheetView. Its text_details container is filled
        // later, so the test waits for a first child.
        book.performClick();
        final View details = activity.sheetView;
        assertEquals("book - বই, পুস্তক", text(details, R.id.title));
        waitFor(() -> ((ViewGroup) details.findViewById(R.id.text_details)).getChildCount() > 0);
        assertTrue(((TextView) ((ViewGroup) details.findViewById(R.id.text_details)).getChildAt(0))
                .getText().toString().startsWith("[noun] বই, পুস্তক"));
    }

    @Test
    public void draggingATileReordersTheGridAndTheOrderIsKept() throws Exception {
        WordBookActivity activity = open();
        RecyclerView rv = activity.recyclerView;
        View education = tile(activity, 0);
        // The long click starts drag mode, which hides the floating button until the drag ends.
        education.performLongClick();
        assertEquals(View.GONE, activity.floatingButton.getVisibility());

        WordItem item = ((CategoryAdapter) rv.getAdapter()).getItem(0);
        View target = tile(activity, 2);
        // The sequence is started, a location at the centre of tile 2, the drop, and then the end
        // with no local state. Each of the first three carries a DragData holding the dragged item
        // and its meaning.
        activity.dragHandler.onDrag(rv, drag(DragEvent.ACTION_DRAG_STARTED, 0, 0, new DragData(item, item.getMeaning())));
        activity.dragHandler.onDrag(rv, drag(DragEvent.ACTION_DRAG_LOCATION, target.getLeft() + target.getWidth() / 2f,
                target.getTop() + target.getHeight() / 2f, new DragData(item, item.getMeaning())));
        activity.dragHandler.onDrag(rv, drag(DragEvent.ACTION_DROP, 0, 0, new DragData(item, item.getMeaning())));
        activity.dragHandler.onDrag(rv, drag(DragEvent.ACTION_DRAG_ENDED, 0, 0, null));

        assertEquals(View.VISIBLE, activity.floatingButton.getVisibility());
        // The saved k96 string lists the original positions in their new order: "1:2:0:3:4:" puts
        // the former tiles 1 and 2 first and the dragged tile 0 third.
        assertEquals(2, ((CategoryAdapter) rv.getAdapter()).indexOf(item));
        assertTrue(Prefs.getString(activity, "k96", null).startsWith("1:2:0:3:4:"));

        // the next visit shows the saved order, and a tap opens the category now in that place
        WordBookActivity again = open();
        // A fresh screen reads k96, so the tile at original position 1 now comes first and
        // Education sits at position 2.
        assertEquals("Food", text(tile(again, 0), R.id.category_word));
        assertEquals("Education", text(tile(again, 2), R.id.category_word));
        tile(again, 2).performClick();
        assertEquals("Education - শিক্ষা", text(again.sheetView, R.id.title));
    }

    @Test
    public void theSearchButtonGoesBackToTheMainScreen() throws Exception {
        WordBookActivity activity = open();
        assertEquals(View.VISIBLE, activity.floatingButton.getVisibility());
        activity.floatingButton.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solrivo.android.main.activity.DictionaryActivity", search.getComponent().getClassName());
        // CLEAR_TOP must be set, so the return reuses the main screen instead of stacking a new
        // one.
        assertTrue((search.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Only the action, the coordinates and the local state matter to the handler. The rest are
     * zero or null, and the result flag is false.
     */
    private static DragEvent drag(int action, float x, float y, Object localState) {
        return DragEvent.obtain(action, x, y, 0, 0, 0, localState, null, null, null, null, false);
    }
}

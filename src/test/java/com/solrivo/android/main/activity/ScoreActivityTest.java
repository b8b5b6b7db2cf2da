/*
 * Tests ScoreActivity's list of saved scores. Three scores are written through AppUtils into the
 * settings database. The screen is then launched with one row's id as the "highlighted" extra.
 * rows() flattens the visible RecyclerView rows into "name:points:duration" strings, so the order
 * after each sort popup choice is checked as a single string.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.ScoreAdapter;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    /** The rows shown: name, points and the duration at the end of the details. */
    static List<String> rows(ScoreActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            String details = ((TextView) rv.getChildAt(i).findViewById(R.id.score_details)).getText().toString();
            // The duration is the last five characters of the details text, for example "01:15"
            // for the score saved with 75.
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.score_name)).getText() + ":"
                    + ((TextView) rv.getChildAt(i).findViewById(R.id.score_points)).getText() + ":"
                    + details.substring(details.length() - 5));
        }
        return rows;
    }

    static void sortBy(ScoreActivity activity, int item) {
        // Opens the sort popup from the options menu, then picks an entry by id as a tap would,
        // and idles so the list is redrawn.
        shadowOf(activity).clickMenuItem(R.id.show_sorting_option);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    // Saved scores are listed newest first, the highlighted one marked; the popup sorts them.
    @Test
    public void savedScoresListedHighlightedAndSorted() {
        Settings2 db = AppUtils.getDatabase(RuntimeEnvironment.getApplication());
        AppUtils.saveScore(db, "wrd_matching", AppUtils.getUserId(db, "rina", null), 1000L, 40, 9, 12, 3, "E  'Bad'", 1);
        // Its id is kept to pass as the highlighted extra.
        long saved = AppUtils.saveScore(db, "wrd_matching", AppUtils.getUserId(db, "Babu", null), 3000L, 25, 75, 12, 2, "F  'Very Bad'", 1);
        AppUtils.saveScore(db, "wrd_matching", AppUtils.getUserId(db, "anis", null), 2000L, 60, 100, 20, 5, "D  'Not Good'", 2);
        // Closed before the activity opens the database itself.
        db.close();

        ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class).putExtra("highlighted", saved)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Idled so the adapter's rows are bound and laid out before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(3, rv.getAdapter().getItemCount());
        // Initial order follows the values 3000, 2000 and 1000 passed to saveScore, largest first.
        assertEquals("[Babu:25:01:15, anis:60:01:40, rina:40:00:09]", rows(activity).toString());
        // the saved row (first) stands out
        assertNotEquals(((ColorDrawable) rv.getChildAt(0).getBackground()).getColor(),
                ((ColorDrawable) rv.getChildAt(1).getBackground()).getColor());

        sortBy(activity, R.id.sort_by_point);
        // By points, highest first: 60, 40, 25.
        assertEquals("[anis:60:01:40, rina:40:00:09, Babu:25:01:15]", rows(activity).toString());
        sortBy(activity, R.id.sort_by_duration);
        // By duration, shortest first: 00:09, 01:15, 01:40.
        assertEquals("[rina:40:00:09, Babu:25:01:15, anis:60:01:40]", rows(activity).toString());
        sortBy(activity, R.id.sort_by_name);
        // By name, ignoring case: plain string order would put "Babu" first, since uppercase
        // letters sort before lowercase.
        assertEquals("[anis:60:01:40, Babu:25:01:15, rina:40:00:09]", rows(activity).toString());
        sortBy(activity, R.id.sort_by_date);
        assertEquals("[Babu:25:01:15, anis:60:01:40, rina:40:00:09]", rows(activity).toString());
    }
}

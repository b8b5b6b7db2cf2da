/*
 * Opens the info screen under Robolectric with a title and a data_type extra, and checks the list
 * built for each type. Type 0 gives 13 FAQ rows, 1 gives 6 contributor rows, and 2 gives 16
 * release-note rows, the last of which describes the installed build. open builds the launching
 * intent and runs the activity through its full setup. row reads one position's question and
 * answer texts after forcing a layout, and the last test checks that the up item finishes the
 * screen.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {

    /**
     * Passes the title and the data_type that selects which list the screen shows.
     */
    private WhatsNewActivity open(int dataType, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhatsNewActivity.class)
                .putExtra("title", title).putExtra("data_type", dataType);
        return Robolectric.buildActivity(WhatsNewActivity.class, intent).setup().get();
    }

    /** Question and answer of the row at the position, as the list shows them. */
    private static String[] row(WhatsNewActivity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Scrolling and then measuring and laying out inside a 1000 by 100000 box binds a holder
        // for the position. Without a layout pass, findViewHolderForAdapterPosition returns null.
        rv.scrollToPosition(position);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 100000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return new String[]{((TextView) holder.itemView.findViewById(R.id.tv_question)).getText().toString(),
                ((TextView) holder.itemView.findViewById(R.id.tv_answer)).getText().toString()};
    }

    @Test
    public void faqShowsTheQuestionsWithTheFormattedAnswers() {
        WhatsNewActivity activity = open(0, "FAQ");
        // The title extra becomes the activity title.
        assertEquals("FAQ", activity.getTitle().toString());
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(13, rv.getAdapter().getItemCount());
        assertEquals("Why does Instant Window work only the first time?", row(activity, 0)[0]);
        assertTrue(row(activity, 6)[1].contains("about 350000 English words"));
        assertTrue(row(activity, 2)[1].contains("If English Bangla Dictionary shows no meaning"));
    }

    @Test
    public void contributorsAreListedWithWhatTheyDid() {
        WhatsNewActivity activity = open(1, "Contributors");
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        String[] first = row(activity, 0);
        assertEquals("Rafi Karim", first[0]);
        assertTrue(first[1].contains("using  Instant Window features"));
    }

    @Test
    public void releaseNotesEndWithTheInstalledVersion() {
        WhatsNewActivity activity = open(2, "Release Notes");
        assertEquals(16, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
        String[] last = row(activity, 15);
        assertEquals("Current Application", last[0]);
        // The actual answer is the failure message, so a mismatch shows the whole text.
        assertTrue(last[1], last[1].startsWith("Current Version: 1.0\nVersion Released so far: 1\nTarget SDK: 34"));
    }

    @Test
    public void upClosesTheScreen() {
        WhatsNewActivity activity = open(0, "FAQ");
        // A menu item with android.R.id.home is what the action bar's up arrow delivers.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}

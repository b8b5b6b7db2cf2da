/*
 * Tests SessionActivity's sessions: creating, choosing, closing and deleting them. The active
 * session's title shows in current_session, and its id is stored in Prefs under "a7", which reads
 * -1 when none is set. Each test builds a fresh activity. createSession drives the title dialog
 * through its buttons by their text, and list() forces a layout so that RecyclerView holders exist
 * before rows are clicked.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    private SessionActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(SessionActivity.class).setup().get();
    }

    /** Types the title into the "Type Session Title" dialog and presses the given button. */
    private void createSession(String title, String button) {
        // The click shows the title dialog, and idling lets it become the latest dialog.
        activity.findViewById(R.id.create_session).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first EditText in the dialog is taken as the title input.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class, null);
        input.setText(title);
        find(dialog.getWindow().getDecorView(), Button.class, button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Matches on type and, when text is not null, on exact text; a null text matches any view
        // of the type. Text is read through a TextView cast, so the type must be a TextView when
        // text is given.
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText())))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.current_session)).getText().toString();
    }

    private RecyclerView list() {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Without a measure and layout the RecyclerView has bound no holders, and
        // findViewHolderForAdapterPosition would return null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private View row(int position, int id) {
        // Fails with a NullPointerException if the position has no bound holder after the layout.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private long activeId() {
        // -1 is returned when nothing is stored, which the tests treat as no active session.
        return Prefs.getLong(activity, "a7", -1L);
    }

    @Test
    public void createdSessionBecomesActive() {
        createSession("Movie", "OK");
        assertEquals("Session 'Movie' Created Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Movie", label());
        assertEquals(1, list().getAdapter().getItemCount());
        // The stored id is positive once a session is created.
        assertTrue(activeId() > 0);
        assertTrue(((android.widget.RadioButton) row(0, R.id.radio)).isChecked());
    }

    @Test
    public void existingTitleIsRefused() {
        createSession("Movie", "OK");
        // The second create with the same title is refused, and the count stays at 1.
        createSession("Movie", "OK");
        assertEquals("Session 'Movie' already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void cancelCreatesNothing() {
        // Cancel adds nothing and leaves the label unchanged.
        createSession("Movie", "Cancel");
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("No Active Session", label());
    }

    @Test
    public void radioChoosesTheActiveSession() {
        createSession("First", "OK");
        long first = activeId();
        createSession("Second", "OK");
        // Row 0 is "First", per the label asserted below; clicking its radio makes it active
        // again.
        row(0, R.id.radio).performClick();
        assertEquals("First", label());
        assertEquals(first, activeId());
    }

    @Test
    public void deletingTheActiveSessionClosesIt() {
        createSession("First", "OK");
        createSession("Second", "OK");
        // Deleting "First" leaves "Second", the active one, in place; the second delete removes
        // the active session and clears it.
        row(0, R.id.delete).performClick();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Second", label());
        row(0, R.id.delete).performClick();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("No Active Session", label());
        assertEquals(-1L, activeId());
    }

    @Test
    public void closeSessionLeavesNoneActive() {
        createSession("Movie", "OK");
        activity.findViewById(R.id.close_session).performClick();
        assertEquals("No Active Session", label());
        assertEquals(-1L, activeId());
        // Closing only clears the active session; the session itself stays in the list.
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void popupDeletesAllSessions() {
        createSession("First", "OK");
        createSession("Second", "OK");
        shadowOf(activity).clickMenuItem(R.id.scan_copy);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup entry has id 0, so findItem(0) gets it.
        assertEquals("Delete All Session", popup.getMenu().findItem(0).getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(0));
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("No Active Session", label());
        assertEquals(-1L, activeId());
        // Idled before counting, so any work the delete posted has run before the table is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.wordDatabase.getWritableDatabase()
                .compileStatement("select count(*) from bsession").simpleQueryForLong());
    }

    @Test
    public void helpShowsInASheet() {
        shadowOf(activity).clickMenuItem(R.id.question);
        assertEquals("What is Session?", ((TextView) activity.sheetView.findViewById(R.id.title)).getText().toString());
        assertTrue(activity.sheetDialog.isShowing());
    }

    @Test
    public void backClosesTheScreen() {
        // Back finishes the screen directly.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

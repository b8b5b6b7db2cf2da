/*
 * Tests QuotesActivity, opened as the menu opens it. Before each test a WordBookActivity's
 * onQuoteClick intent is captured and used to build the screen. Tests read the QuotesAdapter
 * behind the expandable list. Its groups are not loaded until tapped, and their quotes arrive from
 * background work, so openGroup and waitFor idle the main looper until the results are posted.
 * Popup actions, toasts, clipboard, share intent and text-to-speech are checked through
 * Robolectric shadows, and db() reads the activity's wordDatabase directly to confirm what was
 * written.
 */
package com.solrivo.android.main.activity;

import static com.solrivo.android.main.activity.ListsScreens.answerListDialog;
import static com.solrivo.android.main.activity.ListsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.QuotesAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {

    private QuotesActivity activity;
    private ExpandableListView list;

    @Before
    public void openFromTheMenu() {
        // the main screen's menu entry is the base activity's onQuoteClick
        WordBookActivity from = Robolectric.buildActivity(WordBookActivity.class).setup().get();
        // The intent this starts is captured and built into the quotes screen, so any extras the
        // menu path sets reach it.
        from.onQuoteClick(null);
        Intent started = shadowOf(from).getNextStartedActivity();
        activity = Robolectric.buildActivity(QuotesActivity.class, started).setup().get();
        // The expandable list whose adapter all helpers query.
        list = activity.findViewById(R.id.list_song_expandable);
    }

    private QuotesAdapter adapter() {
        // Read from the list on every call instead of being kept in a field.
        return (QuotesAdapter) list.getExpandableListAdapter();
    }

    private int group(String key) {
        // Linear search on group keys, which are letters such as "K" by default and author names
        // after the sort change. A missing key fails the test with the key in the message.
        for (int i = 0; i < adapter().getGroupCount(); i++)
            if (adapter().getGroup(i).equals(key))
                return i;
        throw new AssertionError("no group " + key);
    }

    /** Taps a group's header, as its row's onClick does, and waits for its quotes. */
    private void openGroup(final int position) throws Exception {
        // A header view built from the adapter stands in for the tapped row when it is passed to
        // onGroupTextClick.
        View header = adapter().getGroupView(position, false, null, list);
        activity.onGroupTextClick(header);
        // Waits for both expansion and at least one child, because the quotes of a group are
        // filled in after the tap.
        waitFor(() -> list.isGroupExpanded(position) && adapter().getChildrenCount(position) > 0);
    }

    private String db(String sql, String... args) {
        // Returns the first column of the first row, or null when the query finds no row; the
        // cursor is closed in finally either way.
        Cursor c = activity.wordDatabase.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private MenuItem popupItem(String title) {
        // Returns null when no item has the title, which lets tests assert that an action is
        // absent.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().equals(title))
                return popup.getMenu().getItem(i);
        return null;
    }

    private void tapQuote(int groupPosition, int childPosition) {
        // Calls the child-click handler directly with the list as both parent and view, and id 0.
        activity.onChildClick(list, list, groupPosition, childPosition, 0);
    }

    @Test
    public void quotesAreGroupedByFirstLetterAndAGroupOpensOnATap() throws Exception {
        int k = group("K");
        // A group is not loaded before its header is tapped.
        assertFalse(adapter().isGroupLoaded(k));
        openGroup(k);
        assertEquals("Knowledge is power.", adapter().getItem(k, 0).getQuote());
        // Quote text is the quote, a blank line, four spaces and the author; the copy, share and
        // listen checks below expect the same format.
        assertEquals("Knowledge is power.\n\n    Francis Bacon", adapter().getItemText(k, 0));
        // a second tap closes it
        activity.onGroupTextClick(adapter().getGroupView(k, true, null, list));
        assertFalse(list.isGroupExpanded(k));
    }

    @Test
    public void sortDialogRegroupsByAuthorAndFavouritesOpenAll() throws Exception {
        // The sort dialog opened by filter_quote; choosing item 2 gives sort mode 2, whose groups
        // are author names.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.filter_quote));
        answerListDialog(activity, 2, true);
        assertEquals(2, adapter().getSortMode());
        int einstein = group("Albert Einstein");
        openGroup(einstein);
        assertEquals(2, adapter().getChildrenCount(einstein));

        tapQuote(einstein, 0);
        // Calls the popup's listener with the item found by title, as a tap on that entry would.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(popupItem("Add to Favorites"));
        assertEquals("Added to Favorites", ShadowToast.getTextOfLatestToast());

        // As the asserts below show, item 3 of this dialog leaves one expanded group holding only
        // the quote just added to favourites.
        activity.showDialogCode(1);
        answerListDialog(activity, 3, true);
        waitFor(() -> adapter().getGroupCount() == 1 && list.isGroupExpanded(0));
        assertEquals("Albert Einstein", adapter().getGroup(0));
        assertEquals(1, adapter().getChildrenCount(0));
    }

    @Test
    public void quotePopupSharesCopiesListensAndUnmarksAFavourite() throws Exception {
        // Marking the quote as a favourite before the popup opens makes the popup offer Remove
        // instead of Add.
        activity.wordDatabase.getWritableDatabase().execSQL("update quotes set favorite = 1 where quote = 'Knowledge is power.'");
        int k = group("K");
        openGroup(k);
        tapQuote(k, 0);
        assertNull(popupItem("Add to Favorites"));
        PopupMenu.OnMenuItemClickListener menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener();

        menu.onMenuItemClick(popupItem("Copy"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Knowledge is power.\n\n    Francis Bacon", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu.onMenuItemClick(popupItem("Share"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the actual share intent is carried inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Knowledge is power.\n\n    Francis Bacon", share.getStringExtra(Intent.EXTRA_TEXT));

        menu.onMenuItemClick(popupItem("Listen"));
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Knowledge is power.\n\n    Francis Bacon", tts.getLastSpokenText());
        // Stopping speech makes the engine speak a closing phrase, which becomes the last spoken
        // text.
        activity.onStopSpeackClick(null);
        assertEquals("Thank you for listening", tts.getLastSpokenText());

        menu.onMenuItemClick(popupItem("Remove from Favorites"));
        assertEquals("Remove from Favorites", ShadowToast.getTextOfLatestToast());
        // The column is read as a string, so a cleared favourite reads "0".
        assertEquals("0", db("select favorite from quotes where quote = 'Knowledge is power.'"));
    }

    @Test
    public void aNewQuoteIsAddedAndAStoredOneGetsANewAuthor() throws Exception {
        // The add entry opens the add/edit dialog, whose root the activity keeps in dialogView.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.add_new));
        final View dialog = activity.dialogView;
        EditText quote = dialog.findViewById(R.id.et_word);
        EditText author = dialog.findViewById(R.id.et_meaning);

        quote.setText("Well begun is half done.");
        // Add is enabled only once the lookup of the typed quote has finished; Update stays
        // disabled because no stored quote matched.
        waitFor(() -> dialog.findViewById(R.id.tv_add).isEnabled());
        assertFalse(dialog.findViewById(R.id.tv_update).isEnabled());
        author.setText("Aristotle");
        dialog.findViewById(R.id.tv_add).performClick();
        assertEquals("Well begun is half done. is added successfully", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Aristotle".equals(db("select author from quotes where quote = ?", "Well begun is half done.")));

        // typing a stored quote (other case and spacing) brings its author and offers Update
        quote.setText("knowledge  is power.");
        waitFor(() -> dialog.findViewById(R.id.tv_update).isEnabled());
        assertEquals("Francis Bacon", author.getText().toString());
        author.setText("Sir Francis Bacon");
        dialog.findViewById(R.id.tv_update).performClick();
        waitFor(() -> "Sir Francis Bacon is updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sir Francis Bacon", db("select author from quotes where quote = 'Knowledge is power.'"));
        // A successful update empties the quote field.
        assertEquals("", quote.getText().toString());

        activity.onCloseAddEditDialog(null);
        // Closing the dialog releases the activity's reference to it.
        assertNull(activity.dialogView);
    }

    @Test
    public void aLookupEndingAfterTheQuoteWasClearedIsDropped() throws Exception {
        activity.onAddOrEditClick(null);
        View dialog = activity.dialogView;
        EditText quote = dialog.findViewById(R.id.et_word);
        // Typing starts a lookup, and clearing the field right after means that lookup's result
        // arrives for text that is no longer there.
        quote.setText("Knowledge is power.");
        quote.setText("");
        ShadowLooper.idleMainLooper();
        // the first lookup's result is posted back to the main thread
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
        // The poll above waits up to about a second for the worker to post. Idling then delivers
        // the result, and the asserts check that it neither fills the author nor enables Update.
        ShadowLooper.idleMainLooper();
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_meaning)).getText().toString());
        assertFalse(dialog.findViewById(R.id.tv_update).isEnabled());
    }

    @Test
    public void anEmptyAuthorIsRefused() {
        activity.onAddOrEditClick(null);
        ((EditText) activity.dialogView.findViewById(R.id.et_word)).setText("A quote without author");
        // Saving with a quote but no author gives the warning toast, and the db check confirms
        // nothing was inserted.
        activity.onSaveClick(null);
        assertEquals("Please insert quote and author correctly", ShadowToast.getTextOfLatestToast());
        assertNull(db("select author from quotes where quote = 'A quote without author'"));
    }
}

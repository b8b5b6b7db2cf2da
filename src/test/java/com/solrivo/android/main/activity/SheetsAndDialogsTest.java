/*
 * Drives the main dictionary screen under Robolectric through its bottom sheets and settings
 * dialogs, and checks what they show and what they write to the word database and the preferences.
 * Each test launches the screen with the inherited helpers, opens a sheet or dialog from the
 * activity, clicks its views, and then waits on or asserts toasts, started intents, sheet texts
 * and stored values. meaningOf reads a saved meaning straight from the EB table, so the add and
 * update paths are checked against the database and not only against the sheet.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.rey.material.widget.CompoundButton;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.view.ColorPickerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The main screen's add/edit and custom-search sheets, the display sheets and the settings dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SheetsAndDialogsTest extends MainScreenTest {

    /**
     * Returns the meaning of the row whose word matches exactly and whose add_update column is 1,
     * or null when there is no such row. Callers unsure of the stored capitalisation try both
     * spellings.
     */
    private String meaningOf(String word) {
        android.database.Cursor c = activity.getWordDatabase().rawQuery(
                "select meaning from EB where word = ? and add_update = 1", new String[]{word});
        // The cursor is closed in finally, so it is released even when moveToFirst or getString
        // throws.
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Test
    public void addEditSheetLooksUpAddsAndUpdates() {
        launch();
        activity.onAddOrEditClick(null);
        EditText word = sheet(R.id.et_word);
        EditText meaning = sheet(R.id.et_meaning);
        word.setText("zebrafish");
        // The add button turns on only once the typed word has been looked up, which may not
        // happen at once, so the test polls. For a word with no row, update stays disabled.
        await(() -> sheet(R.id.tv_add).isEnabled());
        assertFalse(sheet(R.id.tv_update).isEnabled());
        meaning.setText("জেব্রামাছ");
        click(sheet(R.id.tv_add));
        assertEquals("zebrafish is added successfully", ShadowToast.getTextOfLatestToast());
        // The word can be stored with its first letter capitalised, as the mail text in the next
        // test shows, so either spelling counts.
        await(() -> "জেব্রামাছ".equals(meaningOf("Zebrafish")) || "জেব্রামাছ".equals(meaningOf("zebrafish")));

        // A word that already exists flips the sheet: update becomes enabled and the meaning field
        // is filled with the stored meaning, which the test then overwrites.
        word.setText("book");
        await(() -> sheet(R.id.tv_update).isEnabled());
        assertEquals("বই, পুস্তক", meaning.getText().toString());
        meaning.setText("খাতা");
        click(sheet(R.id.tv_update));
        await(() -> "খাতা".equals(meaningOf("book")));
        // The toast follows the save, so it is awaited and not read at once.
        await(() -> "book is updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addEditSheetWithEmptyFieldsSaysSo() {
        launch();
        activity.onAddOrEditClick(null);
        // Both fields are left empty, which is enough to get the warning toast and no save.
        click(sheet(R.id.tv_add));
        assertEquals("Please insert word and meaning correctly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editedWordsAreMailedWhenAskedAndAttachedFromFive() {
        launch();
        activity.onAddOrEditClick(null);
        // The attach row stays hidden until enough words have been edited.
        assertFalse(sheet(R.id.cb_layout_attach).isShown());
        // This click turns the k75 preference on. After that, an add also starts a mail.
        click(sheet(R.id.cb_layout));
        assertTrue(Prefs.getBoolean(app, "k75", false));
        ((EditText) sheet(R.id.et_word)).setText("quokka");
        ((EditText) sheet(R.id.et_meaning)).setText("কোক্কা");
        click(sheet(R.id.tv_add));
        // The started intent carries the mail intent as its EXTRA_INTENT, the way a chooser does.
        // The body ends with the capitalised word, a colon and the meaning.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Quokka:কোক্কা"));

        // Five more edits made directly through AppUtils, on top of quokka, make the sheet show
        // the attach row when it is opened again.
        for (String word : new String[]{"alpha", "beta", "gamma", "delta", "epsilon"}) {
            AppUtils.updateDictionary(word, "অক্ষর", activity.getWordDatabase());
        }
        activity.onAddOrEditClick(null);
        assertTrue(sheet(R.id.cb_layout_attach).isShown());
        assertTrue(sheetText(R.id.cb_attach_file_notification).startsWith("You added/updated "));
        click(sheet(R.id.tv_send_file));
        // The send-file click starts its activity later, so the test waits until one has been
        // started.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - List Attached"));
        // The attached list writes each entry as the capitalised word, " : " and the meaning.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Epsilon : অক্ষর"));
    }

    @Test
    public void customSearchCountsAndFiltersTheWordList() {
        launch();
        // The word-list page must have its fragment view before the custom search sheet can filter
        // it.
        page(DictionaryActivity.MODE_HANZI);
        await(() -> activity.wordFragment != null && activity.wordFragment.getView() != null);
        activity.onBottomThirdClick(null);
        assertEquals("Custom Search", sheetText(R.id.header_title));
        click(sheet(R.id.cb_prefix));
        ((EditText) sheet(R.id.et_word)).setText("ab");
        // The expected count is taken from EB with the same prefix pattern, so the test does not
        // depend on how many words start with "ab".
        android.database.Cursor c = activity.getWordDatabase().rawQuery("select count(word) from EB where word like 'ab%'", null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        await(() -> (n + " Search Result").equals(sheetText(R.id.tv_search)));
        assertEquals("All word starts with ab", sheetText(R.id.tv_description));
        click(sheet(R.id.cb_suffix));
        // The description follows the checked boxes: prefix and suffix together are joined with
        // "or", and contains replaces both.
        assertEquals("All word starts with ab or ends with ab", sheetText(R.id.tv_description));
        click(sheet(R.id.cb_contains));
        assertEquals("All word contain ab", sheetText(R.id.tv_description));
        // Unchecking contains and then suffix leaves prefix alone again, so the count returns to
        // n.
        click(sheet(R.id.cb_contains));
        click(sheet(R.id.cb_suffix));
        await(() -> (n + " Search Result").equals(sheetText(R.id.tv_search)));
        // Closing the sheet applies the filter to the word list. Idling the main looper runs the
        // work it posts.
        activity.onCloseAddEditDialog(null);
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView list = activity.wordFragment.getView().findViewById(R.id.rv);
        // The filtered list ends up with one item more than the n matching words.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n + 1);
    }

    /**
     * The value view sits inside the row that takes the click, so the click goes to its parent.
     */
    private void clickRow(int valueId) {
        click((android.view.View) sheet(valueId).getParent());
    }

    @Test
    public void displaySheetTogglesASectionAndResets() {
        launch();
        search("abandon");
        // A tap on a section header opens the display sheet with that section's checkbox already
        // checked.
        click(activity.findViewById(R.id.header_synonym));
        assertTrue(((CompoundButton) sheet(R.id.cb_synonym)).isChecked());
        // Toggling the row writes false to K16 and hides the synonym section on the screen behind
        // the sheet.
        clickRow(R.id.cb_synonym);
        assertFalse(Prefs.getBoolean(app, "K16", true));
        assertFalse(activity.findViewById(R.id.synonym_layout).isShown());
        // Reset writes K16 back to true and re-checks the box.
        click(find(activity.sheetView, "Reset"));
        assertTrue(Prefs.getBoolean(app, "K16", true));
        assertTrue(((CompoundButton) sheet(R.id.cb_synonym)).isChecked());
        // Each pair is a section header and the checkbox that its sheet must show checked.
        int[][] sheets = {{R.id.header_english, R.id.cb_english}, {R.id.header_antonym, R.id.cb_antonym},
                {R.id.header_translation, R.id.cb_basic_relevant}};
        for (int[] header : sheets) {
            click(activity.findViewById(header[0]));
            assertTrue(((CompoundButton) sheet(header[1])).isChecked());
        }
    }

    @Test
    public void aClickLeftOnAClosedSheetChangesNothing() {
        launch();
        search("abandon");
        click(activity.findViewById(R.id.header_english));
        // The row is captured while the sheet is open. It is clicked only after the sheet is
        // closed, and the stored K15 value must stay as it was before the close.
        android.view.View example = (android.view.View) sheet(R.id.cb_example).getParent();
        boolean shown = Prefs.getBoolean(app, "K15", true);
        activity.onCloseBottomSheet(null);
        ShadowLooper.idleMainLooper();
        click(example);
        assertEquals(shown, Prefs.getBoolean(app, "K15", true));
    }

    @Test
    public void limitDialogStoresTheChoiceAndShowsIt() {
        launch();
        activity.a(18);
        // The click on the max_noun row opens a choice dialog. choose picks an entry from it by
        // index.
        clickRow(R.id.max_noun);
        assertEquals("Max noun meaning", dialogTitle());
        choose(5);
        assertEquals(5, Prefs.getInt(app, "K18", 3));
        assertEquals("5", sheetText(R.id.max_noun));
    }

    @Test
    public void suggestionCountDialog() {
        launch();
        activity.a(18);
        clickRow(R.id.words_limit);
        choose(3);
        assertEquals(3, Prefs.getInt(app, "K28", 0));
        // K28 keeps the chosen index, 3, while both the row and pageIndex show the value at that
        // index, 20.
        assertEquals("20", sheetText(R.id.words_limit));
        assertEquals(20, activity.pageIndex);
    }

    @Test
    public void textSizeDialogsOfHomeAndLists() {
        launch();
        activity.a(18);
        clickRow(R.id.edit_text_bangla_text_size);
        // The size list maps index to value: index 4 stores and shows 16, and index 0, picked
        // below, stores 12.
        choose(4);
        assertEquals(16, Prefs.getInt(app, "k40", 0));
        assertEquals("16", sheetText(R.id.edit_text_bangla_text_size));
        activity.onCloseBottomSheet(null);
        page(DictionaryActivity.MODE_HANZI);
        // The bottom first button on the word-list page opens that page's display sheet, which has
        // its own size row stored under k48.
        activity.onBottomFirstClick(null);
        clickRow(R.id.edit_text_english_text_size_list);
        choose(0);
        assertEquals(12, Prefs.getInt(app, "k48", 0));
        assertEquals("12", sheetText(R.id.edit_text_english_text_size_list));
    }

    @Test
    public void fontDialogRebuildsTheTypeface() {
        launch();
        activity.a(18);
        clickRow(R.id.text_view_english_text_font);
        choose(0);
        // The font row stores the chosen index in k59 and shows the name at that index in
        // AppConstants.fontNames().
        assertEquals(0, Prefs.getInt(app, "k59", 1));
        assertEquals(AppConstants.fontNames()[0].toString(), sheetText(R.id.text_view_english_text_font));
    }

    @Test
    public void colourPickerStoresTheHomeColour() {
        // The colour is stored before launch, so the picker must open on it.
        Prefs.putInt(app, "k42", 0xFF795548);
        launch();
        activity.a(18);
        clickRow(R.id.text_view_bangla_text_clor);
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(0xFF795548, ((ColorPickerView) picker.findViewById(R.id.color_picker)).getColor());
        ((ColorPickerView) picker.findViewById(R.id.color_picker)).setColor(0xFF3F51B5);
        // The positive button writes the picker's colour both to k42 and to the activity's display
        // settings.
        click(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(0xFF3F51B5, Prefs.getInt(app, "k42", 0));
        assertEquals(0xFF3F51B5, activity.displaySettings.banglaTextColor);
    }
}

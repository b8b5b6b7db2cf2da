/*
 * Checks that each entry of the history tab's "More" popup list and of the all_settings popup
 * reaches its target. opened() turns the result of the last tap into a short label. That label is
 * a started screen's class name with its tab extra, or a bottom sheet's title or kind (closing the
 * sheet), or "quiz" when the home tab shows the quiz card. Tests compare these labels with arrays
 * indexed by menu position, so reordering or adding entries needs the arrays changed to match.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bddroid.android.chinese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

/** The right menu and the all_settings popup: every entry opens its target. */
@RunWith(RobolectricTestRunner.class)
public class RightMenuTest extends MainScreenTest {

    /** What the last tap opened: the started screen (with its settings tab), else the sheet shown. */
    private String opened() {
        // next() consumes the started intent, so each loop iteration sees only what its own tap
        // started.
        Intent intent = next();
        if (intent != null) {
            String name = intent.getComponent().getClassName();
            // For example, ActivitySettings started with tab 3 gives "ActivitySettings:3", and a
            // screen without a tab extra gives just its simple class name.
            return name.substring(name.lastIndexOf('.') + 1) + (intent.hasExtra("tab") ? ":" + intent.getIntExtra("tab", 0) : "");
        }
        if (activity.sheetDialog != null && activity.sheetDialog.isShowing()) {
            TextView title = activity.sheetView.findViewById(R.id.title);
            // The sheet is closed before returning so the next entry starts with no sheet showing.
            activity.onCloseBottomSheet(null);
            // Sheets without a title are told apart by their views: tv_add means the add/edit
            // sheet and words_limit means the display sheet.
            return title != null ? title.getText().toString() : activity.sheetView.findViewById(R.id.tv_add) != null ? "add/edit"
                    : activity.sheetView.findViewById(R.id.words_limit) != null ? "display" : "sheet";
        }
        // With nothing started and no sheet showing, the only other result counted is the quiz
        // card on the home tab.
        return activity.viewPager.getCurrentItem() == DictionaryActivity.TAB_HOME && activity.findViewById(R.id.quiz_card).isShown()
                ? "quiz" : "nothing";
    }

    @Test
    public void everyRightMenuEntryOpensItsTarget() {
        // One expected label per list position, in menu order.
        String[] expected = {"Articles", "Grammar", "Homonyms", "Homophones", "WordBookActivity", "QuotesActivity",
                "Verbs", "Idioms", "Prepositions", "quiz", "quiz", "ActivityHelpAndFeedBack", "ActivityWordMatching",
                "ActivitySpellingTest", "Game2048Activity", "ActivityProntest", "ActivitySettings:0", "display",
                "ActivitySettings:3", "ActivitySettings:5", "ActivitySettings:4", "add/edit", "ActivityBackupRestore",
                "ActivitySubtitle", "FlashCardActivity", "ActivitySettings:1"};
        launch();
        for (int i = 0; i < expected.length; i++) {
            // Returns to the history tab each time, because some entries move the pager, such as
            // the quiz ones to home.
            page(DictionaryActivity.HISTORY_TAB);
            java.util.ArrayList<android.view.View> more = new java.util.ArrayList<>();
            // The "More" button is found through its content description.
            activity.getWindow().getDecorView().findViewsWithText(more, "More", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            click(more.get(0));
            // The popup's content view is the menu's ListView, so entries are clicked by position.
            ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            menu.performItemClick(null, i, i);
            // The failure message is the entry's own text, so a mismatch names the entry.
            assertEquals(menu.getAdapter().getItem(i).toString(), expected[i], opened());
        }
    }

    @Test
    public void sectionSheetsListDictionaryEntriesThatOpenOnHome() {
        launch();
        // Opens the homonym sheet; its first row and a tap on it check that a sheet entry opens
        // the word on the home screen.
        activity.onHomonym(null);
        android.view.ViewGroup list = activity.sheetView.findViewById(R.id.category_word_list);
        TextView first = (TextView) list.getChildAt(0);
        assertTrue(first.getText().toString().startsWith("abandon - verb: "));
        click(first);
        // await lets worker threads and timers run until the home word view shows the tapped word.
        await(() -> "abandon".equals(((TextView) activity.findViewById(R.id.tv_word)).getText().toString()));
        activity.onVerbDrawerItemsClick(null);
        list = activity.sheetView.findViewById(R.id.category_word_list);
        assertEquals("abandon - ত্যাগ করা, পরিত্যাগ করা", ((TextView) list.getChildAt(0)).getText().toString());
        activity.onHomophones(null);
        list = sheet(R.id.category_word_list);
        assertEquals("flour/flower - ময়দা/ফুল", ((TextView) list.getChildAt(0)).getText().toString());
        activity.onIdiomsClick(null);
        list = sheet(R.id.category_word_list);
        assertEquals("break the ice - জড়তা কাটানো, আলাপ শুরু করা", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void allSettingsPopupItemsOpenTheirTargets() {
        launch();
        click(activity.findViewById(R.id.all_settings));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        String[] expected = {"ActivitySettings:0", "ActivitySettings:1", "ActivitySettings:5", "ActivitySettings:3",
                "ActivityBackupRestore", "Grammar", "Grammar", "quiz", "quiz"};
        // The size is checked first, so a new popup item fails here instead of going untested.
        assertEquals(expected.length, popup.getMenu().size());
        for (int i = 0; i < expected.length; i++) {
            MenuItem item = popup.getMenu().getItem(i);
            // Calls the activity's popup handler directly, and it must report the item as handled.
            assertTrue(activity.onMenuItemClick(item));
            assertEquals(item.getTitle().toString(), expected[i], opened());
        }
    }
}

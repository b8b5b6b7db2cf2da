package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.bddroid.android.chinese.R;
import com.rey.material.app.SimpleDialog;
import com.rey.material.ui.p;
import com.solrivo.android.main.a.BaseWordAdapter;
import com.solrivo.android.main.a.HistoryAdapter;
import com.solrivo.android.main.a.SuggestionAdapter;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.ResultFragment;
import com.solrivo.android.main.fragment.SavedListFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.i.FragmentCallbacks;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.AppUtils;

/**
 * Hosts the dictionary pages and the settings dialogs. Pages 0 to 2 are drawn by homeFragment; any
 * other page is refreshed through the adapter from buildMenuItems().
 */
public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener, PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {


    /**
     * These are compared directly with viewPager.getCurrentItem(), so their values are page
     * positions.
     */
    public static int TAB_HOME = 0;

    public static int MODE_HANZI = 1;

    public static int ANTONYM_TAB = 2;

    public static int MODE_WORDS = 6;

    ViewPager viewPager;


    private CharSequence[] tabTitles;


    CacheCleaner displaySettings;

    SuggestionAdapter suggestionAdapter;

    public int pageIndex;

    int pendingPage;

    String[] suggestionWords;

    private final int optionCode1;

    private final int defaultTextSize;

    private final int bottomTabId, maxTextSize;

    private AutoCompleteTextView searchInput;

    WindowManager windowManager;

    WindowManager.LayoutParams windowParams;

    View overlayView;

    View overlayContainer;

    AdManager adManager;

    public HomeFragment homeFragment;

    SavedListFragment listFragment;

    WordListFragment wordFragment;

    SpecialFragment specialFragment;

    // Counts the search results in the background and shows the total in a TextView.
    private final class SearchCountTask extends AsyncTask {
        TextView resultView;
        String query;
        boolean strict;
        String scope;
        ResultFragment source;

        @Override
        protected final Object doInBackground(Object[] params) {
            // Any exception is turned into a count of 0, so a failed query shows "0 Search Result"
            // instead of an error.
            return countResults();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer count = (Integer) result;
            super.onPostExecute(count);
            // Exceptions from setText are logged and not rethrown.
            try
            {
                resultView.setText(count.intValue() + " Search Result");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public SearchCountTask(ResultFragment source, TextView resultView, String query, boolean strict, String scope) {
            this.resultView = resultView;
            this.query = query;
            this.strict = strict;
            this.scope = scope;
            this.source = source;
        }

        private Integer countResults() {
            try
            {
                return source.countResults(query, strict, scope);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return 0;
            }
        }
    }



    /**
     * An open drawer takes this click. It is closed, and speech is not stopped on that tap.
     */
    public void onClearClick(View view) {
        if (drawerLayout != null && drawerLayout.isOpen()) {
            drawerLayout.close();
            return;
        }
        shutdownTts();
    }

    private void refreshHomeView() {
        if (homeFragment == null) return;
        homeFragment.refreshMeaning();

        // Synonyms and antonyms are refreshed only while their flags are on. Both flags default to
        // true.
        if (Prefs.getBoolean(this, "k54", true)) refreshSynonymView();

        if (Prefs.getBoolean(this, "k53", true)) refreshAntonymView();
    }

    private void refreshExampleView() {
        if (viewPager == null) return;

        int index = viewPager.getCurrentItem();

        // Pages 0, 1 and 2 all belong to homeFragment. Any other page refreshes through its list
        // adapter, and is skipped if there is none.
        if (index == TAB_HOME || index == MODE_HANZI || index == ANTONYM_TAB)
        {
            if (homeFragment != null) homeFragment.refreshContent();
        }
        else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }
    }

    private void refreshAntonymView() {
        if (viewPager == null) return;

        int index = viewPager.getCurrentItem();

        if (index == TAB_HOME || index == MODE_HANZI || index == ANTONYM_TAB)
        {
            if (homeFragment != null) homeFragment.refreshAntonyms();
        }
        else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }
    }

    private void refreshSynonymView() {
        if (viewPager == null) return;

        int tabIndex = viewPager.getCurrentItem();

        if (tabIndex == TAB_HOME || tabIndex == MODE_HANZI || tabIndex == ANTONYM_TAB)
        {
            if (homeFragment != null) homeFragment.refreshSynonyms();
        } else
        {
            BaseWordAdapter adapter = buildMenuItems();
            if (adapter != null) adapter.refresh();
        }
    }

    @Override
    protected final void onFavoriteChanged(String word, boolean favorite) {
        if (homeFragment == null) return;

        homeFragment.updateFavorite(word, favorite);
    }

    @Override
    protected final void prepareSheet() {
        // Clears the previous dialog's view first, so the style and checkbox handlers ignore
        // clicks until a dialog sets it again.
        dialogView = null;

        try
        {
            // reload text sizes and colors; rebuild the views if any of them changed
            boolean repaint = false;

            int fontSize = Prefs.getInt(this, "k47", AppConstants.defaultNativeDetailTextSize(this));
            // The new value is stored in displaySettings before recreating the views. A second
            // call with the same prefs then finds no change and does not rebuild again.
            if (fontSize != displaySettings.nativeTextSize)
            {
                displaySettings.nativeTextSize = fontSize;
                repaint = true;
            }

            fontSize = Prefs.getInt(this, "k48", AppConstants.defaultEnglishDetailTextSize(this));
            if (fontSize != displaySettings.englishTextSize)
            {
                displaySettings.englishTextSize = fontSize;
                repaint = true;
            }

            int _color = Prefs.getInt(this, "k49", getResources().getColor(AppUtils.primaryTextColorRes(this)));
            if (_color != displaySettings.primaryTextColor)
            {
                displaySettings.primaryTextColor = _color;
                repaint = true;
            }

            _color = Prefs.getInt(this, "k50", getResources().getColor(AppUtils.secondaryTextColorRes(this)));
            if (_color != displaySettings.secondaryTextColor)
            {
                displaySettings.secondaryTextColor = _color;
                repaint = true;
            }


            // Recreating the views already applies every new size and colour. Returning here skips
            // the per-page update below.
            if (repaint)
            {
                recreateViews();
                return;
            }

            if (viewPager == null) return;

            int page = viewPager.getCurrentItem();

            // Page 1 goes to the word list and page 2 to the saved list. Other pages only pick up
            // changes when the views are recreated.
            if (page == MODE_HANZI && wordFragment != null) wordFragment.applyTextSettings();
            if (page == ANTONYM_TAB && listFragment != null) listFragment.applyTextSettings();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void onWordOfTheDayClick(View v) {
        if (homeFragment == null) return;

        // The word comes from pref "k44" and is null if that key was never written.
        homeFragment.showWord(Prefs.getString(homeFragment.getContext(), "k44", null), true);
    }

    /**
     * Returns 30 labels, "12" to "41". A stored text size maps to an index by subtracting 12, so
     * size 16 is index 4.
     */
    private static CharSequence[] buildNumberItems() {
        CharSequence[] items = new CharSequence[30];

        for (int k = 0; k < 30; k++)
            items[k] = "" + (k + 12);

        return items;
    }

    @Override
    public final void showDialogCode(int code) {

        // Both overrides send the dialog code and the builder's a() value back to this activity.
        // The first goes to the result handler, the second to the cancel handler.
        com.rey.material.app.Dialog.Builder builder = new SimpleDialog.Builder(AppUtils.isLightTheme() ? R.style.SimpleDialogLight : R.style.SimpleDialog)
        {
            @Override
            public final void a(com.rey.material.app.b fragment) {
                super.a(fragment);
                DictionaryActivity.this.handleRequestResult(code, a());
            }

            @Override
            public final void b(com.rey.material.app.b fragment) {
                super.b(fragment);
                DictionaryActivity.this.handleDialogCancel(code, a());
            }
        };

        // configureDialog gets the first chance at each code. The switch runs only when it returns
        // false, and an unknown code shows the builder with nothing set.
        if (!configureDialog(code, builder))
            switch (code)
            {
                case 0:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "K18", 3)).a("Max noun meaning").b("OK").c("CANCEL");
                    break;
                case 1:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "K19", 3)).a("Max verb meaning").b("OK").c("CANCEL");
                    break;
                case 2:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "K21", 3)).a("Max adjective meaning").b("OK").c("CANCEL");
                    break;
                case 3:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "K20", 3)).a("Max adverb meaning").b("OK").c("CANCEL");
                    break;
                case 5:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "k32", 8)).a("Show Max Synonym").b("OK").c("CANCEL");
                    break;
                case 6:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "k33", 8)).a("Show Max Antonym").b("OK").c("CANCEL");
                    break;
                case 7:
                    ((SimpleDialog.Builder) builder).a(buildPercentChoices(), Prefs.getInt(this, "K28", 0)).a("Max word suggestions").b("OK").c("CANCEL");
                    break;
                case 8:
                    ((SimpleDialog.Builder) builder).d(getClearMessage()).a("Confirm?").b("OK").c("CANCEL");
                    break;
                // The stored size must be between 12 and 41. Outside that range the index falls
                // outside the label list.
                case 10:
                    ((SimpleDialog.Builder) builder).a(buildNumberItems(), Prefs.getInt(this, "k40", AppConstants.defaultNativeTextSize(this)) - 12).a(AppUtils.getLanguageName(this) + " Text Size").b("OK").c("CANCEL");
                    break;
                case 11:
                    ((SimpleDialog.Builder) builder).a(buildNumberItems(), Prefs.getInt(this, "k41", AppConstants.defaultEnglishTextSize(this)) - 12).a("English Text Size").b("OK").c("CANCEL");
                    break;
                case 12:
                    ((SimpleDialog.Builder) builder).a(buildNumberItems(), Prefs.getInt(this, "k47", AppConstants.defaultNativeDetailTextSize(this)) - 12).a(AppUtils.getLanguageName(this) + " Text Size").b("OK").c("CANCEL");
                    break;
                case 13:
                    ((SimpleDialog.Builder) builder).a(buildNumberItems(), Prefs.getInt(this, "k48", AppConstants.defaultEnglishDetailTextSize(this)) - 12).a("English Text Size").b("OK").c("CANCEL");
                    break;
                case 16:
                    ((SimpleDialog.Builder) builder).a(AppConstants.fontNames(), Prefs.getInt(this, "k57", 1)).a(AppUtils.getLanguageName(this) + " text Font").b("OK").c("CANCEL");
                    break;
                case 17:
                    ((SimpleDialog.Builder) builder).a(AppConstants.fontStyles(), Prefs.getInt(this, "k58", 0)).a(AppUtils.getLanguageName(this) + " text Style").b("OK").c("CANCEL");
                    break;
                case 18:
                    ((SimpleDialog.Builder) builder).a(AppConstants.fontNames(), Prefs.getInt(this, "k59", 1)).a("English Text Font").b("OK").c("CANCEL");
                    break;
                case 19:
                    ((SimpleDialog.Builder) builder).a(AppConstants.fontStyles(), Prefs.getInt(this, "k60", 0)).a("English Text Style").b("OK").c("CANCEL");
                    break;
                case 20:
                    ((SimpleDialog.Builder) builder).a(AppUtils.wordLengthChoices(), Prefs.getInt(this, "k78", 0)).a("Minimum Length Of Word").b("OK").c("CANCEL");
                    break;
                case 21:
                    ((SimpleDialog.Builder) builder).a(tabTitles, 0).a("Select from below").b("OK").c("CANCEL");
                    break;
                case 22:
                    try
                    {
                        // The currently selected label gets the entry count minus one appended.
                        // With 11 entries it ends in " (10)".
                        int index = buildMenuItems().getDateRangeIndex();
                        CharSequence[] range = AppUtils.dateRangeChoices();
                        int count = buildMenuItems().getEntryCount() - 1;
                        range[index] = range[index] + " (" + count + ")";

                        ((SimpleDialog.Builder) builder).a(range, index).a("Select date range").b("OK").c("CANCEL");
                    }
                    catch (Exception e)
                    {
                        AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
                    }

                    break;
                case 23:
                    builder.a("Select date range-(From & To)").b("OK").c("CANCEL");
                    dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_date_reange, null);
                    builder.a(dialogView);
                    break;
                case 26:
                    try
                    {
                        HistoryAdapter adapter = (HistoryAdapter) buildMenuItems();
                        ((SimpleDialog.Builder) builder).a(adapter.getSessionTitles(), adapter.getSessionIndex() + 1).a("Select a session").b("OK").c("CANCEL");
                    }
                    catch (Exception e)
                    {
                        AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
                    }

                    break;
                case 29:
                    try
                    {
                        // The selected index comes from buildMenuItems(), while the option labels
                        // come from refreshMenu().
                        int currentIndex = buildMenuItems().getSortIndex();
                        CharSequence[] options = refreshMenu().getSortOptions();
                        ((SimpleDialog.Builder) builder).a(options, currentIndex).a("Select Sort Criteria").b("OK").c("CANCEL");
                    }
                    catch (Exception t)
                    {
                        AppUtils.showToast(this, "Please try again", Toast.LENGTH_LONG);
                    }

                    break;
                case 30:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "a28", 10)).a("Max Verb meaning").b("OK").c("CANCEL");
                    break;
                case 31:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "a27", 10)).a("Max noun meaning").b("OK").c("CANCEL");
                    break;
                case 32:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "a29", 10)).a("Max adjective meaning").b("OK").c("CANCEL");
                    break;
                case 33:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "a30", 10)).a("Max adverb meaning").b("OK").c("CANCEL");
                    break;
                case 34:
                    ((SimpleDialog.Builder) builder).a(buildDayChoices(), Prefs.getInt(this, "a31", 10)).a("Max relevant meaning").b("OK").c("CANCEL");
                    break;
            }


        com.rey.material.app.b fragment = com.rey.material.app.b.a(builder);
        // If show() fails, the exception is logged and no dialog appears.
        try
        {
            fragment.show(getFragmentManager(), null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the shared display cache and then this activity's page settings, so the refresh that
     * follows reads the new style.
     */
    private void clearSelections() {
        CacheCleaner.getInstance(this).reload(this);
        loadSettings();
    }

    public void onSynonymeListStyle(View v) {
        if (dialogView == null) return;
        // Tapping the style that is already active does nothing. The pref is not rewritten and the
        // cache is not reloaded.
        if ((((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.synonym_list_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k55", false);

        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.synonym_list_style)).setChecked(true);
        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.synonym_paragraph_style)).setChecked(false);

        clearSelections();
        refreshSynonymView();
    }

    public void onSynonymeParagrapStyle(View v) {
        if (dialogView == null) return;
        if ((((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.synonym_paragraph_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k55", true);

        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.synonym_list_style)).setChecked(false);
        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.synonym_paragraph_style)).setChecked(true);

        clearSelections();
        refreshSynonymView();
    }

    public void onAntonymParagrapStyle(View v) {
        if (dialogView == null) return;
        if ((((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.antonym_paragraph_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k56", true);

        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.antonym_paragraph_style)).setChecked(true);
        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.antonym_list_style)).setChecked(false);

        clearSelections();
        refreshAntonymView();
    }

    public void onAntonymListStyle(View v) {
        if (dialogView == null) return;
        if ((((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.antonym_list_style)).isChecked()))
            return;

        Prefs.putBoolean(this, "k56", false);

        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.antonym_paragraph_style)).setChecked(false);
        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.antonym_list_style)).setChecked(true);

        clearSelections();
        refreshAntonymView();
    }

    public void onWordsLimitClick(View v) {
        showDialogCode(7);
    }

    public void onEnglishCheckClick(View v) {
        if (dialogView == null) return;

        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.cb_english)).setChecked(!((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.cb_english)).isChecked());

        if (homeFragment == null) return;


        if (((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.cb_english)).isChecked())
        {
            Prefs.putBoolean(this, "K22", true);
            displaySettings.showEnglish = true;
        }
        else
        {
            Prefs.putBoolean(this, "K22", false);
            displaySettings.showEnglish = false;
        }

        if (viewPager == null) return;

        int tabIndex = viewPager.getCurrentItem();
        if (tabIndex == TAB_HOME || tabIndex == MODE_HANZI || tabIndex == ANTONYM_TAB)
        {
            homeFragment.refreshContent();
        }
        else
        {
            BaseWordAdapter adapter = buildMenuItems();
            adapter.refresh();
        }

    }


    public void onExampleClick(View v) {
        // The new value is the inverse of the box's current state. The box is then set to match
        // it.
        displaySettings.showExample = !((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.cb_example)).isChecked();
        Prefs.putBoolean(this, "K15", displaySettings.showExample);

        if (dialogView == null) return;
        ((com.rey.material.widget.CompoundButton) dialogView.findViewById(R.id.cb_example)).setChecked(displaySettings.showExample);

        refreshExampleView();
    }

    public void onNounClick(View v) {
        showDialogCode(0);
    }

    public void onMaxSynonymClick(View v) {
        showDialogCode(5);
    }

    public void onMaxAntonymClick(View v) {
        showDialogCode(6);
    }

    public void onVerbClick(View v) {
        showDialogCode(1);
    }

    public void onAdjectiveClick(View v) {
        showDialogCode(2);
    }

    public void onAdverbClick(View v) {
        showDialogCode(3);
    }

    public void onBasicVerbClick(View v) {
        showDialogCode(30);
    }

    public void onBasicNounClick(View v) {
        showDialogCode(31);
    }



    private void loadSettings() {
        pendingPage = Prefs.getInt(this, "b12", AppConstants.DEFAULT_SUGGESTION_TYPE);
        // Maps the "K28" choice index to a count in steps of 5. Choice 0 gives 5 and choice 3
        // gives 20.
        pageIndex = (Prefs.getInt(this, "K28", 0) + 1) * 5;
    }

    /**
     * Fills the suggestion dropdown from the first column of the query result. It returns true
     * only when at least one row came back.
     */
    public final boolean extractAssetZip(String query) {
        Cursor cursor = wordDatabase.querySuggestions(query);

        if (cursor != null && cursor.moveToFirst())
        {
            // The old suggestions are cleared only when there are new rows. An empty result leaves
            // the previous list in place.
            suggestionAdapter.clear();
            do suggestionAdapter.addWord(cursor.getString(0));
            while (cursor.moveToNext());

            cursor.close();
            suggestionAdapter.notifyDataSetChanged();

            try
            {
                // If the dropdown cannot be shown, the error is logged and the method still
                // returns true, because the adapter is already filled.
                searchInput.showDropDown();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return true;
        }

        // The cursor is closed on the empty path as well as the filled one.
        if (cursor != null) cursor.close();

        return false;
    }

    public void onSuggestionClick(View v) {
        openSuggestionType();
    }

    final void openSuggestionType() {
        Intent intent = new Intent(this, SuggestionTypeActivity.class);
        // Passes the pref key "b12", the same key loadSettings reads into pendingPage. The result
        // comes back under request code 117.
        intent.putExtra("TYPE_KEY", "b12");
        startActivityForResult(intent, 117);
    }

}

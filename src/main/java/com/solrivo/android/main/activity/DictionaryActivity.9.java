package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.n;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.rey.material.ui.p;
import com.rey.material.ui.q;
import com.solrivo.android.main.adapter.FilterableWordAdapter;
import com.solrivo.android.main.adapter.LogAdapter;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.adapter.WordListAdapter;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.fragment.BaseListFragment;
import com.solrivo.android.main.fragment.FavoritesFragment;
import com.solrivo.android.main.fragment.HistoryFragment;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.ScanFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.model.Word;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.PrefUtils;
import com.solrivo.android.main.utility.TextSizes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener, PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {
    CacheCleaner displaySettings;
    PagerSlidingTabStrip tabStrip;
    private CharSequence[] tabTitles;

    ViewPager viewPager;
    /**
     * These positions are static and not final; the TabPagerAdapter constructor rewrites them from
     * suggestionWords. The values 0 to 6 hold only until an adapter is built, and every instance
     * shares whatever was written last.
     */
    public static int TAB_HOME=0, MODE_HANZI=1,ANTONYM_TAB=2,HISTORY_TAB=3,FAVORITES_TAB=4,LOG_TAB=5,MODE_WORDS=6;
    public int pageIndex;

    @Override
    protected final String getScreenName(){return null;}

    //Fragments
    public HomeFragment homeFragment;
    SpecialFragment listFragment;
    QuizFragment wordFragment;
    FavoritesFragment favoritesFragment;
    public HistoryFragment historyFragment;
    WordOfDayFragment logFragment;
    ScanFragment antonymFragment;

    View headerView2;

    String[] suggestionWords;
    SuggestionAdapter suggestionAdapter;

    q materialDialog;

    WindowManager windowManager;
    WindowManager.LayoutParams windowParams;

   AdManager adController2;

    //Saving details of a new Word
    public void onSaveClick(View view){

        String wordStr = ((EditText) contentView.findViewById(R.id.et_word)).getText().toString().trim();
        String meaningStr = ((EditText) contentView.findViewById(R.id.et_meaning)).getText().toString().trim();

        // A word or meaning that is blank after trimming stops here. Only the keyboard is hidden
        // and a toast shown; nothing is stored or shared.
        if(wordStr == null || meaningStr == null || wordStr.trim().isEmpty() || meaningStr.trim().isEmpty()) {
            hideKeyboard(contentView.findViewById(R.id.et_meaning));
            AppUtils.showToast(this, "Please insert word and meaning correctly", Toast.LENGTH_LONG);
            return;
        }

        // The insert runs on a separate thread. The toast, the share and the field reset below do
        // not wait for it, so the success message appears before the word is actually stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addUserWord(wordStr, meaningStr);
            }
        }).start();

        contentView.findViewById(R.id.et_word).clearFocus();
        contentView.findViewById(R.id.et_meaning).clearFocus();
        hideKeyboard(contentView.findViewById(R.id.et_meaning));
        AppUtils.showToast(this, wordStr + " is added successfully", Toast.LENGTH_LONG);

        shareEditedWord("Adding", "added", AppUtils.formatWord(wordStr), meaningStr);

        ((EditText) contentView.findViewById(R.id.et_word)).setText("");
    }

    //Updates the screen for the newly selected tab
    static void handlePageSelected(DictionaryActivity activity, int position) {
        // The tab is highlighted before anything else. Any exception from the branches below is
        // only printed, so a failure here leaves the tab highlighted but the screen partly
        // updated.
        activity.highlightTab(position);
        try {
            if (position == TAB_HOME) {
                activity.showHome();
                return;
            }
            if (position == MODE_HANZI) {
                // 0 and 8 are the View.VISIBLE and View.GONE values. Search tabs show the search
                // bar; the list tabs further down hide it. MODE_WORDS has no branch and only gets
                // highlighted.
                activity.setSearchBarVisibility(0);
                activity.suggestionAdapter.clear();
                activity.suggestionAdapter.notifyDataSetChanged();
                QuizFragment wordFragment = activity.wordFragment;
                if (wordFragment != null) {
                    wordFragment.refresh();
                }
                try {
                    activity.resetSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (position == ANTONYM_TAB) {
                activity.setSearchBarVisibility(0);
                activity.suggestionAdapter.clear();
                activity.suggestionAdapter.notifyDataSetChanged();
                try {
                    activity.resetSearch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (position == FAVORITES_TAB) {
                // The search is reset before the bar is hidden and the list is reloaded, so the
                // list loads without a leftover query.
                activity.resetSearch();
                activity.setSearchBarVisibility(8);
                activity.loadListData();
                return;
            }
            if (position == HISTORY_TAB) {
                activity.resetSearch();
                activity.setSearchBarVisibility(8);
                activity.loadListData();
                return;
            }
            if (position == LOG_TAB) {
                activity.resetSearch();
                activity.setSearchBarVisibility(8);
                activity.loadListData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showResultToast(DictionaryActivity activity, List list, String suffix) {
        // A count of 0 gives "No word ", 1 gives the quoted word, such as "\"apple\" ", and 3
        // gives "3 words ". The suffix completes the sentence, and duration 1 is
        // Toast.LENGTH_LONG.
        String message = list.size() + " words ";
        if (list.size() == 0) {
            message = "No word ";
        } else if (list.size() == 1) {
            message = "\"" + ((Word) list.get(0)).getWord() + "\" ";
        }
        AppUtils.showToast(activity, message + suffix, 1);
    }

    //Builds a sorted "word - meaning" list of the current entries for sharing
    static String buildShareText(DictionaryActivity activity) {
        List<Word> words = activity.getCurrentAdapter().getItems();
        // New Word copies are collected here so that sorting does not reorder the adapter's own
        // item list. Entries with a null or empty meaning are left out.
        List<Word> wordsToShare = new ArrayList<>();
        for (Word word : words) {
            if (word.getMeaning() != null && !word.getMeaning().isEmpty()) {
                wordsToShare.add(new Word(word.getWord(), word.getMeaning()));
            }
        }
        if (wordsToShare.size() == 0) {
            // When no entry has a meaning, an empty string is returned and no app footer is added.
            return "";
        }
        // The sort ignores case, so "apple" comes before "Banana".
        Collections.sort(wordsToShare, new Comparator<Word>() {
            @Override
            public int compare(Word first, Word second) {
                return first.getWord().compareToIgnoreCase(second.getWord());
            }
        });
        StringBuilder builder = new StringBuilder();
        String appLink = activity.getString(R.string.app_name)
                + "-https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        for (Word word : wordsToShare) {
            if (word.getMeaning() != null && !word.getMeaning().isEmpty()) {
                builder.append(word.getWord());
                builder.append(" - ");
                builder.append(word.getMeaning());
                builder.append("\n");
            }
        }
        // Each line reads "word - meaning". After the last line come two blank lines and a footer
        // with the app name and its store page address.
        StringBuilder shareText = builder.append("\n\nWords shared using ").append(appLink);
        wordsToShare.clear();
        return shareText.toString();
    }

    static void refreshHomeFragment(DictionaryActivity activity) {
        // homeFragment is refreshed only after data has been loaded; before that, this call does
        // nothing.
        if (activity.loadedData != null) {
            HomeFragment homeFragment = activity.homeFragment;
            if (homeFragment != null) {
                homeFragment.refresh();
            }
        }
    }

    static void reloadLogAdapter(DictionaryActivity activity) {
        WordOfDayFragment logFragment = activity.logFragment;
        LogAdapter adapter;
        // When the log page has not been created yet, or has no adapter, there is nothing to
        // reload.
        if (logFragment == null) {
            adapter = null;
        } else {
            adapter = (LogAdapter) logFragment.getAdapter();
        }
        if (adapter != null) {
            adapter.reload();
        }
    }

    //Stores the chosen value of a setting and refreshes the views that depend on it
    static void applySetting(DictionaryActivity activity, int option, int value) {
        // applyCommonSetting is asked first. The switch below runs only for options it reports as
        // unhandled.
        if (!activity.applyCommonSetting(option, value)) {
            switch (option) {
                case 0: {
                    // A negative value means "use the default". For K18 to K21 the default is 3,
                    // for k32 and k33 it is 8, and for a27 to a31 it is 10.
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K18", stored);
                    activity.updateK18Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    break;
                }
                case 1: {
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K19", stored);
                    activity.updateK19Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 2: {
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K21", stored);
                    activity.updateK21Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 3: {
                    int stored = value < 0 ? 3 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "K20", stored);
                    activity.updateK20Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 5: {
                    // A negative value stores 8 for k32, and only the first list views are
                    // refreshed.
                    int stored = value < 0 ? 8 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k32", stored);
                    activity.updateK32Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshFirstListViews();
                    return;
                }
                case 6: {
                    int stored = value < 0 ? 8 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k33", stored);
                    activity.updateK33Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshSecondListViews();
                    return;
                }
                case 7: {
                    PrefUtils.putInt(activity.getApplicationContext(), "K28", value);
                    // The raw selector index is stored, and the page size is derived from it.
                    // Index 0 gives 5 and index 3 gives 20. Suggestions are cleared afterwards so
                    // they are rebuilt at the new size.
                    activity.pageIndex = (value + 1) * 5;
                    activity.updatePageSizeSummary();
                    SuggestionAdapter suggestionAdapter = activity.suggestionAdapter;
                    if (suggestionAdapter != null) {
                        suggestionAdapter.clear();
                        activity.suggestionAdapter.notifyDataSetChanged();
                    }
                    activity.refreshSettingsPreview();
                    return;
                }
                case 8:
                    // Option 8 resets all settings to their defaults and skips the preview refresh
                    // done by the other options.
                    activity.resetDefaults();
                    return;
                case 10:
                    // Text sizes are stored as selector index plus 12, so index 0 becomes 12 and
                    // index 6 becomes 18. A negative value is turned into the current size minus
                    // 12, so adding 12 back keeps the current size.
                    if (value < 0) {
                        value = TextSizes.getBanglaTextSize(activity) - 12;
                    }
                    // k40 and displaySettings are updated only when contentView exists. The Bangla
                    // views are refreshed in either case.
                    if (activity.contentView != null) {
                        TextView view = (TextView) activity.contentView.findViewById(R.id.edit_text_bangla_text_size);
                        value += 12;
                        view.setText("" + value);
                        PrefUtils.putInt(activity, "k40", value);
                        activity.displaySettings.banglaTextSize = PrefUtils.getInt(activity, "k40",
                                TextSizes.getBanglaTextSize(activity));
                    }
                    activity.refreshBanglaTextViews();
                    return;
                case 11: {
                    if (value < 0) {
                        value = TextSizes.getEnglishTextSize(activity) - 12;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    value += 12;
                    PrefUtils.putInt(applicationContext, "k41", value);
                    if (activity.contentView != null) {
                        ((TextView) activity.contentView.findViewById(R.id.edit_text_english_text_size))
                                .setText("" + value);
                    }
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.englishTextSize = PrefUtils.getInt(activity, "k41",
                                TextSizes.getEnglishTextSize(activity));
                    }
                    activity.refreshEnglishTextViews();
                    activity.refreshFirstListViews();
                    activity.refreshSecondListViews();
                    return;
                }
                case 12: {
                    if (value < 0) {
                        value = TextSizes.getBanglaListTextSize(activity) - 12;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    value += 12;
                    PrefUtils.putInt(applicationContext, "k47", value);
                    if (activity.contentView != null) {
                        ((TextView) activity.contentView.findViewById(R.id.edit_text_bangla_text_size_list))
                                .setText("" + value);
                        // This writes k47 a second time, after the application-context write
                        // above, and only when contentView exists.
                        PrefUtils.putInt(activity, "k47", value);
                    }
                    return;
                }
                case 13: {
                    if (value < 0) {
                        value = TextSizes.getEnglishListTextSize(activity) - 12;
                    }
                    Context applicationContext = activity.getApplicationContext();
                    value += 12;
                    PrefUtils.putInt(applicationContext, "k48", value);
                    if (activity.contentView != null) {
                        ((TextView) activity.contentView.findViewById(R.id.edit_text_english_text_size_list))
                                .setText("" + value);
                    }
                    return;
                }
                case 16: {
                    int stored = value < 0 ? 1 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k57", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        // The Bangla typeface depends on both k57 and k58. Both are read back
                        // after the write, so changing either one rebuilds it from the pair. The
                        // fallbacks 1 and 0 match the defaults used when storing.
                        displaySettings.banglaTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k57", 1),
                                PrefUtils.getInt(activity, "k58", 0), activity);
                    }
                    activity.updateK57Summary();
                    activity.refreshBanglaTextViews();
                    return;
                }
                case 17: {
                    int stored = value < 0 ? 0 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k58", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.banglaTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k57", 1),
                                PrefUtils.getInt(activity, "k58", 0), activity);
                    }
                    activity.updateK58Summary();
                    activity.refreshBanglaTextViews();
                    return;
                }
                case 18: {
                    int stored = value < 0 ? 1 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k59", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        // The English typeface is rebuilt from the k59 and k60 pair in the same
                        // way as the Bangla one.
                        displaySettings.englishTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k59", 1),
                                PrefUtils.getInt(activity, "k60", 0), activity);
                    }
                    activity.updateK59Summary();
                    activity.refreshEnglishTextViews();
                    activity.refreshFirstListViews();
                    activity.refreshSecondListViews();
                    return;
                }
                case 19: {
                    int stored = value < 0 ? 0 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k60", stored);
                    CacheCleaner displaySettings = activity.displaySettings;
                    if (displaySettings != null) {
                        displaySettings.englishTypeface = AppUtils.resolveTypeface(PrefUtils.getInt(activity, "k59", 1),
                                PrefUtils.getInt(activity, "k60", 0), activity);
                    }
                    activity.updateK60Summary();
                    activity.refreshEnglishTextViews();
                    activity.refreshFirstListViews();
                    activity.refreshSecondListViews();
                    return;
                }
                case 20: {
                    int stored = value < 0 ? 0 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "k78", stored);
                    // Data is reloaded only when antonymFragment exists. refreshData runs on a new
                    // thread, so this method returns before the reload finishes.
                    if (activity.antonymFragment != null) {
                        final WordListAdapter adapter = activity.getCurrentAdapter();
                        if (adapter != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.refreshData();
                                }
                            }).start();
                        }
                    }
                    return;
                }
                case 21: {
                    // value indexes tabTitles, and a negative value falls back to the first title.
                    // The title is sent to wordFragment, listFragment or homeFragment depending on
                    // viewPager.b().
                    if (value < 0) {
                        value = 0;
                    }
                    ViewPager viewPager = activity.viewPager;
                    if (viewPager != null) {
                        if (viewPager.b() == MODE_HANZI) {
                            QuizFragment wordFragment = activity.wordFragment;
                            if (wordFragment != null) {
                                wordFragment.onOptionSelected(activity.tabTitles[value].toString());
                                return;
                            }
                            break;
                        }
                        if (activity.viewPager.b() == ANTONYM_TAB) {
                            SpecialFragment listFragment = activity.listFragment;
                            if (listFragment != null) {
                                listFragment.onOptionSelected(activity.tabTitles[value].toString());
                                return;
                            }
                            break;
                        }
                        activity.homeFragment.onOptionSelected(activity.tabTitles[value].toString());
                        return;
                    }
                    break;
                }
                case 22: {
                    // Value 8 applies no filter. It opens option dialog 23, and case 23 then reads
                    // the two date pickers.
                    if (value == 8) {
                        activity.showOptionDialog(23);
                        return;
                    }
                    WordListAdapter adapter = activity.getCurrentAdapter();
                    if (adapter != null) {
                        adapter.setTimeFilter(value);
                        BaseListFragment listFragment = activity.getCurrentListFragment();
                        if (listFragment != null) {
                            listFragment.applyFilter();
                            return;
                        }
                    }
                    break;
                }
                case 23: {
                    // from is taken at the start of its day and to at the end of its day. Picking
                    // the same date for both is a valid one-day range; only an end before the
                    // start is rejected.
                    long from = AppUtils.getStartOfDay((DatePicker) activity.contentView.findViewById(R.id.date_from));
                    long to = AppUtils.getEndOfDay((DatePicker) activity.contentView.findViewById(R.id.date_to));
                    if (to < from) {
                        AppUtils.showToast(activity, "Invalid time range, end date less than start date!!", 1);
                        return;
                    }
                    WordListAdapter adapter = activity.getCurrentAdapter();
                    if (adapter != null) {
                        // The time range replaces any preset filter, and the current list fragment
                        // then applies it.
                        adapter.setTimeRange(from, to);
                        BaseListFragment listFragment = activity.getCurrentListFragment();
                        if (listFragment != null) {
                            listFragment.applyFilter();
                            return;
                        }
                    }
                    break;
                }
                case 26: {
                    WordListAdapter adapter = activity.getCurrentAdapter();
                    if (adapter != null) {
                        ((FilterableWordAdapter) adapter).setMode(value);
                        return;
                    }
                    break;
                }
                case 29: {
                    WordListAdapter adapter = activity.getCurrentAdapter();
                    if (adapter != null) {
                        // The sort mode is set on the adapter, but the order changes only once the
                        // current list fragment applies it.
                        adapter.setSortMode(value);
                        BaseListFragment listFragment = activity.getCurrentListFragment();
                        if (listFragment != null) {
                            listFragment.applySort();
                            return;
                        }
                    }
                    break;
                }
                case 30: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a28", stored);
                    activity.updateA28Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 31: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a27", stored);
                    activity.updateA27Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 32: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a29", stored);
                    activity.updateA29Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 33: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a30", stored);
                    activity.updateA30Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    return;
                }
                case 34: {
                    int stored = value < 0 ? 10 : value;
                    PrefUtils.putInt(activity.getApplicationContext(), "a31", stored);
                    activity.updateA31Summary();
                    activity.refreshSettingsPreview();
                    activity.refreshEnglishTextViews();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
    }

    public final void b(View view, int selected) {
    }

    public final class TabPagerAdapter extends n {

        public TabPagerAdapter(androidx.fragment.app.j fragmentManager) {
            super(fragmentManager);
            // Each tab id 0 to 6 is mapped to its position through AppUtils.indexOfTab over
            // suggestionWords. From here on, all position checks in this class use the mapped
            // values, not the ids.
            TAB_HOME = AppUtils.indexOfTab(0, suggestionWords);
            MODE_HANZI = AppUtils.indexOfTab(1, suggestionWords);
            ANTONYM_TAB = AppUtils.indexOfTab(2, suggestionWords);
            HISTORY_TAB = AppUtils.indexOfTab(3, suggestionWords);
            FAVORITES_TAB = AppUtils.indexOfTab(4, suggestionWords);
            LOG_TAB = AppUtils.indexOfTab(5, suggestionWords);
            MODE_WORDS = AppUtils.indexOfTab(6, suggestionWords);
        }

        @Override
        public final Fragment a(int index) {
            // An if chain is used because the tab positions are not compile-time constants and
            // cannot be switch labels. A position that matches no tab gets a fresh HistoryFragment
            // that is not kept in historyFragment.
            if(index == TAB_HOME) {
                homeFragment = HomeFragment.newInstance();
                return homeFragment;
            } else if(index == MODE_HANZI) {
                wordFragment = QuizFragment.newInstance();
                return wordFragment;
            } else if(index == ANTONYM_TAB) {
                listFragment = SpecialFragment.newInstance();
                return listFragment;
            } else if(index == FAVORITES_TAB) {
                favoritesFragment = FavoritesFragment.newInstance();
                return favoritesFragment;
            } else if(index == HISTORY_TAB) {
                historyFragment = HistoryFragment.newInstance();
                return historyFragment;
            } else if(index == LOG_TAB) {
                logFragment = WordOfDayFragment.newInstance();
                return logFragment;
            } else if(index == MODE_WORDS) {
                antonymFragment = ScanFragment.newInstance();
                return antonymFragment;
            } else {
                return HistoryFragment.newInstance();
            }
        }

        @Override
        public final void a(ViewGroup viewGroup, int index, Object fragment) {
        }

        @Override
        public final int c() {
            // The page count is fixed at seven, one page per tab id. suggestionWords must
            // therefore hold at least seven entries, because titles are looked up by page index.
            return 7;
        }

        @Override
        public final CharSequence b(int index) {
            // Every suggestionWords entry must parse as an int, or Integer.parseInt throws
            // NumberFormatException while the title is built.
            int tabTitle = Integer.parseInt(suggestionWords[index]);
            return AppUtils.getTabTitle(DictionaryActivity.this, tabTitle);
        }
    }

    //Counts the matching entries in the background and shows the total
    private final class SearchTask extends AsyncTask {
        WordListFragment searcher;
        String query;
        TextView resultView;
        boolean exactMatch;
        String filter;

        public SearchTask(WordListFragment searcher, TextView resultView, String query, boolean exactMatch, String filter) {
            this.resultView = resultView;
            this.query = query;
            this.exactMatch = exactMatch;
            this.filter = filter;
            this.searcher = searcher;
        }

        private Integer search() {

            try {
                // Any failure while counting is printed and reported as 0 results instead of
                // failing the task.
                int count = this.searcher.countMatches(query, exactMatch, filter);
                return count;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        @Override
        protected final Object doInBackground(Object[] arrayOfObject) {
            return search();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer integer = (Integer) result;
            super.onPostExecute(integer);
            try {
                // The count is shown as, for example, "12 Search Result". A failure to set the
                // text is only printed.
                resultView.setText(integer.intValue() + " Search Result");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final int bottomTabId;
    private final int antonymTabId;
    private final int defaultTabIndex;
    private  ViewPager.d pageChangeListener;

    int count;
    View emptyView;
}

/*
 * Base fragment for one dictionary tab that shows a word list in a RecyclerView, two letter-index
 * side lists and a quick-return footer. onCreateView builds the view tree once and reuses it on
 * later calls, then schedules a Timer that calls the subclass's loadData. Subclasses call
 * loadWords, which builds a WordListAdapter off the UI thread and posts it through the activity's
 * Handler to setupAdapters, where the list and index lists are wired. Jumps to a word
 * (scrollToWord, index taps) find the position on a worker thread and post the scroll back through
 * the same Handler. The host must be a DictionaryActivity that also implements FragmentCallbacks.
 */
package com.solrivo.android.main.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.CharacterAdapter;
import com.solrivo.android.main.adapter.WordListAdapter;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.itemdecorations.DividerItemDecoration;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.library.quickreturn.QuickReturnAttacher;
import com.solrivo.android.main.library.types.QuickReturnType;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.view.WrapContentLinearLayoutManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply getTabPosition and loadData; loadData runs on the Timer thread created in
 * onCreateView.
 */
public abstract class WordListFragment extends Fragment {

    /**
     * Set in onAttach and read in onCreateView for the header view, so attach must come first.
     */
    private FragmentCallbacks quickReturnListener;
    /**
     * Null until the runnable posted by loadWords runs; most public methods check for null before
     * using it.
     */
    WordListAdapter wordAdapter;
    QuickReturnAttacher quickReturnAttacher;

    CharacterAdapter englishCharAdapter;
    CharacterAdapter banglaCharAdapter;

    LayoutInflater inflater;

    RecyclerView recyclerView;
    /**
     * Whichever of these two index lists is VISIBLE decides the language mode: English when
     * englishCharLayout shows.
     */
    View englishCharLayout, banglaCharLayout;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Kept after the view is destroyed so onCreateView can hand back the same tree; onDestroyView
     * detaches it from its old parent.
     */
    View rootView = null;
    AutoCompleteTextView searchInput;

    Settings2 settings;

    /**
     * Negative: minus the bottom strip height plus 4 dp; getQuickReturnAttachedOffset flips its
     * sign.
     */
    int quickReturnOffset;

    /**
     * searchText and searchByEnglish hold a pending search saved by countMatches and used by
     * applyPendingSearch; it is cleared when nothing matches or once it is applied.
     */
    String searchText;
    boolean searchByEnglish;

    View quickReturnFooter;
    TextView footerText;
    /**
     * Taken from the activity and used to post adapter setup and list scrolls back to the UI
     * thread from worker threads.
     */
    Handler handler;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Returning the cached tree keeps the list, its adapters and scroll position; everything
        // below runs only on first creation.
        if (rootView != null) {
            return rootView;
        }

        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_word_list, container, false);

        // These casts require the host activity to be a DictionaryActivity.
        handler = ((DictionaryActivity) getActivity()).getHandler();
        final View rv = rootView;
        settings = ((DictionaryActivity) getActivity()).getWordDatabase();

        searchInput = ((DictionaryActivity) getActivity()).getSearchInput();

        englishCharLayout = rv.findViewById(R.id.english_char_layout);
        banglaCharLayout = rv.findViewById(R.id.bangla_char_layout);

        recyclerView = (RecyclerView) rv.findViewById(R.id.rv);

        quickReturnFooter = rv.findViewById(R.id.quick_return_footer);
        footerText = (TextView) quickReturnFooter
                .findViewById(R.id.text_2);

        ImageView imageView = (ImageView) quickReturnFooter
                .findViewById(R.id.icon_1);
        AppUtils
                .setTintedIcon(getContext(),
                        imageView, R.drawable.ic_settings_black_24dp);

        // set settings label
        TextView textView = (TextView) quickReturnFooter
                .findViewById(R.id.text_1);
        textView.setText("Option");

        imageView = (ImageView) quickReturnFooter
                .findViewById(R.id.icon_2);
        AppUtils
                .setTintedIcon(getContext(),
                        imageView, R.drawable.switch_language);

        imageView = (ImageView) quickReturnFooter
                .findViewById(R.id.icon_3);
        AppUtils
                .setTintedIcon(getContext(),
                        imageView, R.drawable.custom_search);

        // set custom lang label
        textView = (TextView) quickReturnFooter
                .findViewById(R.id.text_3);
        textView.setText("Custom");

        layoutManager = new WrapContentLinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration divider = new DividerItemDecoration(getActivity(), null);
        recyclerView.addItemDecoration(divider);

        // load sooner when this tab is the selected one
        int delay = ((DictionaryActivity) getActivity()).isTabSelected(getTabPosition()) ? 10 : 100;
        // A Timer runs on its own thread, so loadData and the adapter construction in loadWords
        // stay off the UI thread; the task cancels the timer after its single run so that thread
        // ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                loadData();
                timer.cancel();
            }
        }, delay);

        Resources res = getResources();

        int bottomTabHeight = res.getDimensionPixelSize(R.dimen.bottom_title_and_tab_strip_height);

        // Example: with a 120 px strip and 4 dp converting to 8 px, translation is -112, letting
        // the header move up by 112 px.
        int translation = -bottomTabHeight + AppUtils.dpToPx(getResources(), 4);
        quickReturnOffset = translation;

        quickReturnFooter.setVisibility(View.VISIBLE);

        int height = res.getDimensionPixelSize(R.dimen.bottom_title_and_tab_strip_height);

        // -(-height) is just height, so the footer can slide down by the full strip height.
        int value = -(-height);

        // The attacher is added as a scroll listener below; its current translation is read later
        // to offset scroll jumps.
        quickReturnAttacher = new QuickReturnAttacher.Builder(QuickReturnType.DIRECTION_DOWN)

                .header(quickReturnListener.getHeaderView())
                .minHeaderTranslation(translation)
                .footer(quickReturnFooter)
                .minFooterTranslation(value)
                .enableAnimation().build();

        recyclerView.addOnScrollListener(quickReturnAttacher);

        ((DictionaryActivity) getActivity()).onListViewCreated(rootView, getTabPosition());

        return rootView;
    }

    /**
     * Picks the 10 ms or 100 ms load delay and is passed to the activity with the created view.
     */
    protected abstract int getTabPosition();

    /**
     * Called once, from the Timer thread rather than the UI thread.
     */
    protected abstract void loadData();

    /** Reads the words (all of them, or the special ones) and shows them on the UI thread. */
    protected final void loadWords(boolean special) {
        // The adapter is fully built on the calling thread before being posted, so wordAdapter is
        // assigned only once construction is finished.
        final WordListAdapter adapter = new WordListAdapter(getActivity(), settings, special, itemClickListener,
                itemLongClickListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                wordAdapter = adapter;
                setupAdapters();
            }
        });
    }

    /**
     * Runs on the UI thread from loadWords: attaches the word adapter, builds the English index
     * list, scrolls to the remembered word, then builds the second index list unless in
     * single-language mode.
     */
    protected final void setupAdapters() {
        // A page let go while its words loaded (its screen was recreated) has nothing to show them.
        if (!isAdded()) {
            return;
        }

        recyclerView.setAdapter(wordAdapter);

        wordAdapter.setRecyclerView(recyclerView);

        updateFooterText(wordAdapter.isEnglishMode());

        // character index lists built from the word adapter
        englishCharAdapter = new CharacterAdapter(getActivity(),
                wordAdapter.getEnglishCharacters(), R.layout.alphabet_text);
        setupCharAdapter(englishCharAdapter,
                rootView.findViewById(R.id.english_char_layout));

        // Called before the single-language check so that mode, which returns early, still scrolls
        // to the last word.
        refreshList();

        // In single-language mode the second index list is left without an adapter.
        if (AppUtils.isSingleLanguageMode(getActivity())) {
            return;
        }

        banglaCharAdapter = new CharacterAdapter(getActivity(),
                wordAdapter.getBanglaCharacters(), R.layout.alphabet_text);

        setupCharAdapter(banglaCharAdapter,
                rootView.findViewById(R.id.bangla_char_layout));
    }

    /**
     * Casts the given layout to RecyclerView, so both index layouts must be RecyclerViews;
     * orientation 1 is LinearLayoutManager.VERTICAL. Tapping a letter jumps the word list to that
     * letter.
     */
    private void setupCharAdapter(final CharacterAdapter charAdapter, View parentView) {
        RecyclerView rv = (RecyclerView) parentView;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(1);
        rv.setLayoutManager(mLayoutManager);

        rv.setAdapter(charAdapter);

        charAdapter.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View v) {

                ((DictionaryActivity) getActivity()).shutdownTts();

                // Letters can be tapped before loading finishes; the tap then only stops speech
                // output.
                if (wordAdapter == null) {
                    return;
                }

                // The mode follows which index list is showing, not the adapter's own flag.
                final boolean isEnglishSearch = englishCharLayout.getVisibility() == View.VISIBLE;

                wordAdapter.setEnglishMode(isEnglishSearch);
                wordAdapter.clearHighlight();

                final TextView tv = (TextView) v;

                // look up the position off the UI thread
                new Thread(new Runnable() {
                    @Override
                    public final void run() {

                        // The tapped letter's text is the search key; this runs on the worker
                        // thread.
                        final int index = wordAdapter.findPosition(tv.getText().toString());

                        // Sets the found item's state to false and, when there is one, the
                        // preceding item's to true; index 0 has no predecessor, hence the check.
                        wordAdapter
                                .setItemState(index, false);
                        if (index - 1 >= 0) {
                            wordAdapter
                                    .setItemState(index - 1, true);
                        }

                        // scrolling the list have to be run on ui thread
                        handler.post(new Runnable() {

                            // Scrolls to index + 1, the same one-row shift the item listeners
                            // apply with getItem(tag + 1).
                            @Override
                            public void run() {
                                // load items by jumping to the position
                                ((LinearLayoutManager) layoutManager)
                                        .scrollToPositionWithOffset(index + 1, getQuickReturnAttachedOffset());
                            }
                        });

                    }
                }).start();

            }
        });

    }

    /**
     * Scrolls to the search box text, falling back to the word the home fragment last showed; does
     * nothing while the adapter holds a filtered result or before loading ends.
     */
    public final void refreshList() {
        if (rootView == null || getActivity() == null || wordAdapter == null ||
                wordAdapter.isFiltered()) {
            return;
        }

        HomeFragment homeFragment = ((DictionaryActivity) getActivity()).homeFragment;

        if (homeFragment == null || rootView == null) {
            return;
        }

        // Reattaches the adapter if it was detached.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(wordAdapter);
        }

        if (searchInput == null) {
            return;
        }

        // English mode falls back to the last English word; meaning mode returns when there is no
        // last meaning word and falls back to the last English word when that meaning word is
        // empty.
        if (wordAdapter.isEnglishMode()) {
            if (!scrollToWord(searchInput.getText().toString())) {
                scrollToWord(homeFragment.getLastEnglishWord());
            }
        } else {

            if (homeFragment.getLastMeaningWord() == null) {
                return;
            }

            if (!scrollToWord(searchInput.getText().toString())) {

                if (homeFragment.getLastMeaningWord().isEmpty()) {
                    scrollToWord(homeFragment.getLastEnglishWord());
                } else {
                    scrollToWord(homeFragment.getLastMeaningWord());
                }
            }
        }
    }

    /**
     * Returns false when the view or loaded adapter is missing, the word is blank, or anything
     * throws; returns true once a jump has started or the word is already current.
     */
    public final boolean scrollToWord(String word) {

        try {
            if (getView() == null || wordAdapter == null || !wordAdapter.isLoaded()
                    || word == null || word.trim().isEmpty()) {
                return false;
            }

            final boolean isEnglishSearch = englishCharLayout.getVisibility() == View.VISIBLE;

            wordAdapter.setEnglishMode(isEnglishSearch);

            // Example: an English word while the meaning index shows switches to the English index
            // and toggles the adapter; a non-English word does the reverse.
            if (AppUtils.isEnglishWord(word, getActivity())
                    && !wordAdapter.isEnglishMode()) {
                setCharLayoutVisibility(View.VISIBLE, View.GONE);
            } else if (!AppUtils.isEnglishWord(word, getActivity())
                    && wordAdapter.isEnglishMode()) {
                setCharLayoutVisibility(View.GONE, View.VISIBLE);
            }

            // A word equal to the current one, ignoring case, needs no scroll but still reports
            // success.
            if (word == null || word.trim().isEmpty() || word.equalsIgnoreCase(wordAdapter.getCurrentWord())) {
                return true;
            }

            // Only the first character is uppercased: "apple" becomes "Apple", "dOG" becomes
            // "DOG".
            String capitalized = word.substring(0, 1).toUpperCase()
                    + word
                    .substring(1);
            wordAdapter.setCurrentWord(capitalized);

            final String capitalizedFinal = capitalized;
            // Read here on the UI thread so the worker uses the offset from the moment of the
            // call.
            final int offset = getQuickReturnAttachedOffset();

            // look up the position off the UI thread
            new Thread(new Runnable() {
                @Override
                public final void run() {

                    final int index = wordAdapter.findPosition(capitalizedFinal);

                    // scrolling the list have to be run on ui thread
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            ((LinearLayoutManager) layoutManager)
                                    .scrollToPositionWithOffset(index + 1, offset);
                        }
                    });

                }
            }).start();

            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Saves the text and language for applyPendingSearch, then counts rows of table EB whose
     * column matches with SQL LIKE; SpecialFragment pages also require speciality='1'. searchText
     * is appended as is, so it must already carry its quotes: column word with 'ab%' gives "select
     * count(word) from EB where word like 'ab%'".
     */
    public final int countMatches(String searchText, boolean isEnglish, String columnName) {

        this.searchText = searchText;
        this.searchByEnglish = isEnglish;

        // Returns 0 before any query when there is no text or no adapter.
        if (searchText == null || wordAdapter == null) {
            return 0;
        }

        String query = "select count(" + columnName + ") from EB where ";

        if (this instanceof SpecialFragment) {
            query += "speciality='1' and ";
        }

        query += columnName + " like " + searchText;

        int count = wordAdapter.countByQuery(query);

        // No matches clears the pending search, so applyPendingSearch then returns false.
        if (count == 0) {
            this.searchText = null;
        }

        return count;
    }

    /**
     * Example: with quickReturnOffset -112, a current translation of 0 gives 112 and one of -112
     * gives 0.
     */
    private int getQuickReturnAttachedOffset() {
        return (int) (quickReturnOffset * -1 + quickReturnAttacher.getCurrentTranslation());
    }

    /**
     * Skipped in single-language mode; otherwise labels the footer with the translation direction
     * and, when LANGUAGE_SYNC_MODE is 1, reports the mode to the activity.
     */
    private void updateFooterText(boolean englishLang) {

        if (AppUtils.isSingleLanguageMode(getActivity())) {
            return;
        }

        if (englishLang) {
            footerText.setText(getString(R.string.english_to_meaning,
                    AppUtils.getLanguageName(getActivity())));
        } else {
            footerText.setText(getString(R.string.meaning_to_english,
                    AppUtils.getLanguageName(getActivity())));
        }

        if (AppConstants.LANGUAGE_SYNC_MODE == 1) {
            ((DictionaryActivity) getActivity()).setLanguagePreference(englishLang);
        }
    }

    /**
     * The adapter is detached while toggleLanguage switches its data and reattached afterwards so
     * the list rebinds. toggleLanguage flips unconditionally, so callers pass the visibilities of
     * the opposite mode.
     */
    private void setCharLayoutVisibility(int englishVisibility, int banglaVisibility) {
        if (rootView == null) {
            return;
        }

        recyclerView.setAdapter(null);
        wordAdapter.toggleLanguage();

        englishCharLayout.setVisibility(englishVisibility);
        banglaCharLayout.setVisibility(banglaVisibility);

        recyclerView.setAdapter(wordAdapter);

        updateFooterText(wordAdapter.isEnglishMode());
    }

    /**
     * Fails fast with ClassCastException when the host lacks FragmentCallbacks, which onCreateView
     * needs for the header view.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentCallbacks) {
            quickReturnListener = (FragmentCallbacks) context;
        } else {
            throw new ClassCastException("Parent container must implement the QuickReturnInterface");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Because rootView is reused, it is removed from its old parent here; a view that still has a
     * parent cannot be added to a new container.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        try {
            if (rootView == null) {
                return;
            }

            ViewParent parent = rootView.getParent();

            if (parent == null) {
                return;
            }

            ((ViewGroup) parent).removeView(rootView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first fully visible row: 0 becomes 1 and -1 (no row fully visible) becomes 0, then
     * reads that row's word.
     */
    public final String getCurrentEnglishWord() {
        int position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        if (position <= 0) {
            position = position + 1;
        }
        int index = position;
        return wordAdapter.getItem(index).getWord();
    }

    /**
     * Same position rule as getCurrentEnglishWord, but returns the row's meaning.
     */
    public final String getCurrentBanglaWord() {
        int position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        if (position <= 0) {
            position = position + 1;
        }
        int index = position;
        return wordAdapter.getItem(index).getMeaning();
    }

    /**
     * Returns the first fully visible row's word only when it lies within one row of the adapter's
     * target position, e.g. target 40 accepts rows 39 to 41; a failed lookup gives null.
     */
    public final String getVisibleWord() {
        if (getView() == null || wordAdapter == null) {
            return null;
        }

        int targetPosition = wordAdapter.getTargetPosition();

        int first = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

        // only when the first visible item is next to the adapter's target position
        if (first >= targetPosition - 1 && first <= targetPosition + 1) {
            try {
                return wordAdapter.getItem(first).getWord();
            } catch (Exception ignored) {
                return null;
            }
        }

        return null;
    }

    /**
     * Switches to the other language's index list and adapter mode.
     */
    public final void toggleCharLayout() {

        if (wordAdapter == null) {
            return;
        }

        if (wordAdapter.isEnglishMode()) {
            setCharLayoutVisibility(View.GONE, View.VISIBLE);
        } else {
            setCharLayoutVisibility(View.VISIBLE, View.GONE);
        }
    }

    public final void resetAdapter() {

        if (wordAdapter != null) {
            wordAdapter.reset();
        }
    }

    /**
     * Applies the search text stored by countMatches, if there is one.
     */
    public final boolean applyPendingSearch() {
        if (searchText == null) {
            return false;
        }

        try {
            // The adapter is detached during the search and reattached afterwards so the list
            // rebinds to the new results.
            recyclerView.setAdapter(null);
            wordAdapter.search(searchText, searchByEnglish);

            recyclerView.setAdapter(wordAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Cleared only on success, so a failed search stays pending.
        searchText = null;
        return true;
    }

    /**
     * Each row view carries its position in its tag; the item is fetched at tag + 1. Any
     * exception, such as a missing tag or activity, is caught and ignored.
     */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            try {
                ((DictionaryActivity) getActivity()).openSearchedWord(
                        wordAdapter == null ?
                                null : wordAdapter.getItem((Integer) v.getTag() + 1));
            } catch (Exception e) {

            }
        }
    };

    /**
     * Toggles the word's favorite state on a new thread and reports the result to the activity on
     * the UI thread; always returns true, consuming the press even when no item exists.
     */
    protected View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public final boolean onLongClick(View v) {

            final WordItem2 item = wordAdapter.getItem((Integer) v.getTag() + 1);

            if (item == null) {
                return true;
            }

            try {
                new Thread(new Runnable() {

                    @Override
                    public final void run() {

                        final boolean result = AppUtils.toggleFavorite(item.getWord(),
                                item.getMeaning(), settings, getActivity());

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public final void run() {
                                ((DictionaryActivity) getActivity())
                                        .updateFavoriteState(result, new FavoriteWord(
                                                item.getWord(), item.getMeaning()));
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {

            }

            return true;
        }
    };
}

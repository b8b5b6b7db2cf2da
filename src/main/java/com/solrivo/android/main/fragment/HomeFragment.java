/*
 * Shows the home page of the main screen, which either renders one dictionary entry or shows the
 * cards (word of the day, quote, quiz). Lookups go through searchWord or showWord, which query the
 * host activity's Settings2 database; showWordItem then stores the entry in shownWord, and
 * renderWord builds each section from the display settings in CacheCleaner and the limits read
 * from Prefs. reload switches back to the cards. shownWord decides which mode the refresh methods
 * redraw, and a null root (before onCreateView or after release) makes many entry points return
 * without touching views. The static helpers at the end run the SQL against tables EB and EE and
 * close each cursor they open.
 */
package com.solrivo.android.main.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.model.FavoriteWord;
import com.solrivo.android.main.model.Quote;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.RecentWords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Page 0 of the main screen: the word looked up (meaning by part of speech, English meaning,
 * synonyms, antonyms, examples, as the display settings say) or, with no word, the cards: word of
 * the day, a quiz question and a quote.
 */
public final class HomeFragment extends Fragment {

    /** Labels of the result's section headers, by their tag (DictionaryActivity opens their sheet). */
    private static final String[] SECTIONS = {"English", "Synonym", "Antonym", "Translation"};

    /**
     * The inflated page, set in onCreateView and cleared by release; methods that touch views
     * mostly check it first.
     */
    private View root;
    private ScrollView scroll;
    private View resultLayout, cardsLayout, notFoundView, detailsLayout;
    private TextView wordView, notFoundText;
    private ImageView favoriteView, quoteFavoriteView;
    private LinearLayout translationContainer, englishContainer, synonymContainer, antonymContainer;

    /** The word shown, null while the cards are shown. */
    private WordItem2 shownWord;
    /**
     * These fields live on the fragment, not the view, so lastWord lets a recreated view show the
     * same word again. An empty lastMeaningWord means the word was found as English; otherwise it
     * holds the Bangla text searched, which switches englishTypeface.
     */
    private String lastWord, lastEnglishWord, lastMeaningWord = "";
    /**
     * Whether the details layout (the sections after the first) is open; starts open and is
     * flipped by toggleDetails.
     */
    private boolean showDetails = true;

    /**
     * The quote on the card; null hides the card.
     */
    private Quote quote;
    private String quizWord;
    private final List<String> quizOptions = new ArrayList<>();
    /**
     * quizAnswer is the position of the right meaning in quizOptions and quizChosen the tapped
     * position, -1 meaning none yet; checkAnswer compares the two.
     */
    private int quizAnswer = -1, quizChosen = -1;
    private final Random random = new Random();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The cast requires the fragment to be attached to a DictionaryActivity; any other host throws
     * ClassCastException here.
     */
    private DictionaryActivity host() {
        return (DictionaryActivity) getActivity();
    }

    private Settings2 db() {
        return host().getWordDatabase();
    }

    /**
     * The shared display settings (sizes, colours, typefaces, section switches) that every render
     * reads.
     */
    private CacheCleaner display() {
        return CacheCleaner.getInstance(getActivity());
    }

    /** The English text's typeface: b8/b9's for a word found by its Bangla meaning, else k59/k60's. */
    private Typeface englishTypeface() {
        return lastMeaningWord.isEmpty() ? display().englishTypeface : display().banglaToEnglishTypeface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container adds it.
        root = inflater.inflate(R.layout.fragment_home, container, false);
        scroll = root.findViewById(R.id.home_scroll);
        resultLayout = root.findViewById(R.id.result_layout);
        cardsLayout = root.findViewById(R.id.cards_layout);
        notFoundView = root.findViewById(R.id.not_found_layout);
        notFoundText = root.findViewById(R.id.tv_not_found);
        detailsLayout = root.findViewById(R.id.details_layout);
        wordView = root.findViewById(R.id.tv_word);
        favoriteView = root.findViewById(R.id.iv_favorite);
        quoteFavoriteView = root.findViewById(R.id.iv_quote_favorite);
        translationContainer = root.findViewById(R.id.translation_container);
        englishContainer = root.findViewById(R.id.english_container);
        synonymContainer = root.findViewById(R.id.synonym_container);
        antonymContainer = root.findViewById(R.id.antonym_container);
        wordView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                host().onCurrentWordLongClick(v);
                return true;
            }
        });
        // Tags 0 to 3 index SECTIONS in getSettingLabel, so this order must match that array:
        // header_english gets 0, "English", and header_translation gets 3, "Translation".
        int[] headers = {R.id.header_english, R.id.header_synonym, R.id.header_antonym, R.id.header_translation};
        for (int i = 0; i < headers.length; i++) {
            root.findViewById(headers[i]).setTag(i);
        }
        // The scanning options' codes for checkScanOption: scan the copied text, the floating
        // icon's settings, the instant scanning settings.
        root.findViewById(R.id.scan_option_copied).setTag(1005);
        root.findViewById(R.id.scan_option_floating).setTag(1006);
        root.findViewById(R.id.scan_option_instant).setTag(1007);
        labelFooter(R.id.icon_1, R.drawable.icon_thin_camera, R.id.text_1, R.string.home_camera);
        labelFooter(R.id.icon_2, R.drawable.ic_flashcard, R.id.text_2, R.string.home_gre_list);
        labelFooter(R.id.icon_3, R.drawable.custom_search, R.id.text_3, R.string.home_custom);
        // A word shown before the view was recreated is looked up again with add false, so the
        // back/forward list does not get it twice; with no word the cards are built.
        if (lastWord != null) {
            showWord(lastWord, false);
        } else {
            reload();
        }
        // Registered after every view is bound, so calls the host makes at once find the views
        // set.
        host().setHomeFragment(this);
        return root;
    }

    /** One slot of the footer, whose clicks the activity's onBottom...Click handle. */
    private void labelFooter(int iconId, int iconRes, int textId, int label) {
        AppUtils.setTintedIcon(getContext(), (ImageView) root.findViewById(iconId), iconRes);
        ((TextView) root.findViewById(textId)).setText(label);
    }

    // ---- looking a word up ----

    /** Shows the word searched (a picked suggestion, or the text of the search box). */
    public void search(String text, boolean instant) {
        // Both kinds of search take the same path through searchWord.
        searchWord(text);
    }

    /** Looks the typed text up: an English word, or with the Bangla side chosen (k88) a meaning. */
    public void searchWord(String text) {
        if (text == null || text.trim().isEmpty() || root == null) {
            return;
        }
        text = text.trim();
        // Meaning search is used only when k88 is false and the text is not detected as English;
        // with k88 at its default true every search is by word.
        boolean english = Prefs.getBoolean(getActivity(), "k88", true) || AppUtils.isEnglishWord(text, getActivity());
        WordItem2 item = english ? findWord(text, db()) : findWordByMeaning(text, db());
        // A meaning search that finds nothing falls back to an exact word match.
        if (item == null && !english) {
            item = findWord(text, db());
        }
        if (item == null) {
            showNotFound(text);
            return;
        }
        // The mode of the search, not the query that matched, sets lastMeaningWord: non-English
        // text found through the fallback still records the text, so the Bangla-to-English
        // typeface is used.
        if (english) {
            lastMeaningWord = "";
        } else {
            lastMeaningWord = text;
        }
        // The word goes on the back/forward list and into the history table, and the history page,
        // if created, reloads so it lists the new row.
        RecentWords.getInstance().add(item.getWord());
        saveHistory(item, db(), getActivity());
        if (host().historyFragment != null) {
            host().historyFragment.reloadData();
        }
        showWordItem(item);
    }

    public void onVoiceResult(String text) {
        searchWord(text);
    }

    public void onOptionSelected(String text) {
        searchWord(text);
    }

    /** Shows a word from a list or a card; add puts it on the back/forward list too. */
    public void showWord(String word, boolean add) {
        // Unlike searchWord, this writes no history and leaves lastMeaningWord as the last search
        // set it.
        if (word == null || root == null) {
            return;
        }
        WordItem2 item = findWord(word, db());
        if (item == null) {
            showNotFound(word);
            return;
        }
        if (add) {
            RecentWords.getInstance().add(item.getWord());
        }
        showWordItem(item);
    }

    public void showWordByText(String word) {
        showWord(word, false);
    }

    /** Shows the word the back/forward buttons moved to. */
    public void showCurrentHistory() {
        // getCurrent can be null, for example before any word was added; then nothing changes.
        String word = RecentWords.getInstance().getCurrent();
        if (word != null) {
            showWord(word, false);
        }
    }

    public void showWordItem(WordItem2 item) {
        if (item == null || root == null) {
            return;
        }
        // A non-null shownWord puts the page in word mode; both remembered words take the entry's
        // own spelling, not the text typed.
        shownWord = item;
        lastWord = item.getWord();
        lastEnglishWord = item.getWord();
        notFoundView.setVisibility(View.GONE);
        cardsLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        // The entry is drawn before scrolling to the top, so the scroll applies to the new
        // content.
        renderWord();
        resetPosition();
    }

    private void showNotFound(String text) {
        // shownWord is cleared here too, so isListMode reports true while the not-found message
        // shows, as it does for the cards.
        shownWord = null;
        notFoundText.setText(getString(R.string.main_word_not_found, text));
        notFoundView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        cardsLayout.setVisibility(View.GONE);
    }

    public boolean isShowingWord() {
        return shownWord != null;
    }

    /** True while the cards (word of the day, quiz, quote) are shown instead of a word. */
    public boolean isListMode() {
        return shownWord == null;
    }

    public boolean hasResult() {
        return isListMode();
    }

    // ---- the word's sections ----

    private void renderWord() {
        if (shownWord == null || root == null) {
            return;
        }
        CacheCleaner settings = display();
        // Runs before filling, because it moves the section layouts between resultLayout and
        // detailsLayout.
        orderSections();
        String word = shownWord.getWord();
        wordView.setText(word);
        wordView.setTypeface(englishTypeface(), Typeface.BOLD);
        favoriteView.setImageResource(AppUtils.isFavorite(word, db())
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

        // meaning by part of speech (basic translation, a27..a31; off with a32)
        translationContainer.removeAllViews();
        root.findViewById(R.id.translation_layout).setVisibility(settings.translationEnabled ? View.VISIBLE : View.GONE);
        for (Map.Entry<String, List<String>> entry : getMeanings(word, db()).entrySet()) {
            // Each part of speech has its own limit; for example a noun with 14 senses and a27
            // unset shows its first 10, joined by ", ".
            List<String> senses = limit(entry.getValue(), Prefs.getInt(getActivity(), basicLimitKey(entry.getKey()), 10));
            addLine(translationContainer, entry.getKey(), join(senses, ", "), true);
        }

        // English meaning by part of speech (K18..K21), with examples (K15)
        englishContainer.removeAllViews();
        Map<String, List<String[]>> english = getEnglishMeanings(word, db());
        // The English section shows only when enabled and the EE table has rows for the word.
        root.findViewById(R.id.english_layout).setVisibility(settings.showEnglish && !english.isEmpty() ? View.VISIBLE : View.GONE);
        for (Map.Entry<String, List<String[]>> entry : english.entrySet()) {
            // At most three definitions per part of speech unless its K18..K21 key says otherwise.
            List<String[]> senses = limit(entry.getValue(), Prefs.getInt(getActivity(), englishLimitKey(entry.getKey()), 3));
            for (String[] sense : senses) {
                addLine(englishContainer, entry.getKey(), sense[0], false);
                // A definition's own example goes in quotes on the line after it, only when
                // examples are on and the example is non-empty.
                if (settings.showExample && sense[1] != null && !sense[1].isEmpty()) {
                    addLine(englishContainer, null, "\"" + sense[1] + "\"", false);
                }
            }
        }
        // The entry-level example comes from EB, apart from the per-definition examples of EE.
        String example = getExample(word, db());
        if (settings.showExample && example != null && !example.isEmpty()) {
            // This can show the English section even when EE had no rows, so the example alone
            // fills it.
            root.findViewById(R.id.english_layout).setVisibility(settings.showEnglish ? View.VISIBLE : View.GONE);
            addLine(englishContainer, "Example", example, false);
        }

        // Synonyms are capped by k32 (default 8) and laid out as one paragraph when k55 is set;
        // antonyms use k33 and k56 the same way.
        renderWords(synonymContainer, R.id.synonym_layout, settings.synonymEnabled,
                getSynonyms(word, db()), Prefs.getInt(getActivity(), "k32", 8), Prefs.getBoolean(getActivity(), "k55", false));
        renderWords(antonymContainer, R.id.antonym_layout, settings.antonymEnabled,
                getAntonyms(word, db()), Prefs.getInt(getActivity(), "k33", 8), Prefs.getBoolean(getActivity(), "k56", false));
        // The More/Less label tracks showDetails on each render.
        detailsLayout.setVisibility(showDetails ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(R.id.tv_more_less)).setText(showDetails ? "Less" : "More");
    }

    /**
     * Puts the sections in a33's order (meaning, English meaning, synonyms and antonyms; English
     * first with a34): the first stays above the details that More/Less folds, the others follow in them.
     */
    private void orderSections() {
        // a33 holds section indices separated by colons, for example "0:1:2"; index 0 is the
        // meaning, 1 the English meaning, 2 synonyms with antonyms.
        List<String> order = new ArrayList<>(Arrays.asList(
                Prefs.getString(getActivity(), "a33", AppUtils.getDefaultSearchOrder()).split(":")));
        // remove returns true only if "1" was in the list, so the English section is moved to the
        // front only when it was there: "0:1:2" becomes "1:0:2".
        if (Prefs.getBoolean(getActivity(), "a34", false) && order.remove("1")) {
            order.add(0, "1");
        }
        // Synonyms and antonyms share one index, so they always move together; an entry outside 0
        // to 2 or not a number throws.
        int[][] sections = {{R.id.translation_layout}, {R.id.english_layout}, {R.id.synonym_layout, R.id.antonym_layout}};
        for (int i = 0; i < order.size(); i++) {
            for (int id : sections[Integer.parseInt(order.get(i))]) {
                // A view can have only one parent, so each section is detached before being added
                // again.
                View section = root.findViewById(id);
                ((ViewGroup) section.getParent()).removeView(section);
                // The first section is inserted just before detailsLayout, measured after the
                // removal, so it stays above the folded part; the rest are appended to
                // detailsLayout in order, which gives the same order on every render.
                if (i == 0) {
                    ((ViewGroup) resultLayout).addView(section, ((ViewGroup) resultLayout).indexOfChild(detailsLayout));
                } else {
                    ((ViewGroup) detailsLayout).addView(section);
                }
            }
        }
    }

    /**
     * Any other part of speech, including the "meaning" group for rows without one, uses a31.
     */
    private static String basicLimitKey(String pos) {
        switch (pos) {
            case "verb": return "a28";
            case "adjective": return "a29";
            case "adverb": return "a30";
            case "noun": return "a27";
            default: return "a31";
        }
    }

    /**
     * Noun and any other part of speech use K18.
     */
    private static String englishLimitKey(String pos) {
        switch (pos) {
            case "verb": return "K19";
            case "adverb": return "K20";
            case "adjective": return "K21";
            default: return "K18";
        }
    }

    /** The first max items; 0 or less keeps all. */
    private static <T> List<T> limit(List<T> items, int max) {
        // Returns a subList view, not a copy; for example max 3 over 5 items keeps the first 3,
        // and max 0 keeps all 5.
        return max > 0 && items.size() > max ? items.subList(0, max) : items;
    }

    /**
     * The separator goes only between items, so an empty list gives "" and one item gives the item
     * alone.
     */
    private static String join(List<String> items, String separator) {
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            if (text.length() > 0) {
                text.append(separator);
            }
            text.append(item);
        }
        return text.toString();
    }

    /** A line "label: text"; meaning lines use the Bangla size, colour and font (k40, k42, k57/k58). */
    private void addLine(LinearLayout container, String label, String text, boolean meaning) {
        CacheCleaner settings = display();
        TextView line = new TextView(getActivity());
        // A null label gives the bare text, as for example lines.
        line.setText(label == null ? text : label + ": " + text);
        if (meaning) {
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.banglaTextSize);
            line.setTextColor(settings.banglaTextColor);
            line.setTypeface(settings.banglaTypeface);
        } else {
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.englishTextSize);
            line.setTextColor(settings.englishTextColor);
            line.setTypeface(englishTypeface());
        }
        // setPadding takes pixels, not sp.
        line.setPadding(0, 4, 0, 4);
        container.addView(line);
    }

    /** Synonyms or antonyms as tappable words (a tap puts the word in the search box), or one paragraph. */
    private void renderWords(LinearLayout container, int layoutId, boolean enabled, List<String> words, int max,
                             boolean paragraph) {
        // Cleared first so repeated renders do not stack duplicate words.
        container.removeAllViews();
        words = limit(words, max);
        // The layout is hidden when the section is off or empty, but its content is still built.
        root.findViewById(layoutId).setVisibility(enabled && !words.isEmpty() ? View.VISIBLE : View.GONE);
        // Paragraph mode gives one joined line, which has no click handler.
        if (paragraph) {
            addLine(container, null, join(words, ", "), false);
            return;
        }
        CacheCleaner settings = display();
        for (String word : words) {
            TextView item = new TextView(getActivity());
            item.setText(word);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.englishTextSize);
            item.setTextColor(settings.englishTextColor);
            item.setTypeface(englishTypeface());
            item.setPadding(0, 6, 0, 6);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped TextView goes to the host, which reads the word from it.
                    host().onCurrentWordClick(v);
                }
            });
            container.addView(item);
        }
    }

    public String getSettingLabel(int tag) {
        // Valid for the tags 0 to 3 set on the headers; any other value throws
        // ArrayIndexOutOfBoundsException.
        return SECTIONS[tag];
    }

    public void toggleDetails(View view) {
        // The whole entry is redrawn, which also updates the More/Less label.
        showDetails = !showDetails;
        renderWord();
    }

    /** Shows or hides the English meaning section (K22). */
    public void onBasicEnglishToggleClick(View view) {
        CacheCleaner settings = display();
        // Flips the shared setting and saves it under K22, so a later reload of the settings keeps
        // the choice.
        settings.showEnglish = !settings.showEnglish;
        Prefs.putBoolean(getActivity(), "K22", settings.showEnglish);
        renderWord();
    }

    // ---- refreshing after a setting changed ----

    public void refreshView() {
        // Redraws the entry in word mode, otherwise rebuilds the cards.
        if (root == null) {
            return;
        }
        if (shownWord != null) {
            renderWord();
        } else {
            reload();
        }
    }

    /**
     * These four names all lead to refreshView.
     */
    public void refresh() {
        refreshView();
    }

    public void refreshPage() {
        refreshView();
    }

    public void refreshContent() {
        refreshView();
    }

    public void refreshResults() {
        refreshView();
    }

    /**
     * These redraw only the entry; renderWord returns at once when the cards are shown.
     */
    public void refreshMeaning() {
        renderWord();
    }

    public void refreshTextColor() {
        renderWord();
    }

    public void refreshSynonyms() {
        renderWord();
    }

    public void refreshAntonyms() {
        renderWord();
    }

    public void resetSynonyms() {
        // The display settings are read from the preferences again before the redraw, so changed
        // values apply.
        display().reload(getActivity());
        renderWord();
    }

    public void resetAntonyms() {
        display().reload(getActivity());
        renderWord();
    }

    public void refreshViews(List<Integer> views) {
        // The list is not read; the whole page is redrawn.
        refreshView();
    }

    public void applySettings() {
        display().reload(getActivity());
        refreshView();
    }

    /** Back to the cards: the word of the day, the quiz and the quote, read again. */
    public void reload() {
        if (root == null) {
            return;
        }
        // Cleared so isShowingWord turns false and the refresh methods rebuild the cards.
        shownWord = null;
        resultLayout.setVisibility(View.GONE);
        notFoundView.setVisibility(View.GONE);
        cardsLayout.setVisibility(View.VISIBLE);
        showWordOfDayCard();
        showQuoteCard();
        // A question lasts across reloads; a new one is made only while quizWord is null, which
        // also retries when the last attempt found fewer than four words.
        if (quizWord == null) {
            newQuestion();
        }
    }

    public void resetPosition() {
        if (scroll != null) {
            scroll.scrollTo(0, 0);
        }
    }

    public void release() {
        // After this, the methods that check root do nothing until onCreateView runs again.
        root = null;
    }

    // ---- the word shown ----

    public String getLastWord() {
        return lastWord;
    }

    public String getCurrentWord() {
        // Null on the cards, while lastWord keeps the last word shown.
        return shownWord == null ? null : shownWord.getWord();
    }

    public String getHomeWord() {
        return getCurrentWord();
    }

    public String getCurrentMeaning() {
        return shownWord == null ? null : shownWord.getMeaning();
    }

    public String getMeaningText() {
        return getCurrentMeaning();
    }

    public String getSpokenText() {
        return getCurrentMeaning();
    }

    public String getLastEnglishWord() {
        return lastEnglishWord;
    }

    public String getLastMeaningWord() {
        return lastMeaningWord;
    }

    // ---- favourite ----

    /** Adds the shown word to the favourites, or takes it out. */
    public void toggleFavorite() {
        if (shownWord == null) {
            return;
        }
        // toggleFavorite returns the new state, which drives both this page's star and the host.
        boolean favorite = AppUtils.toggleFavorite(shownWord.getWord(), shownWord.getMeaning(), db(), getActivity());
        updateFavorite(shownWord.getWord(), favorite);
        host().updateFavoriteState(favorite, new FavoriteWord(shownWord.getWord(), shownWord.getMeaning()));
    }

    public void updateFavorite(String word, boolean favorite) {
        // Compared ignoring case, so a change made elsewhere under a different capitalisation
        // still updates the star.
        if (shownWord != null && shownWord.getWord().equalsIgnoreCase(word)) {
            favoriteView.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    // ---- word of the day ----

    private void showWordOfDayCard() {
        // k82 only hides the card; its text is still filled.
        boolean shown = Prefs.getBoolean(getActivity(), "k82", AppConstants.defaultWordOfDay);
        root.findViewById(R.id.word_of_day_card).setVisibility(shown ? View.VISIBLE : View.GONE);
        // The word of the day is prepared only while k44 is unset; after that k44 and k45 are read
        // as stored.
        if (Prefs.getString(getActivity(), "k44", null) == null) {
            AppUtils.prepareWordOfDay(db(), getActivity());
        }
        ((TextView) root.findViewById(R.id.tv_wod_word)).setText(getWordOfDayText());
        ((TextView) root.findViewById(R.id.tv_wod_meaning)).setText(getWordOfDayMeaning());
    }

    /** The word of the day comes from the preferences (k44/k45) once one has been prepared. */
    public boolean isWordOfDayCustom() {
        return Prefs.getString(getActivity(), "k44", null) != null;
    }

    public String getWordOfDayText() {
        return Prefs.getString(getActivity(), "k44", null);
    }

    public String getWordOfDayMeaning() {
        return Prefs.getString(getActivity(), "k45", null);
    }

    // ---- quote ----

    private void showQuoteCard() {
        // Fetched again on each reload; a null result hides the card.
        quote = AppUtils.getHomeQuote(getActivity(), db());
        View card = root.findViewById(R.id.quote_card);
        if (quote == null) {
            card.setVisibility(View.GONE);
            return;
        }
        card.setVisibility(View.VISIBLE);
        ((TextView) root.findViewById(R.id.tv_quote)).setText(quote.getQuote());
        ((TextView) root.findViewById(R.id.tv_quote_author)).setText(quote.getAuthor());
        setFavoriteState(quote.getStatus());
    }

    public Quote getCurrentItem() {
        return quote;
    }

    public void setFavoriteState(int status) {
        if (quote != null) {
            quote.setStatus(status);
        }
        // Status 1 turns the star on; any other value shows it off.
        quoteFavoriteView.setImageResource(status == 1 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    // ---- quiz ----

    /** A new question: a word and four meanings, one of them its own. */
    public void newQuestion() {
        // randomWords groups by meaning, so the four words have four different meanings; with
        // fewer than four the previous question stays.
        List<WordItem2> words = randomWords(db(), 4);
        if (words.size() < 4 || root == null) {
            return;
        }
        WordItem2 answer = words.get(random.nextInt(words.size()));
        quizWord = answer.getWord();
        quizOptions.clear();
        for (WordItem2 item : words) {
            quizOptions.add(item.getMeaning());
        }
        Collections.shuffle(quizOptions, random);
        // Since the meanings differ, indexOf finds exactly the answer's position after the
        // shuffle.
        quizAnswer = quizOptions.indexOf(answer.getMeaning());
        quizChosen = -1;
        ((TextView) root.findViewById(R.id.tv_quiz_word)).setText(getString(R.string.main_quiz_question, quizWord));
        ((TextView) root.findViewById(R.id.tv_quiz_result)).setText("");
        int[] ids = {R.id.quiz_option_0, R.id.quiz_option_1, R.id.quiz_option_2, R.id.quiz_option_3};
        for (int i = 0; i < ids.length; i++) {
            TextView option = root.findViewById(ids[i]);
            option.setText(quizOptions.get(i));
            // The tag is the option's index, which onOptionClick reads back.
            option.setTag(i);
            option.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Marks the tapped option (its tag is its index). */
    public void onOptionClick(View view) {
        // The view must carry an Integer tag, as the quiz options get in newQuestion.
        quizChosen = (Integer) view.getTag();
        int[] ids = {R.id.quiz_option_0, R.id.quiz_option_1, R.id.quiz_option_2, R.id.quiz_option_3};
        for (int i = 0; i < ids.length; i++) {
            // Only the chosen option is highlighted; the others are reset to transparent.
            root.findViewById(ids[i]).setBackgroundColor(i == quizChosen ? getResources().getColor(R.color.main_selected) : Color.TRANSPARENT);
        }
    }

    public void checkAnswer() {
        TextView result = root.findViewById(R.id.tv_quiz_result);
        // For example with answer 2 and chosen 1, the wrong message names quizOptions.get(2), the
        // right meaning.
        if (quizChosen < 0) {
            result.setText(R.string.main_quiz_choose);
        } else if (quizChosen == quizAnswer) {
            result.setText(R.string.main_quiz_right);
        } else {
            result.setText(getString(R.string.main_quiz_wrong, quizOptions.get(quizAnswer)));
        }
    }

    // ---- scanning options ----

    /** The action code of a scanning option the home page offers (its view's tag). */
    public int checkScanOption(int option) {
        // The code is returned unchanged.
        return option;
    }

    // ---- the dictionary ----

    /** The word's row (word, meaning), matched without case; null if the dictionary lacks it. */
    private static WordItem2 findWord(String word, Settings2 db) {
        // Matches without regard to case and takes one row; first closes the cursor.
        return first(db.rawQuery("select word, meaning from EB where word = ? collate nocase limit 1",
                new String[]{word}));
    }

    /** The first word whose meaning holds the (Bangla) text. */
    private static WordItem2 findWordByMeaning(String text, Settings2 db) {
        // The text is wrapped in % on both sides, and the shortest matching meaning wins, so a
        // short gloss beats a long entry that merely mentions the text.
        return first(db.rawQuery("select word, meaning from EB where meaning like ? order by length(meaning) limit 1",
                new String[]{"%" + text + "%"}));
    }

    private static WordItem2 first(Cursor c) {
        // The cursor is closed in finally, even when reading a row throws.
        try {
            return c.moveToFirst() ? new WordItem2(c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    /** Records a searched word in the history, under the active session (a7, -1 none). */
    private static void saveHistory(WordItem2 item, Settings2 db, android.content.Context context) {
        // History is on by default; k79 false skips the insert.
        if (!Prefs.getBoolean(context, "k79", true)) {
            return;
        }
        // Values are bound as parameters; the time is in milliseconds and the session is -1 while
        // a7 is unset.
        db.getWritableDatabase().execSQL("insert into wn_history_new (word, b_meaning, ins_time, session) values (?, ?, ?, ?)",
                new Object[]{item.getWord(), item.getMeaning(), System.currentTimeMillis(), Prefs.getLong(context, "a7", -1)});
    }

    /** The Bangla meanings of the word by part of speech, in the dictionary's order. */
    private static Map<String, List<String>> getMeanings(String word, Settings2 db) {
        Map<String, List<String>> meanings = new LinkedHashMap<>();
        Cursor c = db.rawQuery("select pos, meaning from EB where word = ? collate nocase", new String[]{word});
        try {
            while (c.moveToNext()) {
                // Rows with a null or empty part of speech are grouped under "meaning", which is
                // also the label shown and maps to a31.
                String pos = c.getString(0) == null || c.getString(0).isEmpty() ? "meaning" : c.getString(0);
                if (!meanings.containsKey(pos)) {
                    meanings.put(pos, new ArrayList<String>());
                }
                // Several rows with the same part of speech merge into one list, split on commas
                // in row order.
                meanings.get(pos).addAll(split(c.getString(1)));
            }
        } finally {
            c.close();
        }
        return meanings;
    }

    /** The English meanings (definition, example) of the word by part of speech. */
    private static Map<String, List<String[]>> getEnglishMeanings(String word, Settings2 db) {
        Map<String, List<String[]>> meanings = new LinkedHashMap<>();
        // Ordered by _id so definitions appear in the order they are stored.
        Cursor c = db.rawQuery("select pos, definition, example from EE where word = ? collate nocase order by _id",
                new String[]{word});
        try {
            while (c.moveToNext()) {
                if (!meanings.containsKey(c.getString(0))) {
                    meanings.put(c.getString(0), new ArrayList<String[]>());
                }
                meanings.get(c.getString(0)).add(new String[]{c.getString(1), c.getString(2)});
            }
        } finally {
            c.close();
        }
        return meanings;
    }

    private static String getExample(String word, Settings2 db) {
        return column("example", word, db);
    }

    private static List<String> getSynonyms(String word, Settings2 db) {
        return split(column("synonyms", word, db));
    }

    private static List<String> getAntonyms(String word, Settings2 db) {
        return split(column("antonyms", word, db));
    }

    private static String column(String name, String word, Settings2 db) {
        Cursor c = db.rawQuery("select " + name + " from EB where word = ? collate nocase limit 1", new String[]{word});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Splits on commas, trims each piece and drops empty ones: "a, ,b," gives [a, b], and null
     * gives an empty list.
     */
    private static List<String> split(String text) {
        List<String> items = new ArrayList<>();
        if (text != null) {
            for (String item : Arrays.asList(text.split(","))) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** count different words with a meaning, picked at random. */
    private static List<WordItem2> randomWords(Settings2 db, int count) {
        List<WordItem2> words = new ArrayList<>();
        // Only words with a non-empty meaning qualify; grouping by meaning leaves one row per
        // meaning before the random order and the limit.
        Cursor c = db.rawQuery("select word, meaning from EB where meaning is not null and meaning != '' "
                + "group by meaning order by random() limit " + count, null);
        try {
            while (c.moveToNext()) {
                words.add(new WordItem2(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return words;
    }
}

package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.bddroid.android.chinese.R;
import com.rey.material.ui.p;
import com.rey.material.widget.CheckBox;
import com.solrivo.android.main.adapter.SuggestionAdapter;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.fragment.HistoryFragment;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.WordListFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;
import java.util.ArrayList;
import java.util.List;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
		PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {


	/**
	 * These values are compared against viewPager.b() to choose per-page behaviour in the settings
	 * and language handlers.
	 */
	public static int TAB_HOME = 0, MODE_HANZI = 1, ANTONYM_TAB = 2;
	CacheCleaner displaySettings;
	private LinearLayout bottomBar;
	private AutoCompleteTextView searchInput;
	SuggestionAdapter suggestionAdapter;
	int defaultMode;
	private CharSequence[] tabTitles;
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	public HomeFragment homeFragment;
	HistoryFragment historyFragment;
	WordOfDayFragment wordOfDayFragment;
	PagerSlidingTabStrip tabStrip;
	ViewPager viewPager;
	final private int tabSwitcherId, historyTabId,
			toggleLanguageId, wordOfDayTabId,
			antonymTabId, exampleTabId, listTabId,
			bottomTabId, bottomSecondTabId,
			antonymResetId;
	boolean isAlive;
	int pendingPage;
	private ViewPager.d pageChangeListener;


	/**
	 * Counts matches for a query off the UI thread and writes the count into resultView once the
	 * count is ready.
	 */
	private final class SearchTask extends AsyncTask<Object, Integer, Integer> {

		TextView resultView;
		String query;
		boolean exactMatch;
		String filter;
		WordListFragment searcher;

		@Override
		protected final Integer doInBackground(Object... params) {
			return search();
		}


		@Override
		protected final void onPostExecute(Integer t) {
			super.onPostExecute(t);


			// Failures while writing the label are only logged, so a broken label never ends the
			// task with an exception.
			try {
				resultView.setText(t.intValue() + " Search Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public SearchTask(WordListFragment searcher, TextView resultView, String query, boolean exactMatch, String filter) {
			this.resultView = resultView;
			this.query = query;
			this.exactMatch = exactMatch;
			this.filter = filter;
			this.searcher = searcher;

		}


		/**
		 * Any failure in countMatches is logged and reported as 0, so the label then reads "0
		 * Search Result" rather than showing an error.
		 */
		private Integer search() {

			try {
				return searcher.countMatches(query, exactMatch, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}


			return 0;
		}
	}


	public void onBasicAdjectiveClick(View v) {
		showDialogCode(32);
	}

	public void onBasicAdverbClick(View v) {
		showDialogCode(33);
	}


	public void onBasicRelevantClick(View v) {
		showDialogCode(34);
	}

	public void onClickSynonym(View v) {

		// Without the settings panel the click does nothing, and the preference is not changed
		// either.
		if (settingsView == null) {
			return;
		}
		// The new value is the opposite of the checkbox's current state. It is written to both
		// displaySettings and K16 so the in-memory setting and the saved one agree, and then the
		// checkbox is redrawn from the saved value.
		boolean enableHitByHits = !((com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_synonym)).isChecked();
		displaySettings.synonymEnabled = enableHitByHits;
		Prefs.putBoolean(this, "K16", enableHitByHits);
		refreshSynonymCheckbox();

		refreshMainColor();
	}

	private void refreshSynonymCheckbox() {


		boolean b = Prefs.getBoolean(this, "K16", true);

		if (settingsView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_synonym);
		cbExample.setChecked(b);
	}

	public void onAntonymClick(View v) {

		if (settingsView == null) {
			return;
		}
		// Same toggle pattern as the synonym handler, kept in displaySettings and K17; the home
		// page's antonyms are then rebuilt to match.
		boolean enableHitByHits = !((com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_antonym)).isChecked();
		displaySettings.antonymEnabled = enableHitByHits;
		Prefs.putBoolean(this, "K17", enableHitByHits);
		refreshAntonymCheckbox();

		homeFragment.refreshAntonyms();
	}

	public void onAntonymMeaningAttached(View v) {

		if (settingsView == null) {
			return;
		}
		// This toggle reads the saved k53 value rather than the checkbox, and an unset key counts
		// as true, so the first click turns it off.
		boolean enableHitByHits = !Prefs.getBoolean(this, "k53", true);
		Prefs.putBoolean(this, "k53", enableHitByHits);

		setAntonymAttachedState();
		// Selections are cleared before the colors are redrawn, so no highlight from the old
		// layout is left behind.
		clearSelections();
		refreshListColor();
	}

	public void onSynonymMeaningAttached(View v) {

		if (settingsView == null) {
			return;
		}
		// Works like the antonym toggle but on k54, and then refreshes the main color instead of
		// the list color.
		boolean enableHitByHits = !Prefs.getBoolean(this, "k54", true);
		Prefs.putBoolean(this, "k54", enableHitByHits);

		setSynonymAttachedState();
		clearSelections();
		refreshMainColor();
	}

	private void refreshAntonymCheckbox() {


		boolean b = Prefs.getBoolean(this, "K17", true);

		if (settingsView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_antonym);
		cbExample.setChecked(b);
	}


	/**
	 * The home page refreshes every main-text row and hides the list-only rows. The list text
	 * values below are refreshed on every page, hidden or not.
	 */
	private void refreshPageSettings() {

		if (viewPager
				.b() == TAB_HOME) {


			hideListTextSettings();

			refreshSynonymViews();
			refreshAntonymViews();
			refreshExampleAndLimitViews();

			refreshSuggestionViews();
			refreshTextStyleViews();
			resetTranslationState();

		}
		refreshListTextSettings();
	}

	private void refreshTextStyleViews() {
		refreshBanglaTextSize();
		refreshBanglaFont();
		refreshBanglaStyle();
		refreshEnglishSize();
		refreshBanglaColor();
		refreshEnglishColor();
		refreshEnglishFont();
		refreshEnglishStyle();
	}

	private void refreshSynonymViews() {
		refreshSynonymCheckbox();
		refreshMaxSynonym();
		setSynonymAttachedState();
		refreshSynonymStyle();
	}

	private void refreshAntonymViews() {
		refreshMaxAntonym();
		refreshAntonymCheckbox();
		setAntonymAttachedState();
		refreshAntonymStyle();
	}

	private void refreshExampleAndLimitViews() {
		refreshExampleCheckbox();
		refreshMaxVerb();
		refreshMaxNoun();
		refreshMaxAdverb();
		refreshMaxAdjective();
		refreshEnglishCheckbox();
	}

	private void refreshSuggestionViews() {
		refreshSuggestionType();
		refreshWordsLimit();
	}

	private void setSynonymAttachedState() {

		if (settingsView == null) {
			return;
		}

		CheckBox checkBox = (CheckBox) settingsView.findViewById(R.id.cb_synonym_attached);
		checkBox.setChecked(Prefs.getBoolean(this, "k54", true));
	}

	private void setAntonymAttachedState() {

		if (settingsView == null) {
			return;
		}

		CheckBox checkBox = (CheckBox) settingsView.findViewById(R.id.cb_antonym_attached);
		checkBox.setChecked(Prefs.getBoolean(this, "k53", true));
	}

	private void hideListTextSettings() {
		if (settingsView == null) {
			return;
		}

		settingsView.findViewById(R.id.layout_bangla_text_size_color_for_list).setVisibility(View.GONE);
		settingsView.findViewById(R.id.layout_english_text_size_color_for_list).setVisibility(View.GONE);
	}

	private void refreshListTextSettings() {
		refreshBanglaListSize();
		refreshEnglishListSize();
		refreshBanglaListColor();
		refreshEnglishListColor();
	}

	private void refreshBanglaListSize() {


		if (settingsView == null) {
			return;
		}
		TextView textView = (TextView) settingsView.findViewById(R.id.edit_text_bangla_text_size_list);
		// When k47 is unset, the size falls back to the per-context default from AppConstants.
		int banglaSize = Prefs.getInt(this, "k47", AppConstants.getDefaultBanglaListTextSize(this));
		textView.setText(banglaSize + "");


		// The heading reads either a generic "Meaning" or the name of the meaning language,
		// depending on AppUtils.
		if (AppUtils.showsGenericMeaningLabel(this)) {
			((TextView) settingsView.findViewById(R.id.meaning_style_list))
					.setText(getString(R.string.meaning_text_style_list, "Meaning"));
		} else {
			((TextView) settingsView.findViewById(R.id.meaning_style_list))
					.setText(getString(R.string.meaning_text_style_list, AppUtils.getMeaningLanguageName(this)));
		}
	}

	private void refreshBanglaListColor() {

		if (settingsView == null) {
			return;
		}
		View textView = settingsView.findViewById(R.id.text_view_bangla_text_clor_list);

		// The color preference stores a resolved color int, so its default must be resolved from
		// the resource first.
		int defaultColor = getResources().getColor(AppUtils.getBanglaListColorRes(this));

		int banglaColor = Prefs.getInt(this, "k49", defaultColor);
		textView.setBackgroundColor(banglaColor);
	}

	private void refreshEnglishListSize() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.edit_text_english_text_size_list);
		int englishSize = Prefs.getInt(this, "k48", AppConstants.getDefaultEnglishListTextSize(this));
		textView.setText(englishSize + "");
	}

	private void refreshEnglishListColor() {

		if (settingsView == null) {
			return;
		}
		View textView = settingsView.findViewById(R.id.text_view_english_text_clor_list);

		int defaultColor = getResources().getColor(AppUtils.getEnglishListColorRes(this));

		int englishColor = Prefs.getInt(this, "k50", defaultColor);
		textView.setBackgroundColor(englishColor);
	}

	private void refreshWordsLimit() {

		if (settingsView == null) {
			return;
		}
		TextView textView = (TextView) settingsView.findViewById(R.id.words_limit);
		int wordListSize = Prefs.getInt(this, "K28", 0);
		// The stored value is a step index, not a count: 0 shows 5, 1 shows 10, 3 shows 20.
		textView.setText((wordListSize + 1) * 5 + "");
	}

	private void refreshSuggestionType() {

		if (settingsView == null) {
			return;
		}

		int suggestionType = Prefs.getInt(this, "b12", AppConstants.DEFAULT_SUGGESTION_TYPE);

		// -1 means suggestions are off and has no label, so it must be handled before the array
		// lookup below; stored 0 reads SUGGESTION_TYPE_NAMES[1].
		if (suggestionType == -1) {
			TextView suggestionTypeView = (TextView) settingsView.findViewById(R.id.suggestion_type);
			suggestionTypeView.setText("No Suggestion");
			return;
		}

		// Stored types start at -1, so the label index is shifted by one
		TextView suggestionTypeView = (TextView) settingsView.findViewById(R.id.suggestion_type);
		suggestionTypeView.setText("Suggestion: " + AppConstants.SUGGESTION_TYPE_NAMES[suggestionType + 1]);
	}

	private void refreshBanglaTextSize() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.edit_text_bangla_text_size);
		int banglaSize = Prefs.getInt(this, "k40", AppConstants.getDefaultBanglaTextSize(this));
		textView.setText(banglaSize + "");


		if (AppUtils.showsGenericMeaningLabel(this)) {
			((TextView) settingsView.findViewById(R.id.meaning_style)).setText("Meaning text style");
		} else {
			((TextView) settingsView.findViewById(R.id.meaning_style)).setText(AppUtils.getMeaningLanguageName(this) + " text style");
		}
	}

	private void refreshBanglaFont() {

		if (settingsView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontNames();
		TextView textView = (TextView) settingsView.findViewById(R.id.text_view_bangla_text_font);
		// The stored value is an index into getFontNames(), and it must stay within that array.
		// Font defaults to index 1, and style (below) defaults to index 0.
		int banglaFont = Prefs.getInt(this, "k57", 1);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshBanglaStyle() {

		if (settingsView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontStyleNames();
		TextView textView = (TextView) settingsView.findViewById(R.id.text_view_bangla_text_style);
		int banglaFont = Prefs.getInt(this, "k58", 0);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshEnglishFont() {

		if (settingsView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontNames();
		TextView textView = (TextView) settingsView.findViewById(R.id.text_view_english_text_font);
		int banglaFont = Prefs.getInt(this, "k59", 1);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshEnglishStyle() {

		if (settingsView == null) {
			return;
		}

		CharSequence[] options = AppConstants.getFontStyleNames();
		TextView textView = (TextView) settingsView.findViewById(R.id.text_view_english_text_style);
		int banglaFont = Prefs.getInt(this, "k60", 0);
		textView.setText(options[banglaFont] + "");
	}

	private void refreshBanglaColor() {

		if (settingsView == null) {
			return;
		}
		View textView = settingsView.findViewById(R.id.text_view_bangla_text_clor);

		int defaultColor = getResources().getColor(AppUtils.getBanglaColorRes(this));

		int banglaColor = Prefs.getInt(this, "k42", defaultColor);
		textView.setBackgroundColor(banglaColor);
	}

	private void refreshEnglishSize() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.edit_text_english_text_size);
		int englishSize = Prefs.getInt(this, "k41", AppConstants.getDefaultEnglishTextSize(this));
		textView.setText(englishSize + "");
	}

	private void refreshEnglishColor() {

		if (settingsView == null) {
			return;
		}
		View textView = settingsView.findViewById(R.id.text_view_english_text_clor);

		int defaultColor = getResources().getColor(AppUtils.getEnglishColorRes(this));

		int englishColor = Prefs.getInt(this, "k43", defaultColor);
		textView.setBackgroundColor(englishColor);
	}

	private void refreshSynonymStyle() {

		if (settingsView == null) {
			return;
		}

		// Paragraph and list style are exclusive: exactly one of the two boxes ends up checked,
		// and list style is the default.
		boolean enabled = Prefs.getBoolean(this, "k55", false);


		com.rey.material.widget.CompoundButton checkBox = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.synonym_paragraph_style);
		checkBox.setChecked(enabled);

		checkBox = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.synonym_list_style);
		checkBox.setChecked(!enabled);
	}

	private void refreshAntonymStyle() {

		if (settingsView == null) {
			return;
		}

		// Same exclusive pair for antonyms, kept under k56.
		boolean enabled = Prefs.getBoolean(this, "k56", false);


		com.rey.material.widget.CompoundButton checkBox = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.antonym_paragraph_style);
		checkBox.setChecked(enabled);

		checkBox = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.antonym_list_style);
		checkBox.setChecked(!enabled);
	}

	public void onAttachFileClick(View v) {

		if (settingsView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_attach_file);
		// Only the checkbox state flips here; nothing is saved to preferences.
		cbExample.setChecked(!cbExample.isChecked());

	}

	private void refreshEnglishCheckbox() {

		if (settingsView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_english);
		cbExample.setChecked(Prefs.getBoolean(this, "K22", true));
	}

	private void refreshMaxAdverb() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.max_adverb);
		int wordListSize = Prefs.getInt(this, "K20", 3);
		String max = "All";

		// A limit of zero or below is shown as "All"; only positive values are shown as numbers.
		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxAdjective() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.max_adj);
		int wordListSize = Prefs.getInt(this, "K21", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxVerb() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.max_verb);
		int wordListSize = Prefs.getInt(this, "K19", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxNoun() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.max_noun);
		int wordListSize = Prefs.getInt(this, "K18", 3);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}


	private void refreshBasicVerbLimit() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.tv_basic_verb);
		// Basic word-class limits default to 10, unlike the per-part-of-speech limits, which
		// default to 3.
		int wordListSize = Prefs.getInt(this, "a28", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicNounLimit() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.tv_basic_noun);
		int wordListSize = Prefs.getInt(this, "a27", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicAdjLimit() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.tv_basic_adj);
		int wordListSize = Prefs.getInt(this, "a29", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicAdverbLimit() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.tv_basic_adverb);
		int wordListSize = Prefs.getInt(this, "a30", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}


	private void refreshBasicRelevantLimit() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.tv_basic_relevant);
		int wordListSize = Prefs.getInt(this, "a31", 10);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshBasicRelevantCheckbox() {

		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_basic_relevant);
		cbExample.setChecked(Prefs.getBoolean(this, "a32", true));
	}

	private void refreshMaxSynonym() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.max_synonym);
		int wordListSize = Prefs.getInt(this, "k32", 8);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshMaxAntonym() {

		if (settingsView == null) {
			return;
		}

		TextView textView = (TextView) settingsView.findViewById(R.id.max_antonym);
		int wordListSize = Prefs.getInt(this, "k33", 8);
		String max = "All";

		if (wordListSize > 0) {
			max = String.valueOf(wordListSize);
		}

		textView.setText(max);
	}

	private void refreshExampleCheckbox() {


		if (settingsView == null) {
			return;
		}
		com.rey.material.widget.CompoundButton cbExample = (com.rey.material.widget.CompoundButton) settingsView.findViewById(R.id.cb_example);
		cbExample.setChecked(Prefs.getBoolean(this, "K15", true));
	}

	/**
	 * On the home page this opens the main-text size dialog. On any other page it opens the same
	 * dialog as onTextSizeBanglaList.
	 */
	public void onTextSizeBangla(View v) {

		if (viewPager
				.b() == TAB_HOME) {
			showDialogCode(10);
		} else {
			showDialogCode(12);
		}
	}


	public void onTextSizeEnglish(View v) {
		if (viewPager.b() == TAB_HOME) {
			showDialogCode(11);
		} else {
			showDialogCode(13);
		}
	}

	public void onTextSizeBanglaList(View v) {
		showDialogCode(12);
	}


	/**
	 * The list color shares the main color handler and passes it a null view.
	 */
	public void onTextColorBanglaList(View v) {
		onTextColorBangla(null);
	}

	public void onTextSizeEnglishList(View v) {
		showDialogCode(13);
	}


	public void onTextColorEnglishList(View v) {
		onTextColorEnglish(null);
	}


	public void onToogleLanguageClick(View v) {


		// The search box is cleared first, so a query typed in the old language is not carried
		// over.
		if (searchInput != null) {
			searchInput.setText("");
		}

		// The preference is flipped and saved before the viewPager check, so the language changes
		// even when no pager exists yet.
		boolean enabled = !Prefs.getBoolean(this, "k88", true);
		setLanguagePreference(enabled);


		if (viewPager == null) {
			return;
		}


		int currentTabId = viewPager.b();

		// Only these two pages need the extra onBottomSecondClick call after a language switch.
		if (currentTabId == MODE_HANZI || currentTabId == ANTONYM_TAB) {
			onBottomSecondClick(null);
		}


		// The keyboard is hidden before focus returns to the search box.
		hideKeyboard(searchInput);
		focusSearchInput(searchInput);
	}


	public void onAddOrRemoveFavoriteClick(View v) {

		if (homeFragment != null) {
			homeFragment.toggleFavorite();
		}
	}

	/**
	 * Load, save and remove all rebuild the same home-page view set.
	 */
	@Override
	protected final void onDataLoaded() {
		refreshWordList();
	}


	@Override
	protected final void onDataSaved() {
		refreshWordList();
	}

	@Override
	protected final void onDataRemoved() {
		refreshWordList();
	}


	private void refreshWordList() {


		// Data callbacks can arrive before homeFragment is assigned; in that case there is nothing
		// to refresh.
		if (homeFragment == null) return;


		List<Integer> viewCodes = new ArrayList<Integer>();


		viewCodes.add(2);


		homeFragment.refreshViews(viewCodes);


	}


	/**
	 * The preference is written before the labels are updated, so the labels see the new value.
	 */
	public final void setLanguagePreference(boolean isBanglaEnabled) {
		Prefs.putBoolean(this, "k88", isBanglaEnabled);
		updateLanguageLabels();
	}
}

package com.solrivo.android.main.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bddroid.android.chinese.R;
import com.rey.material.ui.p;
import com.rey.material.ui.q;
import com.solrivo.android.main.fragment.HomeFragment;
import com.solrivo.android.main.fragment.QuizFragment;
import com.solrivo.android.main.fragment.SearchListFragment;
import com.solrivo.android.main.fragment.SpecialFragment;
import com.solrivo.android.main.fragment.WordOfDayFragment;
import com.solrivo.android.main.callback.FragmentCallbacks;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.CacheCleaner;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.ColorPickerView;

public class DictionaryActivity extends DBhandlerActivityActivity implements ActionBar.TabListener,
		PopupMenu.OnMenuItemClickListener, p.a_2, FragmentCallbacks {

	/**
	 * TAB_HOME has no initializer, so it is 0. These page indices run 0 to 6 and are compared with
	 * viewPager.getCurrentItem(). They are not final, so an assignment elsewhere changes every
	 * comparison below.
	 */
	public static int TAB_HOME;
	public static int MODE_HANZI = 1;
	public static int ANTONYM_TAB = 2;
	public static int HISTORY_TAB = 3;
	public static int FAVORITES_TAB = 4;
	public static int LOG_TAB = 5;
	public static int MODE_WORDS = 6;

	protected int currentPage;

	ViewPager viewPager;

	SpecialFragment listFragment;
	QuizFragment wordFragment;
	WordOfDayFragment logFragment;

	public HomeFragment homeFragment;

	View addPanel;
	View contentLayout;
	View headerView2;
	View headerView3;


	Dialog dialog;
	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;

	AdManager adController2;

	CacheCleaner displaySettings;

	public int pageIndex;

	String currentQuery;
	boolean isAlive;

	private final int defaultTabIndex;
	private final int defaultTextSize;
	private final int exampleTabId;
	private final int antonymResetId;

	private final int bottomTabId;
	View actionBarView;

	View emptyView;

	public boolean messengerTheme;

	private AutoCompleteTextView searchInput;

	/** Counts matching entries off the UI thread and shows the total in a label. */
	private final class SearchCountTask extends AsyncTask {
		TextView resultView;
		String query;
		boolean searchFlag;
		String searchOption;
		SearchListFragment searcher;

		@Override
		protected final Object doInBackground(Object[] params) {
			return loadCount();
		}

		@Override
		protected final void onPostExecute(Object result) {
			Integer count = (Integer) result;
			super.onPostExecute(count);
			try {
				resultView.setText(count.intValue() + " Search Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public SearchCountTask(SearchListFragment searcher, TextView resultView, String query, boolean searchFlag,
				String searchOption) {
			this.resultView = resultView;
			this.query = query;
			this.searchFlag = searchFlag;
			this.searchOption = searchOption;
			this.searcher = searcher;
		}

		/**
		 * Any exception becomes a count of 0, so a failed count shows "0 Search Result".
		 */
		private Integer loadCount() {
			try {
				return searcher.countResults(query, searchFlag, searchOption);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	private void updateLanguageLabels() {
		// k88 defaults to true, which shows language one with the left indicator. Three layouts
		// use separate view ids: the messenger theme, messenger enabled and the default. Only the
		// default branch catches exceptions.
		boolean usePrimaryLang = Prefs.getBoolean(this, "k88", true);

		if (messengerTheme) {
			final TextView langOne = findViewById(R.id.messenger_language_one);
			final TextView langTwo = findViewById(R.id.messenger_language_two);
			((TextView) findViewById(R.id.auto_text_down)).setHint(AppConstants.messengerHint);

			if (usePrimaryLang) {
				langOne.setVisibility(View.VISIBLE);
				langTwo.setVisibility(View.GONE);
				findViewById(R.id.messenger_indicator_left).setVisibility(View.VISIBLE);
				findViewById(R.id.messenger_indicator_right).setVisibility(View.GONE);
				langOne.setText(AppConstants.messengerLanguageOne);
			} else {
				langOne.setVisibility(View.GONE);
				langTwo.setVisibility(View.VISIBLE);
				findViewById(R.id.messenger_indicator_left).setVisibility(View.GONE);
				findViewById(R.id.messenger_indicator_right).setVisibility(View.VISIBLE);
				langTwo.setText(AppConstants.messengerLanguageTwo);
			}
		} else if (AppConstants.messengerEnabled) {
			final TextView langOne = findViewById(R.id.b_messenger_language_one);
			final TextView langTwo = findViewById(R.id.b_messenger_language_two);
			((TextView) findViewById(R.id.b_auto_text_down)).setHint(AppConstants.messengerHint);

			if (usePrimaryLang) {
				langOne.setVisibility(View.VISIBLE);
				langTwo.setVisibility(View.GONE);
				findViewById(R.id.b_messenger_indicator_left).setVisibility(View.VISIBLE);
				findViewById(R.id.b_messenger_indicator_right).setVisibility(View.GONE);
				langOne.setText(AppConstants.messengerLanguageOne);
			} else {
				langOne.setVisibility(View.GONE);
				langTwo.setVisibility(View.VISIBLE);
				findViewById(R.id.b_messenger_indicator_left).setVisibility(View.GONE);
				findViewById(R.id.b_messenger_indicator_right).setVisibility(View.VISIBLE);
				langTwo.setText(AppConstants.messengerLanguageTwo);
			}
		} else {
			final TextView langOne = findViewById(R.id.language_one);
			final TextView langTwo = findViewById(R.id.language_two);

			try {
				if (usePrimaryLang) {
					langOne.setVisibility(View.VISIBLE);
					langTwo.setVisibility(View.GONE);
					findViewById(R.id.indicator_left).setVisibility(View.VISIBLE);
					findViewById(R.id.indicator_right).setVisibility(View.GONE);
					langOne.setText(AppConstants.messengerLanguageOne);
				} else {
					langOne.setVisibility(View.GONE);
					langTwo.setVisibility(View.VISIBLE);
					findViewById(R.id.indicator_left).setVisibility(View.GONE);
					findViewById(R.id.indicator_right).setVisibility(View.VISIBLE);
					langTwo.setText(AppConstants.messengerLanguageTwo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onTextColorBangla(View paramView) {
		if ((this.settingsView == null) || (this.viewPager == null)) {
			return;
		} else {
			this.dialog = ColorPickerView.show(this, new ColorPickerView.ColorChangeListener() {

				@Override
				public final void onColorChanged(final int color, final int id) {
					TextView thisObject = null;
					// The pick is stored per page. On the home page it goes to k42, updates the
					// live display setting and refreshes the home fragment. On other pages it goes
					// only to k49.
					if (DictionaryActivity.this.viewPager.getCurrentItem() == DictionaryActivity.TAB_HOME) {
						Prefs.putInt(DictionaryActivity.this, "k42", color);
						thisObject = (TextView) DictionaryActivity.this.settingsView
								.findViewById(R.id.text_view_bangla_text_clor);
						DictionaryActivity.this.displaySettings.banglaTextColor = color;

						DictionaryActivity.this.homeFragment.refreshTextColor();

						// k54 and k53 default to true, so main and list colors follow the new
						// color until those flags are turned off.
						if (Prefs.getBoolean(DictionaryActivity.this, "k54", true))
							DictionaryActivity.this.refreshMainColor();
						if (Prefs.getBoolean(DictionaryActivity.this, "k53", true))
							DictionaryActivity.this.refreshListColor();
					} else {
						Prefs.putInt(DictionaryActivity.this, "k49", color);
						thisObject = (TextView) DictionaryActivity.this.settingsView
								.findViewById(R.id.text_view_bangla_text_clor_list);
					}
					if (thisObject != null) {
						thisObject.setBackgroundColor(color);
					}
				}
			}, Prefs.getInt(
					DictionaryActivity.this,
					"k49",
					getResources().getColor(AppUtils.getBanglaColorRes(DictionaryActivity.this))));
		}

	}

	public void onTextColorEnglish(View paramView) {

		if ((this.settingsView == null) || (this.viewPager == null)) {
			return;
		} else {

			this.dialog = ColorPickerView.show(this, new ColorPickerView.ColorChangeListener() {

				@Override
				public final void onColorChanged(final int color, int id) {

					if (DictionaryActivity.this.viewPager.getCurrentItem() == DictionaryActivity.TAB_HOME) {
						Prefs.putInt(DictionaryActivity.this, "k43", color);
						TextView thisObject = (TextView) DictionaryActivity.this.settingsView
								.findViewById(R.id.text_view_english_text_clor);
						// If the swatch view is missing, the method returns before the color is
						// applied, although the preference has already been written.
						if (thisObject == null) {
							return;
						}

						thisObject.setBackgroundColor(color);
						DictionaryActivity.this.displaySettings.englishTextColor = color;

						DictionaryActivity.this.refreshEnglishColor2();
						DictionaryActivity.this.refreshMainColor();
						DictionaryActivity.this.refreshListColor();

					} else {
						Prefs.putInt(DictionaryActivity.this, "k50", color);
						TextView thisObject = (TextView) DictionaryActivity.this.settingsView
								.findViewById(R.id.text_view_english_text_clor_list);
						if (thisObject == null) {
							return;
						}

						thisObject.setBackgroundColor(color);
					}
				}

			}, Prefs.getInt(
					DictionaryActivity.this,
					"k43",
					getResources().getColor(AppUtils.getEnglishColorRes(this))));
		}

	}

	/**
	 * On the home page, every home display key and all basic translation keys are removed. On
	 * other pages, only the four list keys are removed. An exception stops the sequence part way,
	 * with no rollback.
	 */
	public void onResetClick(View paramView) {
		try {
			if (viewPager.getCurrentItem() == TAB_HOME) {
				clearAntonymPrefs();
				clearEnglishPrefs();
				Prefs.remove(this, "K28");
				clearSynonymPrefs();
				Prefs.remove(this, "k42");
				Prefs.remove(this, "k40");
				Prefs.remove(this, "k41");
				Prefs.remove(this, "k43");
				Prefs.remove(this, "k57");
				Prefs.remove(this, "k58");
				Prefs.remove(this, "k59");
				Prefs.remove(this, "k60");
				clearBasicPrefs();
				resetTranslationState();
			} else {
				Prefs.remove(this, "k49");
				Prefs.remove(this, "k47");
				Prefs.remove(this, "k48");
				Prefs.remove(this, "k50");
			}

			// This runs after the removals so the refreshed views are built after the keys are
			// gone.
			clearSelections();
			refreshPageSettings();
			refreshCurrentPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys are cleared before views and the home fragment refresh. The home fragment is touched
	 * only while its page is showing.
	 */
	public void onSynonymeResetClick(View paramView) {
		clearSynonymPrefs();
		clearSelections();
		refreshSynonymViews();
		if (viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.resetSynonyms();
		}
		cleanupFragments();
	}

	public void onAntonymResetClick(View paramView) {
		clearAntonymPrefs();
		clearSelections();
		refreshAntonymViews();
		if (viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.resetAntonyms();
		}
		cleanupFragments();
	}

	public void onEnglishResetClick(View paramView) {
		clearEnglishPrefs();
		clearSelections();
		refreshExampleAndLimitViews();
		if (viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.refreshResults();
		}
		cleanupFragments();
	}

	public void onTranslationCheckClick(View paramView) {
		if (this.settingsView == null) {
			return;
		} else {

			((com.rey.material.widget.CompoundButton) this.settingsView.findViewById(R.id.cb_basic_relevant))
					.setChecked(!((com.rey.material.widget.CompoundButton) this.settingsView
							.findViewById(R.id.cb_basic_relevant)).isChecked());

			// This is the new value: the stored flag inverted, with true as the default. The first
			// tap on a fresh install stores false. The checkbox above is flipped on its own, not
			// set from this value.
			boolean isCurrentlyChecked = !Prefs.getBoolean(this, "a32", true);

			Prefs.putBoolean(this, "a32", isCurrentlyChecked);
			displaySettings.translationEnabled = isCurrentlyChecked;

			if (this.viewPager == null) {
				return;
			} else {

				int i1 = this.viewPager.getCurrentItem();

				// The first three pages are all served by homeFragment. Every other page refreshes
				// through buildMenuItems().
				if ((i1 == TAB_HOME) || (i1 == MODE_HANZI) || (i1 == ANTONYM_TAB)) {

					this.homeFragment.refreshResults();
					return;
				} else {

					buildMenuItems().refresh();
					return;
				}
			}

		}

	}

	/**
	 * The keys are removed before resetTranslationState so the six controls are rebuilt after
	 * removal.
	 */
	public void onBasicTranslationResetClick(View paramView) {
		clearBasicPrefs();
		resetTranslationState();
		clearSelections();
		refreshCurrentPage();
	}

	/**
	 * There are six refreshes, one for each of the six keys cleared in clearBasicPrefs.
	 */
	private void resetTranslationState() {
		refreshBasicVerbLimit();
		refreshBasicNounLimit();
		refreshBasicAdjLimit();
		refreshBasicRelevantLimit();
		refreshBasicAdverbLimit();
		refreshBasicRelevantCheckbox();
	}

	private void clearBasicPrefs() {
		Prefs.remove(this, "a28");
		Prefs.remove(this, "a27");
		Prefs.remove(this, "a29");
		Prefs.remove(this, "a31");
		Prefs.remove(this, "a30");
		Prefs.remove(this, "a32");
	}

	private void clearSynonymPrefs() {
		Prefs.remove(this, "k32");
		Prefs.remove(this, "K16");
		Prefs.remove(this, "k54");
		Prefs.remove(this, "k55");
	}

	private void clearAntonymPrefs() {
		Prefs.remove(this, "k33");
		Prefs.remove(this, "K17");
		Prefs.remove(this, "k53");
		Prefs.remove(this, "k56");
	}

	private void clearEnglishPrefs() {
		Prefs.remove(this, "K22");
		Prefs.remove(this, "K15");
		Prefs.remove(this, "K21");
		Prefs.remove(this, "K20");
		Prefs.remove(this, "K19");
		Prefs.remove(this, "K18");
	}

	/**
	 * cleanupFragments runs even when the pager or home fragment is null, or another page is
	 * showing.
	 */
	private void refreshCurrentPage() {
		if (this.viewPager != null && this.viewPager.getCurrentItem() == TAB_HOME && homeFragment != null) {
			homeFragment.refreshPage();
		}
		cleanupFragments();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failure here, including a null ad controller, is ignored so resume always
			// completes.
			adController2.refresh();
		} catch (Exception e2) {
		}
	}

	@Override
	protected final void handleWordOfDayIntent(Intent intent) {
		// This is forwarded only when the home fragment exists and is in list mode. Otherwise the
		// intent is dropped.
		if (this.homeFragment != null && this.homeFragment.isListMode()) {
			this.handleWordOfDayIntent2(intent);
		}
	}

	@Override
	public void onHamClick(View paramView) {

		// The flag is true while the pager is still null. The drawer opens only after the pager
		// exists.
		boolean isReady = viewPager == null;
		if (isReady) {
			showToast("Stil to generate data, please wait");
		}
		if (isReady)
			return;
		super.onHamClick(paramView);
	}

	@Override
	protected final void closeSheet() {
		// Nothing happens until the search input has been assigned.
		if (this.searchInput == null)
			return;

		this.isLauncherIntent();
	}

	private static CharSequence[] buildDayChoices() {
		// The array holds 31 entries: index 0 is "All" and indices 1 to 30 show their own number,
		// so a chosen index equals the day count it shows.
		CharSequence[] sequence = new CharSequence[31];
		sequence[0] = "All";

		for (int i = 1; i <= 30; i++) {
			sequence[i] = String.valueOf(i);
		}
		return sequence;
	}

	private static CharSequence[] buildPercentChoices() {
		CharSequence[] sequence = new CharSequence[101];
		for (int i = 0; i <= 100; i++) {
			// Entry i shows (i + 1) * 5, so index 0 shows "5", index 1 shows "10" and index 19
			// shows "100". The 101 labels do not match their indices.
			sequence[i] = "" + (i + 1) * 5;
		}
		return sequence;
	}

	public void onTranslationClick(View paramView) {
		Intent localIntent = new Intent(this, TranslationActivity.class);
		startActivity(localIntent);
	}

	public void onMeaningSpeakerClick(View paramView) {

		if (this.localTts == null) {
			AppUtils.showMessage(this,
					"You need to install text to speech engine, Please do it to get this function working properly", 1);
			return;
		} else {
			if ((this.viewPager == null) || (this.homeFragment == null)) {
			} else {
				this.utteranceParams.put("utteranceId", "dead_end");
				this.speakUtterance(this.homeFragment.getMeaningText(), this.localTts, this.utteranceParams);
			}
		}

	}

	public void onWordSpeakerClick(View paramView) {

		if (this.englishTts == null) {
			AppUtils.showMessage(this,
					"You need to install text to speech engine, Please do it to get this function working properly", 1);
			return;
		} else {

			if ((this.viewPager == null) || (this.utteranceParams == null))
				return;
			else {
				int i1 = this.viewPager.getCurrentItem();
				// On the favorites, history, log and words pages, the button toggles reading. When
				// isAlive is false, it mutes and shows the off icon. When isAlive is true, it
				// speaks a closing phrase and resets currentPage to 0.
				if ((i1 == FAVORITES_TAB) || (i1 == HISTORY_TAB) || (i1 == LOG_TAB) || (i1 == MODE_WORDS)) {
					if (!this.isAlive) {
						this.isAlive = true;
						if (paramView instanceof ImageView)
							((ImageView) paramView).setImageResource(R.drawable.ic_volume_off_white_24dp);
						muteSpeech();
						return;
					} else {
						this.isAlive = false;
						try {
							this.currentPage = 0;
							// Queue mode 0 is TextToSpeech.QUEUE_FLUSH, so anything still queued
							// is dropped before this phrase.
							this.englishTts.speak("Thank you for listening", 0, this.utteranceParams);
							if (paramView instanceof ImageView) {
								((ImageView) paramView).setImageResource(R.drawable.ic_volume_up_white_24dp);
							}
							return;
						} catch (Exception e2) {
							return;
						}
					}
				} else if (i1 == TAB_HOME) {
					if ((this.homeFragment != null) && (this.homeFragment.isListMode())) {
						// In list mode, with b4 off, no id is put, so the utterance id from the
						// previous call stays in the map.
						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "home_eng");
						}

						// With nothing stored under k44, this passes null.
						this.speakUtterance(Prefs.getString(this, "k44", null),
								this.englishTts, this.utteranceParams);
						return;
					} else {
						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "home_eng");
						} else {
							this.utteranceParams.put("utteranceId", "dead_end");
						}

						this.speakUtterance(this.homeFragment.getHomeWord(), this.englishTts, this.utteranceParams);
						return;
					}
				} else if (i1 == MODE_HANZI) {
					try {

						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "common_eng");
						} else {
							this.utteranceParams.put("utteranceId", "dead_end");
						}

						// Any exception here, including a null wordFragment, is swallowed and
						// nothing is spoken.
						this.speakUtterance(this.wordFragment.getCurrentWord(), this.englishTts, this.utteranceParams);
						return;
					} catch (Exception e2) {
					}
				} else if (i1 == ANTONYM_TAB) {
					try {

						if (Prefs.getBoolean(this, "b4", false)) {
							this.utteranceParams.put("utteranceId", "imp_eng");
						} else {
							this.utteranceParams.put("utteranceId", "dead_end");
						}

						this.speakUtterance(this.listFragment.getCurrentWord(), this.englishTts, this.utteranceParams);
						return;
					} catch (Exception e) {
					}
				}
			}
		}

	}

	public void onNewWordOfDayClick(View paramView) {
		// Word-of-day preparation runs off the UI thread. Only showWordOfDay is posted back,
		// because it touches views.
		new Thread(new Runnable() {
			@Override
			public final void run() {
				AppUtils.prepareWordOfDay(DictionaryActivity.this.wordDatabase, DictionaryActivity.this);
				DictionaryActivity.this.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						DictionaryActivity.this.showWordOfDay();
					}
				});
			}
		}).start();

	}

	public void onVoiceInputClick(View paramView) {
		isLauncherIntent();

		if (viewPager != null) {
			int tab = viewPager.getCurrentItem();
			// Voice results go to the search pages, so any other page switches to home first.
			if (tab != MODE_HANZI && tab != TAB_HOME && tab != ANTONYM_TAB) {
				viewPager.setCurrentItem(TAB_HOME);
			}
		}
		Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
		intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "en-US");
		try {
			// The recognizer result returns with request code 100.
			startActivityForResult(intent, 100);
		} catch (ActivityNotFoundException activityNotFoundException) {
			if (AppUtils.isPackageInstalled(this, "com.google.android.voicesearch")) {
				AppUtils.showToast(this, "Voice search app is installed, but not working properly");
			} else {
				AppUtils.showMessage(this, "Ops! Your device doesn't hava speech recognizer app, "
						+ "Please download it from google play", 1);
				try {
					startActivity(
							new Intent("android.intent.action.VIEW",
									Uri.parse("market://details?id=com.google.android.voicesearch")));
				} catch (Exception exception3) {
					exception3.printStackTrace();
				}
			}
		} catch (Exception e) {
			AppUtils.showMessage(this, "Ops! There is a problem", 0);
		}
	}

	@Override
	public final boolean handleBackPress() {
		try {
			if (super.handleBackPress())
				return true;
			if (q.h) {
				q.c();
				return true;
			}
			if (findViewById(R.id.search_layout).getVisibility() == View.VISIBLE) {
				closeSearchLayout();
				return true;
			}

			// The flag is true when the bottom input is GONE, that is, while search mode has it
			// hidden. Back then restores the layout.
			boolean isAutocompleteVisible = findViewById(R.id.auto_text_view_down).getVisibility() == View.GONE;
			if (isAutocompleteVisible) {
				resetSearchLayout();
				return true;
			}

			try {
				// removeView throws when the header is not attached to the window. Returning false
				// then leaves the back press unhandled.
				this.windowManager.removeView(this.headerView2);
				return true;
			} catch (Exception e) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void onGoClick(View paramView) {
		if (viewPager != null) {
			int i = this.viewPager.getCurrentItem();
			// The favorites, history, log and words pages jump to home before the last spoken text
			// is fetched.
			if (i == FAVORITES_TAB || i == HISTORY_TAB || i == LOG_TAB || i == MODE_WORDS) {
				this.viewPager.setCurrentItem(TAB_HOME);
			}
		}

		getLastSpokenText();
	}

	private void showSearchPanel() {
		closeDrawerIfOpen();
		// The messenger theme keeps the add panel, header and empty view as they are.
		if (!this.messengerTheme) {
			this.addPanel.setVisibility(View.INVISIBLE);
			this.headerView3.setVisibility(View.INVISIBLE);
			this.emptyView.setVisibility(View.VISIBLE);
		}
		this.contentLayout.setVisibility(View.VISIBLE);
		this.actionBarView.setVisibility(View.INVISIBLE);
		focusSearchInput(this.searchInput);
	}

	private void showVoicePanel() {
		closeDrawerIfOpen();
		this.findViewById(R.id.voice_input_messenger).setVisibility(View.GONE);
		this.findViewById(R.id.auto_text_view_down).setVisibility(View.GONE);
		this.emptyView.setVisibility(View.VISIBLE);
		this.actionBarView.setVisibility(View.INVISIBLE);
		focusSearchInput(this.searchInput);
	}

}

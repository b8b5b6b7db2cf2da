/*
 * Shows the stored quotes in an expandable list whose groups are filled on background threads,
 * with a per-quote popup to share, copy, toggle the favorite flag or read the quote aloud.
 * quotesAdapter and expandableList are assigned only in reloadData, so every handler that uses
 * them needs that method to have run first. A sort dialog swaps the adapter's sort mode. An
 * add/edit dialog looks up each typed quote in wordDatabase off the UI thread to choose between
 * Add and Update, then writes on a worker thread and re-applies the current sort mode. The
 * text-to-speech engine is created in onCreate, rebuilt after a passing voice-data check and shut
 * down in onDestroy.
 */
package com.solrivo.android.main.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.rey.material.app.SimpleDialog;
import com.solrivo.android.main.adapter.QuotesAdapter;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.admob.AdMobManager;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;

import java.util.HashMap;

public class QuotesActivity extends DBhandlerActivityActivity implements TextToSpeech.OnInitListener,
		ExpandableListView.OnChildClickListener {

	/**
	 * Created in reloadData with the current sortMode; it supplies the text, favorite flag and
	 * lazy group loading for each row.
	 */
	QuotesAdapter quotesAdapter;
	ExpandableListView expandableList;
	private TextToSpeech tts;
	private AdManager adManager;
	private final int defaultSortMode = 1;
	int scrollPosition = 0;
	/**
	 * Index picked in the sort dialog, clamped to 0 when no item is selected; reloadData hands it
	 * to a new adapter.
	 */
	int sortMode = 0;
	/**
	 * Recorded in onChildClick so the popup listener, which runs later, acts on the row that was
	 * tapped.
	 */
	int selectedGroup = 0, selectedChild = 0;
	/**
	 * Set true by onSpeakClick and false by onStopSpeackClick.
	 */
	private boolean speakEnabled = true;
	/**
	 * Passed with every speak call; it holds only an utterance id.
	 */
	HashMap<String, String> utteranceParams2;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Set the theme for this activity
		AppUtils.applyTheme(this);

		// Theme setup runs before super.onCreate and setContentView so the views are built with
		// it.
		super.onCreate(savedInstanceState);

		AppUtils.applyFont(this);

		// Apply the window style for this activity
		AppUtils.setupWindow(this);

		setContentView(R.layout.activity_quote);

		// getSupportActionBar returns null when the theme has no action bar, and the catch keeps
		// that from ending onCreate.
		try {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		utteranceParams2 = new HashMap<>();
		utteranceParams2.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sdfsfsd");
		// Passing this as the listener means onInit runs once the engine has bound, and only then
		// is the engine configured.
		tts = new TextToSpeech(this, this); // initialize the object

		adManager = new AdManager(this, AdConfig.getAdUnitId(),
				(ViewGroup) findViewById(R.id.templateContainer));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.quote, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Filter opens the sort dialog and add_new opens the add/edit dialog; any other item, the
	 * home/up arrow included, finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.filter_quote) {
			this.onCategoryClick(null);
			return true;

		} else if (item.getItemId() == R.id.add_new) {
			this.onAddOrEditClick(null);
			return true;

		}

		finish();
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// request code 0 is the TTS voice data check
		if (requestCode == 0) {
			// Missing or bad voice data sends the user to the installer; a passing check shuts the
			// old engine down and builds a new one so it picks up the data.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA || resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA || resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME) {
				Intent ttsInstall = new Intent();
				ttsInstall.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(ttsInstall);
			} else if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				if (tts != null) {
					tts.shutdown();
				}
				tts = new TextToSpeech(QuotesActivity.this, QuotesActivity.this);
			}
		}
	}

	/**
	 * Only sets the flag; no speech starts here.
	 */
	public void onSpeakClick(View view) {
		this.speakEnabled = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Ad failures are caught so they cannot stop the activity from resuming.
		try {
			adManager.resume();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Shutting the engine down releases the speech service binding before the activity goes
		// away.
		if (tts != null) {
			tts.shutdown();
		}
		if (adManager != null) {
			adManager.destroy();
		}

		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// The ad manager is told about the exit, then the activity finishes in place of the
		// default back behaviour.
		AdMobManager.getInstance(this).onExit();
		finish();

	}

	/**
	 * The clicked view's tag holds the group position as text, so a non-numeric tag makes parseInt
	 * throw. An unloaded group is loaded on a worker thread and then expanded and redrawn on the
	 * UI thread; a loaded group just toggles, e.g. tag "2" on an open group collapses group 2.
	 */
	public void onGroupTextClick(View v) {
		final int pos = Integer.parseInt(v.getTag().toString());

		if (!quotesAdapter.isGroupLoaded(pos)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					quotesAdapter.loadGroup(pos);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							expandableList.expandGroup(pos);
							quotesAdapter.notifyDataSetChanged();

						}
					});
				}
			}).start();

		} else {
			if (expandableList.isGroupExpanded(pos)) {
				expandableList.collapseGroup(pos);
			} else {
				expandableList.expandGroup(pos);
			}
		}
	}

	@Override
	public void onPause() {

		// The ad is paused before super.onPause.
		try {
			adManager.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();

	}

	public void onStopSpeackClick(View view) {

		speakEnabled = false;
		// QUEUE_FLUSH drops any quotes still queued by Listen and speaks only the closing phrase.
		tts.speak("Thank you for listening", TextToSpeech.QUEUE_FLUSH, utteranceParams2);

	}

	@Override
	public void onInit(final int status) {
		// On success the engine is set up on its own thread and given a progress listener whose
		// callbacks do nothing; any other status leaves the engine as it is.
		if (status == TextToSpeech.SUCCESS) {
			try {

				new Thread(new Runnable() {

					@Override
					public void run() {
						AppUtils.setupTts(tts, QuotesActivity.this);

					}
				}).start();
				tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

					@Override
					public void onStart(String utteranceId) {

					}

					@Override
					public void onError(String utteranceId) {

					}

					@Override
					public void onDone(String utteranceId) {

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public void onCategoryClick(View view) {
		// Dialog code 1 is the sort dialog handled in showDialogCode.
		showDialogCode(1);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Positions are stored before the popup opens; returning false leaves the click
		// unconsumed.
		selectedGroup = groupPosition;
		selectedChild = childPosition;
		showPopup(v);
		return false;
	}

	/**
	 * Menu ids 0 to 4 map to the cases below. Only one of 2 and 3 is added, picked by the row's
	 * current favorite flag, so the menu offers just the toggle that applies. The listener reads
	 * selectedGroup and selectedChild when an item is clicked, not when the popup is built.
	 */
	public void showPopup(View v) {
		PopupMenu popup = AppUtils.createPopupMenu(this, v);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
					case 0: {
						AppUtils.shareText(QuotesActivity.this, quotesAdapter.getItemText(selectedGroup, selectedChild));
						break;
					}
					case 1: {
						AppUtils.copyText(QuotesActivity.this, quotesAdapter.getItemText(selectedGroup, selectedChild));
						break;
					}
					case 2: {
						quotesAdapter.setFavorite(selectedGroup, selectedChild, 1);
						AppUtils.showToast(QuotesActivity.this, "Added to Favorites", 1);
						break;
					}
					case 3: {
						quotesAdapter.setFavorite(selectedGroup, selectedChild, 0);
						AppUtils.showToast(QuotesActivity.this, "Remove from Favorites", 1);
						break;
					}
					case 4: {

						String text = quotesAdapter.getItemText(selectedGroup, selectedChild);
						if (tts != null) {
							// QUEUE_ADD lets several Listen choices play one after another instead
							// of cutting each other off.
							tts.speak(text, TextToSpeech.QUEUE_ADD, utteranceParams2);
						}
					}
				}

				return false;
			}
		});
		popup.getMenu().add(1, 0, 0, "Share");
		popup.getMenu().add(1, 1, 0, "Copy");
		if (quotesAdapter.getItem(selectedGroup, selectedChild).getFavorite() == 1) {
			popup.getMenu().add(1, 3, 0, "Remove from Favorites");
		} else {
			popup.getMenu().add(1, 2, 0, "Add to Favorites");
		}
		popup.getMenu().add(1, 4, 0, "Listen");
		popup.show();
	}

	@Override
	public void showDialogCode(final int dialogCode) {
		int themeInt = com.rey.material.app.ThemeManager.getInstance().getCurrentTheme();
		// Theme 0 is treated as light and picks the light dialog style.
		boolean isLightMode = themeInt == 0 ? true : false;
		SimpleDialog.Builder builder = new SimpleDialog.Builder(isLightMode ? R.style.SimpleDialogLight : R.style.SimpleDialog) {

			@Override
			public void onPositiveActionClicked(com.rey.material.app.DialogFragment dialog) {
				super.onPositiveActionClicked(dialog);

				if (dialogCode == 1) {
					// getSelectedIndex yields the position in menuList, so 0 is by word, 1 by
					// sequence, 2 by author and 3 by favorites; a negative value falls back to 0.
					sortMode = getSelectedIndex();
					if (sortMode < 0) {
						sortMode = 0;
					}
					// The adapter is only touched when the mode really changes; mode 3 also loads
					// every group on a worker thread so they can be shown expanded.
					if (quotesAdapter.getSortMode() != sortMode) {
						quotesAdapter.setSortMode(sortMode);
						if (sortMode == 3) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									quotesAdapter.loadAllExpanded();
								}
							}).start();

						}

					}
				}

			}

			@Override
			public void onNegativeActionClicked(com.rey.material.app.DialogFragment dialog) {
				super.onNegativeActionClicked(dialog);

			}
		};
		if (dialogCode == 1) {
			CharSequence menuList[] = new CharSequence[]{"By Word", "By Sequence", "By Author", "By Favorites"};
			// The current sort mode is passed as the preselected item, so OK without a new pick
			// keeps it.
			builder.items(menuList, quotesAdapter.getSortMode()).title("Select from below").positiveAction("OK").negativeAction("CANCEL");
		}

		com.rey.material.app.DialogFragment.newInstance(builder).show(getSupportFragmentManager(), null);

	}

	@Override
	protected void reloadData() {
		// A new adapter is built on each reload using the last chosen sortMode; a null group
		// indicator hides the default expand arrow.
		quotesAdapter = new QuotesAdapter(this, sortMode);
		expandableList = (ExpandableListView) findViewById(R.id.list_song_expandable);
		expandableList.setAdapter(quotesAdapter);
		expandableList.setGroupIndicator(null);
		expandableList.setOnChildClickListener(this);

	}

	@Override
	protected String getCategory() {
		// Returns null.
		return null;
	}

	public void onCloseAddEditDialog(View v) {
		// Returns early when no dialog is open; the keyboard is hidden before the dialog is
		// dismissed.
		if (dialogView == null) {
			return;
		}
		EditText etWord = (EditText) dialogView.findViewById(R.id.et_word);
		AppUtils.hideKeyboard(QuotesActivity.this, etWord);
		dismissDialog();
	}

	public void onAddUpdateWordClearClick(View v) {
		if (dialogView == null) {
			return;
		}
		((EditText) dialogView.findViewById(R.id.et_word)).setText("");

	}

	public void onAddUpdateMeaningClearClick(View v) {
		if (dialogView == null) {
			return;
		}
		((EditText) dialogView.findViewById(R.id.et_meaning)).setText("");

	}

	public void onAddOrEditClick(View view) {
		// Reuses the word layout for quotes: unrelated controls are hidden and the two fields are
		// relabelled as quote and author.
		dialogView = inflateDialog(R.layout.add_word_to_db);
		dialogView.findViewById(R.id.cb_layout).setVisibility(View.GONE);
		dialogView.findViewById(R.id.tv_send_file).setVisibility(View.GONE);
		dialogView.findViewById(R.id.refresh).setVisibility(View.GONE);
		((EditText) dialogView.findViewById(R.id.et_word)).setHint("Type Quote Here");
		((EditText) dialogView.findViewById(R.id.et_meaning)).setHint("Type Author Here");

		((EditText) dialogView.findViewById(R.id.et_word)).addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence text, int start, int before, int count) {
				if (text == null) {
					return;
				}
				if (dialogView == null) {
					return;
				}
				final TextView updateButton = ((TextView) dialogView.findViewById(R.id.tv_update));
				final TextView addButton = ((TextView) dialogView.findViewById(R.id.tv_add));
				if (updateButton == null || addButton == null) {
					return;
				}
				try {
					toggleClearButton(text, dialogView.findViewById(R.id.addUpdateclear_word));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A blank quote clears the author and restyles both buttons as inactive, but their
				// enabled state stays as it was last set.
				if (text.toString().trim().isEmpty()) {
					((EditText) dialogView.findViewById(R.id.et_meaning)).setText("");
					addButton.setBackground(getApplicationContext().getResources().getDrawable(
							R.drawable.round_button_background_boarder));
					updateButton.setBackground(getApplicationContext().getResources().getDrawable(
							R.drawable.round_button_background_boarder));
					addButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(QuotesActivity.this)));
					updateButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(QuotesActivity.this)));

				} else {
					// Otherwise the quote is looked up off the UI thread. A null result means the
					// quote is not stored, so Add is enabled. Any other result is shown as the
					// author, and Update is enabled.
					// A result for a quote that has changed since is dropped.
					final String quote = text.toString();
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String data = AppUtils.findQuoteAuthor(quote, wordDatabase);
							uiHandler.post(new Runnable() {

								@Override
								public void run() {
									// If the dialog was dismissed meanwhile, dialogView is null,
									// the lookup throws and the result is dropped without touching
									// the buttons.
									try {
										if (!quote.equals(((EditText) dialogView.findViewById(R.id.et_word)).getText().toString()))
											return;
										((EditText) dialogView.findViewById(R.id.et_meaning)).setText(data);
									} catch (Exception e) {
										return;
									}

									if (data == null) {
										addButton.setEnabled(true);
										addButton.setBackground(getApplicationContext().getResources().getDrawable(
												R.drawable.round_button_background_boarder_enable));
										updateButton.setEnabled(false);
										updateButton.setBackground(getApplicationContext().getResources().getDrawable(
												R.drawable.round_button_background_boarder));
										addButton.setTextColor(getResources().getColor(R.color.white));
										updateButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(QuotesActivity.this)));

									} else {
										addButton.setEnabled(false);
										updateButton.setEnabled(true);
										addButton.setBackground(getApplicationContext().getResources().getDrawable(
												R.drawable.round_button_background_boarder));
										updateButton.setBackground(getApplicationContext().getResources().getDrawable(
												R.drawable.round_button_background_boarder_enable));
										addButton.setTextColor(getResources().getColor(AppUtils.getThemeTextColor(QuotesActivity.this)));
										updateButton.setTextColor(getResources().getColor(R.color.white));

									}

								}
							});
						}
					}).start();

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		((EditText) dialogView.findViewById(R.id.et_meaning)).addTextChangedListener(new TextWatcher() {

			// The author field's watcher only shows or hides its clear button.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					toggleClearButton(s, dialogView.findViewById(R.id.addUpdateclear_meaning));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * Both fields are trimmed and both must be non-empty, otherwise only a warning toast is shown.
	 */
	public void onUpdateClick(View view) {
		final String word = ((EditText) dialogView.findViewById(R.id.et_word)).getText().toString().trim();
		final String meaning = ((EditText) dialogView.findViewById(R.id.et_meaning)).getText().toString().trim();
		if (word != null && meaning != null && !word.trim().isEmpty() && !meaning.trim().isEmpty()) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// the author and the quote are quoted inside SQL literals, so single quotes are doubled
					Cursor cursor = wordDatabase.executeQuery("update quotes set author='" + meaning.replace("'", "''") + "' where upper(quote) ='" + AppUtils.normalizeText(word).toUpperCase().replace("'", "''") + "'");
					// The success toast and field reset run only when executeQuery returned a
					// cursor; the cursor is stepped once and closed.
					if (cursor != null) {
						cursor.moveToFirst();
						cursor.close();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								AppUtils.showToast(QuotesActivity.this, meaning + " is updated successfully", 1);
								dialogView.findViewById(R.id.et_word).clearFocus();
								dialogView.findViewById(R.id.et_meaning).clearFocus();
								AppUtils.hideKeyboard(QuotesActivity.this, dialogView.findViewById(R.id.et_meaning));
								((EditText) dialogView.findViewById(R.id.et_word)).setText("");

								if (quotesAdapter == null) {
									return;
								}

								// Re-applying the current sort mode is the refresh requested after
								// the write.
								quotesAdapter.setSortMode(quotesAdapter.getSortMode());

							}
						});
					}
				}
			}).start();

		} else {
			AppUtils.hideKeyboard(QuotesActivity.this, dialogView.findViewById(R.id.et_meaning));
			AppUtils.showToast(QuotesActivity.this, "Please insert quote and author correctly", 1);
		}

	}

	/**
	 * Same input check as onUpdateClick, but the insert into the quotes table runs in the
	 * background while the toast and reset happen at once, before addEntry has finished.
	 */
	public void onSaveClick(View view) {
		final String word = ((EditText) dialogView.findViewById(R.id.et_word)).getText().toString().trim();
		final String meaning = ((EditText) dialogView.findViewById(R.id.et_meaning)).getText().toString().trim();
		if (word != null && meaning != null && !word.trim().isEmpty() && !meaning.trim().isEmpty()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					wordDatabase.addEntry(word, meaning, 0, "quotes");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (quotesAdapter == null) {
								return;
							}

							quotesAdapter.setSortMode(quotesAdapter.getSortMode());

						}
					});
				}
			}).start();
			// Clearing the quote field fires its watcher with blank text, which also empties the
			// author field and restyles both buttons.
			dialogView.findViewById(R.id.et_word).clearFocus();
			dialogView.findViewById(R.id.et_meaning).clearFocus();
			AppUtils.hideKeyboard(QuotesActivity.this, dialogView.findViewById(R.id.et_meaning));
			AppUtils.showToast(QuotesActivity.this, word + " is added successfully", 1);
			((EditText) dialogView.findViewById(R.id.et_word)).setText("");
		} else {
			AppUtils.hideKeyboard(QuotesActivity.this, dialogView.findViewById(R.id.et_meaning));
			AppUtils.showToast(QuotesActivity.this, "Please insert quote and author correctly", 1);
		}

	}

	/**
	 * These overrides are empty, so the base-class hooks do nothing in this activity.
	 */
	@Override
	protected void clearList() {

	}

	@Override
	protected void onFavoriteChanged(String key, boolean favorite) {

	}

	@Override
	protected void updateFavoriteState(boolean favorite, WordItem2 item) {

	}

	@Override
	protected void onRefresh() {

	}

	@Override
	protected void handleWordOfDayIntent(Intent intent) {

	}

	@Override
	protected void closeSheet() {

	}

}

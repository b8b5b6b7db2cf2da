/*
 * Runs a timed word-search game: the player drags across a letter grid, and each released
 * selection is checked against a dictionary, scored by the time left and listed. Setup is chained:
 * reloadData builds the dictionary file on a worker thread if it is missing, then syncRemote
 * inflates the layout and reads the file off the main thread. Only after that does it post the
 * WordFinder creation and the first startNewRound to the main thread. A Timer adds one to
 * elapsedSeconds each second on the UI thread, and endGame ends the round when 300 seconds pass,
 * when totalWords words are found, or from a button. endGame shows the results, lists the grid's
 * words and animates the game screen away to reveal a draggable panel; checkUpdate saves a score
 * only while the congratulation view is visible.
 */
package com.solrivo.android.main.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;
import com.solrivo.android.main.adapter.SharedTextAdapter;
import com.solrivo.android.main.fab.FloatingActionButton;
import com.solrivo.android.main.game.CanvasView;
import com.solrivo.android.main.game.CellGridLayout;
import com.solrivo.android.main.game.GameConfig;
import com.solrivo.android.main.game.GameDataManager;
import com.solrivo.android.main.game.LetterGrid;
import com.solrivo.android.main.game.WordDictionary;
import com.solrivo.android.main.game.WordFinder;
import com.solrivo.android.main.itemdecorations.DividerItemDecoration;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.FlowLayout;
import com.solrivo.android.main.view.MyAutoComplete;
import com.solrivo.android.main.view.WrapContentLinearLayoutManager;
import com.solrivo.android.main.view.pedrovgs.DraggableListener;
import com.solrivo.android.main.view.pedrovgs.DraggableView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds on DBhandlerActivityActivity, whose inherited wordDatabase feeds meaning lookups, score
 * saving and dictionary building; several of its hooks are overridden here as empty methods.
 */
@SuppressLint({ "NewApi", "NewApi", "NewApi" })
public class ActivityWordMatching extends DBhandlerActivityActivity
{
	public static final String TAG = "com.solrivo.android.main.activity.ActivityWordMatching";
	DraggableView draggableView;
	private WordFinder wordFinder;
	private CellGridLayout gridLayout;
	private TextView placeholderView;
	private WordDictionary dictionary;

	// Receives work posted from the loader, build and capture threads, so views are touched on the
	// main thread.
	final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected View.OnClickListener wordClickListener = new View.OnClickListener()
	{
		@Override
		public final void onClick(View view)
		{
			try
			{
				// The lookup key has its first letter upper-cased and the rest lower-cased, so
				// "tREE" becomes "Tree". Any failure is swallowed and no toast appears; for
				// example, an empty text makes substring throw.
				String word = ((TextView) view).getText().toString();
				AppUtils.showToast(ActivityWordMatching.this, word + " - " + AppUtils
						.lookupMeaning(word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase(), wordDatabase), 0);

			} catch (Exception ignored)
			{
			}
		}
	};
	Timer timer;
	// True from startNewRound until endGame; startTimer does nothing while it is false, so
	// resuming after a round has ended never restarts the clock.
	boolean gameRunning = false;
	private PopupWindow popupWindow;
	private ScrollView scroller;
	private TextView progressText;
	private TextView scoreDivideText;
	private TextView remainingTimeText;
	FlowLayout wordHolder;
	FrameLayout.LayoutParams wordLayoutParams;
	// Words accepted in the current round, stored in the grid's letter case; the set lets a
	// repeated selection be recognised and not scored twice.
	private HashSet<String> foundWords;
	// Number of words WordFinder finds in the current grid; it is the denominator of the progress
	// text and the grade, and reaching it ends the round.
	private int totalWords;
	// Can drop below zero, since each invalid word subtracts points.
	private int score;
	// Read from the "pref_enable_timer" preference, which defaults to true; when false the clock
	// never starts.
	private boolean timerEnabled;
	SharedTextAdapter wordListAdapter;
	// Seconds counted in the round; the round lasts 300 seconds, and the time left drives both the
	// countdown and the points per word.
	private int elapsedSeconds = 0;
	boolean gameOver = false;
	View resultDialogView;
	EditText nameEditText;
	Dialog progressDialog;

	ScaleAnimation gameScreenHideAnim;
	ScaleAnimation overlayShowAnim;
	Bitmap gridBitmap;
	// Ten grades, worst first; exitApp picks one from the percentage of words found, mostly by
	// tens.
	private static final String[] gradeLabels = new String[]{"F  'Very Bad'", "E  'Bad'", "D  'Not Good'", "C  'Ok'", "C+ 'Fair'", "B- 'Good'",
			"B+ 'Very Good'", "A- 'Excellent!'", "A  'Superb!!'", "A+ 'Genius!!!'"};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate, as Android requires for it to take effect;
		// the screen is kept on during play.
		AppUtils.applyTheme(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		try
		{
			// When there is no action bar, getSupportActionBar returns null and the resulting
			// exception is only logged.
			getSupportActionBar().hide();

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Returns a grade from the integer percentage of words found: 7 of 20 gives 35, index 3, "C
	// 'Ok'". A result of 5 to 9 maps to index 1, below 5 to index 0, and exactly 100 to index 9. A
	// zero totalWords throws in the division, which leaves the ratio at 0 and the grade at the
	// lowest.
	private String exitApp()
	{
		int ratio = 0;
		String grade;
		try
		{
			ratio = foundWords.size() * 100 / totalWords;

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if (ratio < 5)
		{
			grade = gradeLabels[0];
		}
		else if (ratio < 10)
		{
			grade = gradeLabels[1];
		}
		else if (ratio == 100)
		{
			grade = gradeLabels[9];
		}
		else
		{
			// Here ratio is 10 to 99, so ratio / 10 stays within 1 to 9.
			grade = gradeLabels[ratio / 10];
		}

		return grade;
	}

	@SuppressWarnings("deprecation")
	private void syncRemote()
	{
		setContentView(R.layout.activity_word_matching);
		instantResultView = findViewById(R.id.instant_result);
		draggableView = (DraggableView) findViewById(R.id.draggable_view);
		RecyclerView bottomView = (RecyclerView) findViewById(R.id.rv_bottom_view);
		bottomView.setLayoutManager(new WrapContentLinearLayoutManager(ActivityWordMatching.this));
		bottomView.addItemDecoration(new DividerItemDecoration(this, null));
		wordListAdapter = new SharedTextAdapter(ActivityWordMatching.this, mainHandler);
		wordListAdapter.setClickListener(historyClickListener);
		wordListAdapter.prepare();
		wordListAdapter.showDeleteButtons();
		bottomView.setAdapter(wordListAdapter);
		nameEditText = (EditText) findViewById(R.id.user_name);
		// The name saved under "k52" is restored, with "NoName" when none was saved.
		nameEditText.setText(Prefs.getString(ActivityWordMatching.this, "k52", "NoName"));
		((MyAutoComplete) nameEditText).setActionListener(new actionListener()
		{
			@Override
			public void onAction(int position, WordItem2 word, String name, boolean isLongClick)
			{
				// Both the dropdown action and the keyboard Done key store the name through
				// saveUserName.
				saveUserName();
			}
		});

		nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					saveUserName();
					return true;
				}
				return false;
			}
		});

		gridLayout = (CellGridLayout) findViewById(R.id.grid);
		gridLayout.setCanvasView((CanvasView) findViewById(R.id.canvas));
		placeholderView = new TextView(this);

		scroller = (ScrollView) findViewById(R.id.scroller);
		progressText = (TextView) findViewById(R.id.progress);
		scoreDivideText = (TextView) findViewById(R.id.score_devide_rest);
		remainingTimeText = (TextView) findViewById(R.id.remaining_time);
		wordHolder = (FlowLayout) findViewById(R.id.word_holder);
		// -1 is MATCH_PARENT for both sides of each listed word.
		wordLayoutParams = new FrameLayout.LayoutParams(-1, -1);

		// the dictionary is loaded off the main thread, the game starts once it is ready
		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				try
				{
					// The file is read once per activity instance; a later call finds dictionary
					// set and starts no new round.
					if (dictionary == null)
					{
						try (DataInputStream in = new DataInputStream(new FileInputStream(AppConstants.getGameDataPath(ActivityWordMatching.this))))
						{
							dictionary = WordDictionary.read(in);
						}
						mainHandler.post(new Runnable()
						{
							@Override
							public final void run()
							{
								// WordFinder and foundWords are created before startNewRound,
								// which counts words with the finder and clears the set.
								wordFinder = new WordFinder(dictionary);
								foundWords = new HashSet<String>();
								try
								{
									startNewRound();

								} catch (Exception ex)
								{
									ex.printStackTrace();
									AppUtils.showMessage(ActivityWordMatching.this, "Error while initiating game, Please try again");
								}
								// Pivot type 1 is RELATIVE_TO_SELF at 0.5, so each animation here
								// scales about the view's centre. A repeated word is blown up to
								// three times its size in 500 ms, then the listener below shrinks
								// it back in 800 ms.
								wordPulseAnim = new ScaleAnimation(1.0F, 3.0F, 1.0F, 3.0F, 1, 0.5F, 1, 0.5F);
								wordPulseAnim.setDuration(500L);

								wordShrinkAnim = new ScaleAnimation(3.0F, 1.0F, 3.0F, 1.0F, 1, 0.5F, 1, 0.5F);
								wordShrinkAnim.setDuration(800L);

								wordPulseAnim.setAnimationListener(new Animation.AnimationListener()
								{
									public final void onAnimationEnd(Animation paramAnonymousAnimation)
									{
										// lastHighlightedView is the word set by the last repeated
										// selection in onTouchEvent.
										if (lastHighlightedView != null)
										{
											lastHighlightedView.clearAnimation();
											lastHighlightedView.startAnimation(wordShrinkAnim);
										}
									}

									public final void onAnimationRepeat(Animation paramAnonymousAnimation)
									{
									}

									public final void onAnimationStart(Animation paramAnonymousAnimation)
									{
									}
								});
								// The score popup shrinks from double size to nothing in 750 ms
								// and is then hidden; 8 is View.GONE.
								instantResultAnim = new ScaleAnimation(2.0F, 0.0F, 2.0F, 0.0F, 1, 0.5F, 1, 0.5F);
								instantResultAnim.setDuration(750L);
								instantResultAnim.setAnimationListener(new Animation.AnimationListener()
								{
									public final void onAnimationEnd(Animation paramAnonymousAnimation)
									{
										instantResultView.clearAnimation();
										instantResultView.setVisibility(8);
									}

									public final void onAnimationRepeat(Animation paramAnonymousAnimation)
									{
									}

									public final void onAnimationStart(Animation paramAnonymousAnimation)
									{
									}
								});
								// The floating button stays hidden while the panel is shown or
								// minimised. It reappears only when the panel is swiped away after
								// the round has ended.
								draggableView.setDraggableListener(new DraggableListener()
								{

									@Override
									public void onMaximized()
									{
										((FloatingActionButton) findViewById(R.id.fab)).hide(true);
									}

									@Override
									public void onMinimized()
									{
										((FloatingActionButton) findViewById(R.id.fab)).hide(true);
									}

									@Override
									public void onClosedToRight()
									{
										if (gameOver)
										{
											((FloatingActionButton) findViewById(R.id.fab)).show(true);
										}
										else
										{
											((FloatingActionButton) findViewById(R.id.fab)).hide(true);
										}
									}

									@Override
									public void onClosedToLeft()
									{
										if (gameOver)
										{
											((FloatingActionButton) findViewById(R.id.fab)).show(true);
										}
										else
										{
											((FloatingActionButton) findViewById(R.id.fab)).hide(true);
										}
									}
								});

								// End-of-round sequence: the game screen shrinks away in 800 ms,
								// then the overlay grows in over 800 ms, then the panel is
								// maximised and shown. Visibility 8 is View.GONE and 0 is
								// View.VISIBLE.
								gameScreenHideAnim = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
								overlayShowAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
								gameScreenHideAnim.setDuration(800L);
								overlayShowAnim.setDuration(800L);

								gameScreenHideAnim.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationEnd(Animation animation)
									{
										findViewById(R.id.game_screen).setVisibility(8);
										findViewById(R.id.game_screen).clearAnimation();
										findViewById(R.id.game_screen_overlay).setVisibility(0);
										findViewById(R.id.game_screen_overlay).clearAnimation();
										findViewById(R.id.game_screen_overlay).startAnimation(overlayShowAnim);
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{
									}

									@Override
									public void onAnimationStart(Animation animation)
									{
									}
								});

								overlayShowAnim.setAnimationListener(new Animation.AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{
									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										findViewById(R.id.game_screen).setVisibility(View.GONE);
										draggableView.maximize();
										draggableView.setVisibility(View.VISIBLE);
									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}
								});
							}
						});
					}

				} catch (IOException e)
				{
					// A failed read is only logged and dictionary stays null; onTouchEvent then
					// ignores every touch.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// startTimer restarts the clock only while a round runs with the timer on.
		startTimer();
	}

	@Override
	public void onBackPressed()
	{
		// Back does not close the activity. The clock stops and a result sheet is reused to ask
		// whether to exit, with only its exit row left visible. A null sheet leaves the screen
		// unchanged apart from the stopped clock.
		stopTimer();
		resultDialogView = inflateSheetLayout(R.layout.mcq_result_layout);
		if (resultDialogView != null)
		{
			resultDialogView.findViewById(R.id.linear0).setVisibility(View.GONE);
			resultDialogView.findViewById(R.id.mcq_linear1).setVisibility(View.GONE);
			resultDialogView.findViewById(R.id.mcq_linear2).setVisibility(View.GONE);
			resultDialogView.findViewById(R.id.mcq_linear3).setVisibility(View.GONE);
			resultDialogView.findViewById(R.id.mcq_linear4).setVisibility(View.VISIBLE);
			((TextView) resultDialogView.findViewById(R.id.tv_time_remaining)).setText("Do you want to Exit?");
		}
		stopTimer();
	}

	public void onClickFinish(@SuppressWarnings("unused") View view)
	{
		// gameOver is set first, so touches are ignored and prepareSheet no longer restarts the
		// clock; onDestroy still saves a qualifying score through checkUpdate.
		gameOver = true;
		onCloseMCQResultBootmSheet(null);
		stopTimer();
		finish();
	}

	public void onCloseMCQResultBootmSheet(View view)
	{
		dismissSheet();
		resultDialogView = null;
	}

	// Base-class hooks this game has no use for are left empty.
	@Override
	protected final void closeSheet()
	{
	}

	@Override
	protected final String getCategory()
	{
		return null;
	}

	@Override
	protected final void clearList()
	{
	}

	@Override
	protected final void prepareSheet()
	{
		// Restarts the clock that onBackPressed stopped, unless the round is over.
		if (!gameOver)
			startTimer();

	}

	@Override
	protected final void updateFavoriteState(boolean paramBoolean, WordItem2 paramCharSequence)
	{
		// The word list is redrawn so a changed favourite state shows at once.
		wordListAdapter.notifyDataSetChanged();
	}

	@Override
	protected final void handleWordOfDayIntent(final Intent paramIntent)
	{
	}

	@Override
	protected final void handleMicAction(String paramString)
	{

	}

	@Override
	protected final void onFavoriteChanged(String paramString, boolean paramBoolean)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No items are added, so the options menu stays empty.
		return true;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// The clock stops whenever the activity leaves the foreground, and a first-run progress
		// dialog that is still showing is dismissed and dropped.
		stopTimer();
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		stopTimer();
	}

	@Override
	public void onWindowFocusChanged(boolean focus)
	{
		super.onWindowFocusChanged(focus);
	}

	public void onHighScoreClick(View v)
	{
		final Intent moveToMenu = new Intent(getApplicationContext(), ScoreActivity.class);
		// checkUpdate saves a qualifying score and returns its row id, or -1. Score is then zeroed
		// so the save in onDestroy returns early instead of storing the same round again. The id
		// goes to ScoreActivity as "highlighted".
		long highlighted = checkUpdate();
		score = 0;
		moveToMenu.putExtra("highlighted", highlighted);
		startActivity(moveToMenu);
	}

	// Resets the round state and builds a fresh grid. It relies on wordFinder, so it only runs
	// after the dictionary has loaded, and it returns early until syncRemote has found the grid
	// view.
	private void startNewRound()
	{
		if (gridLayout == null)
			return;
		// Any qualifying score from the previous round is saved first, while the congrats view
		// still shows; hiding that view a few lines below would stop checkUpdate from saving.
		checkUpdate();
		elapsedSeconds = 0;
		gameOver = false;
		if (draggableView != null && draggableView.getVisibility() == View.VISIBLE)
			draggableView.close();

		try
		{
			findViewById(R.id.game_screen_overlay).setVisibility(View.GONE);
			findViewById(R.id.game_screen).setVisibility(View.VISIBLE);
			findViewById(R.id.congrats).setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		LetterGrid grid;
		// Level 1 under "k64" is the 4*4 grid; any other value uses GameConfig's default size.
		if (Prefs.getInt(ActivityWordMatching.this, "k64", 0) == 1)
		{
			grid = new LetterGrid(4, 4);
		}
		else
		{
			grid = new LetterGrid(GameConfig.DEFAULT_ROWS, GameConfig.DEFAULT_COLUMNS);
		}
		grid.fill();
		gridLayout.setGrid(grid);
		gridLayout.refresh();
		placeholderView.setText("");
		scoreDivideText.setText("");
		remainingTimeText.setText("");

		// A popup left open from the previous round is closed and dropped.
		if (popupWindow != null)
		{
			if (popupWindow != null)
			{
				try
				{
					popupWindow.dismiss();
					popupWindow = null;

				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		if (foundWords != null)
			foundWords.clear();
		else
			foundWords = new HashSet<String>();
		// totalWords is the number of entries WordFinder returns for the new grid.
		totalWords = wordFinder.findWords(grid).size();
		// a grid without any word is thrown away and a new one is built
		if (totalWords == 0)
		{
			try
			{
				startNewRound();

			} catch (Exception ex)
			{
				ex.printStackTrace();
				AppUtils.showMessage(this, "Error while initiating game, Please try again");
				return;
			}
		}

		// Score and clock are reset before the displays refresh, so they read "0000", "00/" plus
		// the total, and "05:00".
		score = 0;
		elapsedSeconds = 0;
		showScore();
		showTimeLeft();

		gameRunning = true;
		// With the timer off, the clock never starts, and the round ends only when every word is
		// found or the game-over button is pressed.
		timerEnabled = PreferenceManager.getDefaultSharedPreferences(ActivityWordMatching.this).getBoolean("pref_enable_timer", true);

		if (timerEnabled)
		{
			startTimer();
		}
		else
		{
			stopTimer();
		}
		// Words listed in the previous round are removed.
		wordHolder.removeAllViews();
	}

	public void onShowOptionClick(@SuppressWarnings("unused") View v)
	{
		showDialogCode(0);
	}

	@Override
	public final void showDialogCode(final int dialogCode)
	{
		SimpleDialog.Builder builder;
		// THEME is 1 when the current theme is 0, which selects the light dialog style; the two
		// builders otherwise act the same.
		final int THEME = ThemeManager.getInstance().getCurrentTheme() == 0 ? 1 : 0;
		if (THEME != 0)
		{
			builder = new SimpleDialog.Builder(R.style.SimpleDialogLight)
			{
				@Override
				public final void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment)
				{
					super.onPositiveActionClicked(fragment);
					int which = getSelectedIndex();
					if (dialogCode == 0)
					{
						// The chosen row is stored as the level, and no selection (-1) is stored
						// as 0. The activity is then restarted so that onCreate and a new round
						// use the new grid size.
						Prefs.putInt(ActivityWordMatching.this, "k64", Math.max(which, 0));
						finish();
						startActivity(new Intent(ActivityWordMatching.this, ActivityWordMatching.class));
					}
				}

				@Override
				public final void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment)
				{
					super.onNegativeActionClicked(fragment);
				}
			};
		}
		else
		{
			builder = new SimpleDialog.Builder(R.style.SimpleDialog)
			{

				@Override
				public final void onPositiveActionClicked(com.rey.material.app.DialogFragment fragment)
				{
					super.onPositiveActionClicked(fragment);
					int which = getSelectedIndex();
					if (dialogCode == 0)
					{
						Prefs.putInt(ActivityWordMatching.this, "k64", Math.max(which, 0));
						finish();
						startActivity(new Intent(ActivityWordMatching.this, ActivityWordMatching.class));
					}
				}

				@Override
				public final void onNegativeActionClicked(com.rey.material.app.DialogFragment fragment)
				{
					super.onNegativeActionClicked(fragment);
				}
			};
		}
		// Only code 0 fills the dialog: the level list, with the saved level preselected.
		if (dialogCode == 0)
			builder
					.items(levelLabels(), Prefs.getInt(ActivityWordMatching.this, "k64", 0))
					.title("Game Level")
					.positiveAction("OK")
					.negativeAction("CANCEL");
		com.rey.material.app.DialogFragment f = com.rey.material.app.DialogFragment.newInstance(builder);
		f.show(getSupportFragmentManager(), null);
	}

	@Override
	protected final void reloadData()
	{
		// Makes sure the game data file exists before syncRemote reads it. If the file is missing,
		// the dictionary is built from wordDatabase on a worker thread behind a progress dialog,
		// and syncRemote runs only after a successful write. An existing file goes straight to
		// syncRemote.
		GameDataManager mDatabaseManager;
		mDatabaseManager = new GameDataManager();
		final File gameFile = new File(AppConstants.getGameDataPath(this));
		File dir = gameFile.getParentFile();
		// Parent directories are created so FileOutputStream can open the file.
		if (!dir.exists())
			dir.mkdirs();
		if (!gameFile.exists())
		{
			progressDialog = AppUtils.showProgressDialog(ActivityWordMatching.this, "Please Wait...", "Preparing game environment for first time use");
			new Thread(new Runnable()
			{
				@Override
				public final void run()
				{
					try
					{
						try
						{
							WordDictionary builtDictionary = AppUtils.buildDictionary(wordDatabase);
							DataOutputStream out = new DataOutputStream(new FileOutputStream(gameFile));
							builtDictionary.write(out);
							out.close();
						} catch (Exception e)
						{
							// no partial game file is left behind, and the error is reported below
							gameFile.delete();
							throw e;
						}

					} catch (Exception e)
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public final void run()
							{
								AppUtils.showMessage(ActivityWordMatching.this, "Error occured while trying to build game data");
							}
						});
						return;

					} catch (OutOfMemoryError e)
					{
						// OutOfMemoryError is an Error, not an Exception, so it needs its own
						// catch; in both failure paths syncRemote is never called.
						runOnUiThread(new Runnable()
						{

							@Override
							public final void run()
							{
								AppUtils.showMessage(ActivityWordMatching.this, "Not enough memory to build game data");
							}
						});
						return;
					}
					mainHandler.post(new Runnable()
					{

						@Override
						public final void run()
						{
							try
							{
								// The dialog may already be gone, since onPause dismisses it and
								// sets it to null.
								if (progressDialog != null)
								{
									progressDialog.dismiss();
									progressDialog = null;
								}
							}
							catch (Exception ignored)
							{
							}
							syncRemote();
						}
					});
				}
			}).start();
		}
		else
		{
			syncRemote();
		}

		// The background texture is set up on its own thread, whether or not the data file
		// existed.
		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				setupBackgroundTexture();
			}
		}).start();

	}

	@Override
	protected void onDestroy()
	{
		// A qualifying score is saved before the activity is destroyed.
		checkUpdate();
		super.onDestroy();
	}

	// Saves the score only when it is positive and the congrats view is visible, which showResults
	// sets when AppUtils.isHighScore accepts the score; otherwise it returns -1. The trimmed name
	// is stored under "k52" and mapped to a user id. The score is saved with the time, the counts,
	// the grade and the level as the "k64" value plus one.
	private long checkUpdate()
	{
		long _id = -1L;

		if (score <= 0)
			return _id;

		if (findViewById(R.id.congrats).getVisibility() == View.GONE)
			return _id;

		String user = nameEditText.getText().toString().trim();
		Prefs.putString(this, "k52", user);
		int userID = AppUtils.getUserId(wordDatabase, user, ActivityWordMatching.this);
		_id = AppUtils.saveScore(wordDatabase, "wrd_matching", userID, System.currentTimeMillis(), score, elapsedSeconds, totalWords,
				foundWords.size(), exitApp(), Prefs.getInt(this, "k64", 0) + 1);
		return _id;
	}

	@Override
	@SuppressWarnings("StatementWithEmptyBody")
	protected void onSaveInstanceState(Bundle state)
	{
		// Stores the grid text, the found words, the word count, the score and the clock; the
		// found words are left out while the set is still null.
		if (state == null)
			return;
		if (gridLayout == null)
			return;

		try
		{
			state.putString("grid", gridLayout.getGrid().toString());
			state.putBoolean("gameOver", gameOver);
			if (foundWords != null)
				state.putStringArray("wordsFound", foundWords.toArray(new String[foundWords.size()]));
			state.putInt("numWords", totalWords);
			state.putInt("score", score);
			state.putInt("elapsedSeconds", elapsedSeconds);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		super.onSaveInstanceState(state);
	}

	public void onfinishClick(@SuppressWarnings("unused") View view)
	{
		stopTimer();
		ActivityWordMatching.this.finish();
	}

	public void onScoreClick(@SuppressWarnings("unused") View v)
	{
		final Intent moveToMenu = new Intent(getApplicationContext(), ScoreActivity.class);
		startActivity(moveToMenu);
	}

	public void onNewGmameClick(@SuppressWarnings("unused") View view)
	{
		try
		{
			// The clock is stopped before the round is rebuilt; startNewRound restarts it when the
			// timer is on.
			stopTimer();
			startNewRound();

		} catch (Exception ex)
		{
			ex.printStackTrace();
			AppUtils.showMessage(this, "Error while initiating game, Please try again");
		}
	}

	public void onGameOverClick(@SuppressWarnings("unused") View view)
	{
		try
		{
			// Ends the round early with the words found and the score so far.
			stopTimer();
			endGame();

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	public final void showTimeLeft()
	{
		// Shows the time left as mm:ss: 75 seconds elapsed leaves 225, giving "03:45". Exactly 300
		// elapsed seconds ends the round.
		int leftseconds = 300 - elapsedSeconds;
		if (leftseconds == 0)
			endGame();
		int min = leftseconds / 60;
		int sec = leftseconds % 60;
		String result = String.format("%02d:%02d", min, sec);
		remainingTimeText.setText(result);
	}

	private void showScore()
	{
		// Ends the round at 300 elapsed seconds, as showTimeLeft does. It then shows the score
		// padded to four digits, so 15 becomes "0015", and found/total as for example "03/27".
		int dif = 300 - elapsedSeconds;
		if (dif == 0)
		{
			endGame();
		}
		String result = String.format("%04d", score);
		String result2 = String.format("%02d/%02d", foundWords.size(), totalWords);
		progressText.setText(result);
		scoreDivideText.setText(result2);
	}

	private static CharSequence[] levelLabels()
	{
		CharSequence[] items;
		// Index 1 is the 4*4 grid that startNewRound builds for level 1.
		items = new CharSequence[]{"3*3", "4*4"};
		return items;
	}

	Animation wordPulseAnim;
	Animation instantResultAnim;
	Animation wordShrinkAnim;
	private View.OnClickListener historyClickListener = new View.OnClickListener()
	{
		@Override
		public final void onClick(View view)
		{
			if (wordListAdapter == null)
				return;
			try
			{
				// Each row's tag holds its position, which is passed on to the adapter.
				wordListAdapter.onItemClick((Integer) view.getTag());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	};
	// Popup showing the last judged word and its point change.
	View instantResultView;
	View lastHighlightedView;

	// Judges the grid selection when the finger lifts. Nothing happens once the round is over or
	// before the grid and dictionary exist, and other touch actions are left alone. It returns
	// false on every path.
	@Override
	@SuppressLint("WrongConstant")
	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		if (gameOver)
			return false;
		if (gridLayout == null)
			return false;
		if (dictionary == null)
			return false;
		int action = motionEvent.getActionMasked();

		if (action != MotionEvent.ACTION_UP)
			return false;

		String word = gridLayout.getSelectedWord();

		// An empty or one-letter selection is marked invalid with no penalty.
		if (word.length() <= 1)
		{
			gridLayout.showResult(CellGridLayout.SelectionResult.INVALID);
			return false;
		}

		if (word.length() >= 2)
		{
			boolean isWord = false;
			// the lowest bit of the lookup result marks a complete word
			if ((dictionary.lookup(word.toLowerCase()) & 0x1) == 1)
				isWord = true;
			if (isWord)
			{
				// A word already found scores nothing; its entry in the list is pulsed to point it
				// out.
				if (foundWords.contains(word))
				{
					gridLayout.showResult(CellGridLayout.SelectionResult.REPEATED);
					int length = wordHolder.getChildCount();
					for (int i = 0; i < length; i++)
					{
						TextView o = (TextView) wordHolder.getChildAt(i);
						if (o.getText().toString().equals(word))
						{
							lastHighlightedView = o;
							o.clearAnimation();
							o.startAnimation(wordPulseAnim);
							break;
						}
					}
				}
				else
				{
					foundWords.add(word);
					TextView text = new TextView(this);
					int m = AppUtils.dpToPx(getResources(), 10);
					text.setPadding(m, 0, 0, 0);
					float font = getResources().getDimension(R.dimen.game_result_text);
					text.setTextSize(0, font);
					text.setText(word);
					// Listed words alternate between two colours by position.
					if (wordHolder.getChildCount() % 2 == 0)
						text.setTextColor(getResources().getColor(R.color.white));
					else
						text.setTextColor(getResources().getColor(R.color.olternate));
					// Each new word goes to the end of the list, and the scroller jumps down to
					// show it.
					wordHolder.addView(text, wordHolder.getChildCount(), wordLayoutParams);
					text.setOnClickListener(wordClickListener);
					scroller.fullScroll(View.FOCUS_DOWN);
					gridLayout.showResult(CellGridLayout.SelectionResult.VALID);
					// points per word grow with the number of started minutes left
					int multiplier = (int) Math.ceil((double) (300 - elapsedSeconds) / 60.0);
					// At 130 seconds elapsed, 170 are left, and ceil(2.83) = 3 gives 15 points; at
					// the very start it is 5 x 5 = 25.
					int points = multiplier * 5;
					score = score + points;
					showWordFeedback(true, word, points);
					showScore();
					// Finding the last word ends the game, once it has been scored and listed.
					if (foundWords.size() == totalWords)
					{
						endGame();
						return false;
					}
				}
			}
			else
			{
				gridLayout.showResult(CellGridLayout.SelectionResult.INVALID);
				// A wrong word costs the multiplier without the factor 5, so 3 points at 130
				// seconds elapsed.
				int multiplier = (int) Math.ceil((double) (300 - elapsedSeconds) / 60.0);
				score = score - multiplier;
				showScore();
				showWordFeedback(false, word, multiplier * -1);
			}
		}

		// The selection is cleared after each judged word, except when the last word ends the
		// round.
		gridLayout.clearSelection();
		return false;
	}

	@SuppressWarnings({"deprecation"})
	private void showWordFeedback(boolean correct, String word, int multiplier)
	{
		TextView textView = (TextView) instantResultView.findViewById(R.id.drag_word);
		TextView scoreView = (TextView) instantResultView.findViewById(R.id.score_plus_minus);
		textView.setText(word);
		ImageView img = (ImageView) instantResultView.findViewById(R.id.img_word_indicator);
		if (correct)
		{
			img.setImageResource(R.drawable.ic_check_white_36dp);
			scoreView.setTextColor(Color.parseColor("#0033cc"));
			scoreView.setText("+".concat(String.valueOf(multiplier)));
			img.setColorFilter(Color.parseColor("#0033cc"));
		}
		else
		{
			img.setImageResource(R.drawable.ic_close_white_24dp);
			img.setColorFilter(Color.argb(255, 219, 68, 55));
			scoreView.setTextColor(Color.argb(255, 219, 68, 55));
			scoreView.setText(String.valueOf(multiplier));
		}
		instantResultView.setVisibility(View.VISIBLE);
		instantResultView.clearAnimation();
		instantResultView.startAnimation(instantResultAnim);
	}

	private void endGame()
	{
		// Runs once per round, since both the clock and the last found word can reach it; a
		// finishing activity skips it.
		if (gameOver)
			return;
		if (isFinishing())
			return;
		gameOver = true;
		gameRunning = false;
		if (timerEnabled)
			stopTimer();
		gridLayout.setEnabled(false);
		gridLayout.invalidate();
		saveGridState();
		showResults();
		gridLayout.showResult(CellGridLayout.SelectionResult.VALID);
		showAllWords();
	}

	// Lists every word of the grid in the panel, then snapshots the grid view on a worker thread.
	// Back on the main thread it shows the snapshot and starts the hide animation that leads to
	// the panel.
	private void showAllWords()
	{
		if (wordListAdapter != null)
		{
			wordListAdapter.clear();
			wordListAdapter.setItems(wordFinder.findWords(gridLayout.getGrid()));
			wordListAdapter.setItemClickListener(historyClickListener);
		}
		// The shown picture leaves the view before the worker recycles it, so no draw meets it.
		((ImageView) findViewById(R.id.image_view)).setImageBitmap(null);
		new Thread(new Runnable()
		{
			public final void run()
			{
				// The previous round's snapshot is recycled before it is replaced.
				if (gridBitmap != null && !gridBitmap.isRecycled())
					gridBitmap.recycle();
				gridBitmap = AppUtils.captureBitmap(findViewById(R.id.grid));
				mainHandler.post(new Runnable()
				{
					@Override
					public final void run()
					{
						ImageView imgView = (ImageView) findViewById(R.id.image_view);
						if (gridBitmap != null && !gridBitmap.isRecycled())
							imgView.setImageBitmap(gridBitmap);
						findViewById(R.id.game_screen).startAnimation(gameScreenHideAnim);
					}
				});
			}
		}).start();
	}

	public void onDisplayClick(View view)
	{
		// Before the round ends a tap does nothing; after it, a minimised panel is brought back.
		if (!gameOver)
			return;
		if (draggableView.isMinimized())
			draggableView.maximize();
	}

	private void saveGridState()
	{
		HashMap<String, Object> state = new HashMap<String, Object>();
		state.put("grid", gridLayout.getGrid().toString());
		state.put("found", foundWords);

	}

	private void stopTimer()
	{
		if (timer != null)
		{
			// Cancelling drops every scheduled tick, and clearing the field lets startTimer create
			// a fresh one.
			timer.cancel();
			timer = null;
		}
	}

	// Starts a one-second tick only while a game runs with the timer on. Any previous timer is
	// cancelled first, so two timers never count the same second twice.
	private void startTimer()
	{
		if (!gameRunning || !timerEnabled)
			return;
		stopTimer();
		timer = new Timer();
		// The first tick comes after one second, then one each second.
		timer.schedule(new ActivityWordMatching.ElapsedTimerTask(), 1000L, 1000L);
	}

	@SuppressLint("SetTextI18n")
	private void showResults()
	{
		TextView timeTaken = (TextView) findViewById(R.id.time_taken);
		TextView totalWordText = (TextView) findViewById(R.id.total_word);
		TextView levelText = (TextView) findViewById(R.id.level);
		TextView foundWord = (TextView) findViewById(R.id.revealed);
		// Elapsed time is split into minutes and remaining seconds, so 135 seconds gives 2 and 15,
		// each formatted by AppUtils.
		String min = AppUtils.formatMinutes("" + (elapsedSeconds / 60));
		int sec = elapsedSeconds - (elapsedSeconds / 60) * 60;
		String second = AppUtils.formatSeconds("" + sec);
		timeTaken.setText(min + " " + second);
		totalWordText.setText("Total Words " + totalWords);

		levelText.setText(exitApp());
		foundWord.setText("You Found " + foundWords.size());

		// The congrats visibility set here is the flag checkUpdate tests before saving a score.
		if (AppUtils.isHighScore(wordDatabase, "wrd_matching", score))
			findViewById(R.id.congrats).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.congrats).setVisibility(View.GONE);
		TextView totalValue = (TextView) findViewById(R.id.score);
		totalValue.setText("" + score);
	}

	public void onHistoryDelClick(View v)
	{
		// Button tags hold the row position.
		int position = (Integer) v.getTag();
		wordListAdapter.removeItem(position);
	}

	public void onHistoryAddToFavoriteClick(View v)
	{
		int position = (Integer) v.getTag();
		AppUtils.showToast(this, "\"" + wordListAdapter.addToFavorite(position).getWord() + "\" added to favorite", 1);
	}

	public void onRemoveFromFavoriteClick(View v)
	{
		int position = (Integer) v.getTag();
		WordItem2 wordItem = wordListAdapter.removeFromFavorite(position);
		// removeFromFavorite can return null, in which case no toast is shown.
		if (wordItem != null)
			AppUtils.showToast(this, "\"" + wordItem.getWord() + "\" removed from favorite", 1);
	}

	private void saveUserName()
	{
		AppUtils.hideKeyboard(this, nameEditText);
		String name = nameEditText.getText().toString();
		// Blank names are not stored, so the previously saved name stays.
		if (name != null && !name.trim().isEmpty())
			Prefs.putString(this, "k52", name);
		nameEditText.clearFocus();
	}

	// Runs on the Timer's own thread and hands each tick to the UI thread, so the increment and
	// the countdown update happen on the main thread.
	final class ElapsedTimerTask extends TimerTask
	{
		ElapsedTimerTask()
		{
			super();
		}

		@Override
		public final void run()
		{
			runOnUiThread(new Runnable()
			{
				public final void run()
				{
					elapsedSeconds = elapsedSeconds + 1;
					showTimeLeft();
				}
			});
		}
	}
}

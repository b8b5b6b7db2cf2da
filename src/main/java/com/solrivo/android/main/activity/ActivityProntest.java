/*
 * Runs a pronunciation quiz: words load on a worker thread, one is shown at a time, and a tap
 * starts the speech recognizer, whose candidate list is scored against the current word.
 * Recognizer callbacks reach the adapter set on the progress view, which starts the countdown and
 * passes results to handleResults. handleResults shares the score, lives, combo, timeLeft and
 * wordIndex fields with the display helpers. Every answer, timeout or no-match ends in
 * handleResults, which cancels the timer and recognizer and moves to the next word through
 * exitApp. The word count and word source are read from preferences "a26" and "a24", and
 * bottom-sheet menus change them.
 */
package com.solrivo.android.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.github.zagum.speechrecognitionview.RecognitionProgressView;
import com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter;
import com.rey.material.widget.CompoundButton;
import com.solrivo.android.main.adapter.PronunciationResultAdapter;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.listener.SpeechListener;
import com.solrivo.android.main.itemdecorations.DividerItemDecoration;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ActivityProntest extends DBhandlerActivityActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Scales the starting timeLeft in startTimer; at 1 a round starts at 2000.
     */
    int timeMultiplier = 1;
    /**
     * Bonus points added to the score when the current word is among the candidates; startTimer
     * resets it and each tick lowers it by 5.
     */
    int timeLeft;
    /**
     * Starts at -1 so the first exitApp call lands on index 0.
     */
    int wordIndex = -1;
    int score = 0;
    PronunciationResultAdapter adapter;
    RecognitionProgressView recognitionProgressView;
    private AdManager adManager;
    SpeechRecognizer speechRecognizer;
    Intent recognizerIntent;
    List<WordItem2> words;
    /**
     * Candidates of the last scored attempt, each with its point cost, shown through adapter.
     */
    List<WordItem2> wordResults = new ArrayList<>();
    /**
     * The bottom sheet now on screen; the checkbox helpers look up their boxes in it, so it must
     * be set before they run.
     */
    View dialogView;

    /**
     * Ten lives fill the life bar, whose slot width is the bar width divided by 10.
     */
    int lives = 10;
    /**
     * Top-candidate hits in a row; three in a row earn a life and reset it.
     */
    int combo = 0;

    /**
     * Only one countdown runs at a time, because startTimer cancels the previous one.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the inflated views pick it up.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prontest);
        // If there is no action bar, the failure is printed and the screen goes on without the up
        // arrow.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Free-form recognition in English; the same intent is reused for every attempt.
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        AppUtils.setupWindow(ActivityProntest.this);
        // Native ads go into templateContainer, and the manager is paused, resumed and destroyed
        // along with the activity.
        adManager = new AdManager(this, AdConfig.getNativeAdUnit(), (ViewGroup) findViewById(R.id.templateContainer));
    }

    @Override
    protected final void reloadData() {
        // Builds the result list, the recognizer and its animated view, then starts a new game and
        // text-to-speech, and loads the background texture on its own thread.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        // The adapter is kept in a field so handleResults can swap in each attempt's candidates.
        recyclerView.setAdapter(adapter = new PronunciationResultAdapter(this));
        // Five colors, one per bar, matching the five bar heights set below.
        final int[] colors = {
                ContextCompat.getColor(ActivityProntest.this, R.color.color1),
                ContextCompat.getColor(ActivityProntest.this, R.color.color2),
                ContextCompat.getColor(ActivityProntest.this, R.color.color3),
                ContextCompat.getColor(ActivityProntest.this, R.color.color4),
                ContextCompat.getColor(ActivityProntest.this, R.color.color5)
        };
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognitionProgressView = (RecognitionProgressView) findViewById(R.id.recognition_view);
        // The progress view listens to the recognizer for its animation, and the adapter set on it
        // below receives the recognition callbacks.
        speechRecognizer.setRecognitionListener(recognitionProgressView);
        recognitionProgressView.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onReadyForSpeech(Bundle params) {
                findViewById(R.id.recognition_view).setVisibility(View.VISIBLE);
                findViewById(R.id.tap).setVisibility(View.VISIBLE);
                // The countdown starts only once the recognizer is ready, not at the tap, so setup
                // time costs no points.
                startTimer();

            }

            @Override
            public void onResults(Bundle results) {
                handleResults(results);
            }

            @Override
            public void onError(int error) {
                // Only a no-match error is scored, as a missed attempt costing 10; other errors
                // are not handled here.
                if (error == SpeechRecognizer.ERROR_NO_MATCH)
                    handleResults(null);
            }
        });
        recognitionProgressView.setColors(colors);
        recognitionProgressView.setBarMaxHeightsInDp(new int[]{
                20,
                24,
                18,
                23,
                16
        });

        recognitionProgressView.setCircleRadiusInDp(2);
        recognitionProgressView.setSpacingInDp(2);
        recognitionProgressView.setIdleStateAmplitudeInDp(2);
        recognitionProgressView.setRotationRadiusInDp(10);
        recognitionProgressView.play();

        loadNewGame();
        initTts();
        new Thread(new Runnable() {
            @Override
            public void run() {
                setupBackgroundTexture();
            }
        }).start();
    }

    /**
     * Loads a fresh word list on a worker thread and resets the game state when loading is
     * reported done.
     */
    void loadNewGame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks for the count stored under "a26" (default 20) from the source stored under
                // "a24" (default 0); the new list is assigned to words before the call, so words
                // refers to that same list during the load.
                AppUtils.loadWords(wordDatabase, Prefs.getInt(ActivityProntest.this, "a26", 20), new SpeechListener() {
                    @Override
                    public void onWordsLoaded() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reset runs on the UI thread, and exitApp then moves
                                // wordIndex from -1 to 0 and shows the first word.
                                score = 0;
                                lives = 10;
                                combo = 0;
                                wordIndex = -1;

                                exitApp();
                                updateLifeBar();
                                showCombo();
                                showScore();
                            }
                        });

                    }
                }, Prefs.getInt(ActivityProntest.this, "a24", 0), words = new ArrayList<>());
            }
        }).start();
    }

    @Override
    protected final void showDialogCode(int dialog_id) {

    }

    @Override
    protected final String getCategory() {
        return null;
    }

    @Override
    protected final void resetState() {

    }

    @Override
    protected final void closeSheet() {

    }

    @Override
    protected final void handleWordOfDayIntent(Intent wordOfDayIntent) {


    }

    @Override
    protected final void onFavoriteChanged(String word, boolean favorite) {
    }

    @Override
    protected final void updateFavoriteState(boolean favorite, WordItem2 wordItem) {
    }

    @Override
    protected final void clearList() {
    }

    @Override
    protected final void handleMicAction(String action) {
        if (!action.equals("dead_end")) {
            TextView meaningTextView = findViewById(R.id.meaning);
            String meaning = meaningTextView.getText().toString();
            utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
            speak(meaning, localTts, utteranceParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.prontest_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The overflow item opens the popup; any other item, the home arrow included, closes the
        // screen.
        if (id == R.id.action_option_menu) {
            showPopup(findViewById(item.getItemId()));
            return true;
        } else {
            finish();
            return true;
        }
    }

    public void onStartCheckClick(View view) {
        // With no words loaded, the source sheet opens so another source can be picked.
        if (words == null || words.size() == 0) {
            AppUtils.showMessage(ActivityProntest.this, "No word in the list, Please change word source");
            refreshMenu();
            return;
        }
        if (ContextCompat.checkSelfPermission(ActivityProntest.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // Listening starts at once; the recognizer's ready callback later shows the progress
            // view and starts the countdown.
            speechRecognizer.startListening(recognizerIntent);
            recognitionProgressView.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tap)).setText("Getting Ready..");
            findViewById(R.id.preview).setVisibility(View.GONE);
        } else {
            // When a rationale should be shown, a toast tells why before the permission is asked
            // for again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this, "Requires RECORD_AUDIO permission", Toast.LENGTH_SHORT).show();
            }
            // Request code 1 is used; listening is not started on this path.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    protected void onDestroy() {
        if (adManager != null)
            adManager.destroy();
        if (speechRecognizer != null)
            speechRecognizer.destroy();
        // A round's countdown would otherwise end it on the closed screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            adManager.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            adManager.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Advances wordIndex cyclically and shows that word on the UI thread; with 5 words, index 4
     * wraps to 0. With an empty list the index becomes 0 and showCurrentWord returns without
     * showing anything.
     */
    void exitApp() {
        wordIndex++;
        if (wordIndex >= words.size()) {
            wordIndex = 0;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCurrentWord();
            }
        });
    }

    /**
     * Plays the current word aloud as a hint and charges 20 points for it.
     */
    public void onSpeakClick(View view) {
        if (words == null || words.size() == 0) {
            AppUtils.showMessage(ActivityProntest.this, "No word in the list, Please change word source");
            refreshMenu();
            return;
        }

        // Ignored while the progress view is visible, which is from the recognizer being ready
        // until the attempt is scored.
        if (recognitionProgressView.getVisibility() == View.VISIBLE)
            return;
        try {
            // The utterance id is "list_item_mic" when preference "b4" is true and "dead_end"
            // otherwise, so handleMicAction either follows with the meaning or stops.
            if (!Prefs.getBoolean(this, "b4", false))
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "dead_end");
            else
                utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "list_item_mic");

            speak(words.get(wordIndex).getWord(), englishTts, utteranceParams);

        } catch (Exception e) {
            // If speaking throws, the method returns before the 20 points are taken.
            e.printStackTrace();
            return;
        }
        score -= 20;
        showScore();
    }

    final void updateLifeBar() {
        // Posting waits for the bar's layout so its measured width is known, then adds or removes
        // slot views until there are exactly lives of them.
        findViewById(R.id.life).post(new Runnable() {
            @Override
            public void run() {
                ViewGroup lifeGroup = findViewById(R.id.life);
                int lifeGroupWidth = lifeGroup.getMeasuredWidth();
                int currentChildsLength = lifeGroup.getChildCount();

                for (int i = 0 + currentChildsLength; i < lives; i++) {
                    int margin = 2;
                    // Each slot is a tenth of the bar less both 2dp margins: a 1000 px bar at 2x
                    // density gives 100 - 8 = 92 px.
                    int width = lifeGroupWidth / 10 - AppUtils.dpToPx(getResources(), margin + margin);

                    View child = new View(ActivityProntest.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    margin = AppUtils.dpToPx(getResources(), margin);
                    params.setMargins(margin, margin, margin, margin);

                    child.setLayoutParams(params);

                    child.setBackgroundColor(getResources().getColor(R.color.colorSwitchThumbNormal));

                    lifeGroup.addView(child);
                }
                // Extra slots are removed from the end; with 7 children and 5 lives, indexes 6 and
                // then 5 go.
                for (int i = currentChildsLength; i > lives; i--) {
                    lifeGroup.removeViewAt(i - 1);
                }
            }
        });
    }

    void showScore() {
        // Posts to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.total)).setText("" + score);
            }
        });
    }

    void showCombo() {
        ((TextView) findViewById(R.id.combo)).setText("" + combo);
    }

    public void showPopup(View view) {
        // Reuses the spelling menu without its question-type item.
        PopupMenu popupmenu = AppUtils.createPopupMenu(ActivityProntest.this, view);
        popupmenu.setOnMenuItemClickListener(this);
        popupmenu.getMenuInflater().inflate(R.menu.spelling_menu, popupmenu.getMenu());
        popupmenu.getMenu().removeItem(R.id.question_type);
        popupmenu.show();
    }

    private void saveTimeLimit(int value) {
        // Stores the chosen word count under "a26", the same key loadNewGame reads and the count
        // sheet checks.
        Prefs.putInt(ActivityProntest.this, "a26", value);
    }

    public void onSettingRadioClick(View view) {
        // The clicked view's tag must be "1" to "6"; only that box is checked and the matching
        // count is saved, so tag 4 saves 25, which takes effect at the next loadNewGame.
        int selectedItem = Integer.parseInt(view.getTag().toString());
        boolean[] options = new boolean[6];
        options[selectedItem - 1] = true;
        setOptionChecks(options);

        switch (selectedItem) {
            case 1:
                saveTimeLimit(10);
                break;
            case 2:
                saveTimeLimit(15);
                break;
            case 3:
                saveTimeLimit(20);
                break;
            case 4:
                saveTimeLimit(25);
                break;
            case 5:
                saveTimeLimit(30);
                break;
            case 6:
                saveTimeLimit(50);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.number_of_question:
                // The count sheet labels its six options and checks the one matching the stored
                // count; a stored value outside the list leaves none checked.
                dialogView = showBottomSheet(R.layout.mcq_question_number_setting);
                int numberOfWords = Prefs.getInt(ActivityProntest.this, "a26", 20);

                ((TextView) dialogView.findViewById(R.id.text_number_of_words)).setText("Select Number of Words");

                int numbers[] = {
                        10, 15, 20, 25, 30, 50
                };
                int optionList[] = {
                        R.id.text_view_option1, R.id.text_view_option2, R.id.text_view_option3,
                        R.id.text_view_option4, R.id.text_view_option5, R.id.text_view_option6,
                };
                for (int i = 0; i < 6; i++) {
                    ((TextView) dialogView.findViewById(optionList[i])).setText(numbers[i] + " words for Spelling");
                }

                switch (numberOfWords) {
                    case 10:
                        ((CompoundButton) dialogView.findViewById(R.id.cb_option1)).setChecked(true);
                        break;
                    case 15:
                        ((CompoundButton) dialogView.findViewById(R.id.cb_option2)).setChecked(true);
                        break;
                    case 20:
                        ((CompoundButton) dialogView.findViewById(R.id.cb_option3)).setChecked(true);
                        break;
                    case 25:
                        ((CompoundButton) dialogView.findViewById(R.id.cb_option4)).setChecked(true);
                        break;
                    case 30:
                        ((CompoundButton) dialogView.findViewById(R.id.cb_option5)).setChecked(true);
                        break;
                    case 50:
                        ((CompoundButton) dialogView.findViewById(R.id.cb_option6)).setChecked(true);
                        break;
                }
                return true;

            case R.id.question_source:
                // Opens the source sheet, where checkUpdate marks the stored choice.
                refreshMenu();
                return true;

            default:
                return false;
        }
    }

    private void refreshMenu() {
        dialogView = showBottomSheet(R.layout.mcq_question_source);
        checkUpdate();
    }


    public void onCloseMCQResultBootmSheet(View view) {
        closeBottomSheet();
    }

    public void onGenerateQuestionAgain(View view) {
        // Closes the sheet, then reloads words, which resets the score, lives and combo.
        onCloseMCQResultBootmSheet(null);
        loadNewGame();
    }

    private void checkUpdate() {
        // Stored sources 0 to 3 map to the first four boxes, and other values check none;
        // dialogView must already be the source sheet.
        int selectedItem = Prefs.getInt(ActivityProntest.this, "a24", 0);
        switch (selectedItem) {
            case 0:
                ((CompoundButton) dialogView.findViewById(R.id.cb_option1)).setChecked(true);
                break;
            case 1:
                ((CompoundButton) dialogView.findViewById(R.id.cb_option2)).setChecked(true);
                break;
            case 2:
                ((CompoundButton) dialogView.findViewById(R.id.cb_option3)).setChecked(true);
                break;
            case 3:
                ((CompoundButton) dialogView.findViewById(R.id.cb_option4)).setChecked(true);
                break;
        }
    }

    public void onSettingQuestionSourceRadioButton(View view) {
        // Tag "1" to "4" is stored as source 0 to 3 under "a24"; it applies when the next game
        // loads.
        int selectedItem = Integer.parseInt(view.getTag().toString());
        boolean[] options = new boolean[4];
        options[selectedItem - 1] = true;
        setOptionChecks(options);
        Prefs.putInt(ActivityProntest.this, "a24", selectedItem - 1);
    }

    private void setOptionChecks(boolean[] options) {
        // Any exception in a lookup, cast or array read is printed, and the boxes after it keep
        // their state.
        try {
            ((CompoundButton) dialogView.findViewById(R.id.cb_option1)).setChecked(options[0]);
            ((CompoundButton) dialogView.findViewById(R.id.cb_option2)).setChecked(options[1]);
            ((CompoundButton) dialogView.findViewById(R.id.cb_option3)).setChecked(options[2]);
            ((CompoundButton) dialogView.findViewById(R.id.cb_option4)).setChecked(options[3]);
            ((CompoundButton) dialogView.findViewById(R.id.cb_option5)).setChecked(options[4]);
            ((CompoundButton) dialogView.findViewById(R.id.cb_option6)).setChecked(options[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scores one attempt, where a null bundle means a timeout or no-match; a null bundle costs 10
     * points and a bundle without candidates costs 5.
     */
    private void handleResults(Bundle results) {
        if (words == null || words.size() == 0) {
            AppUtils.showMessage(ActivityProntest.this, "No word in the list, Please change word source");
            return;
        }

        ArrayList<String> resultCloud = null;
        if (results != null)
            resultCloud = results.getStringArrayList(
                    SpeechRecognizer.RESULTS_RECOGNITION);

        String currentWord = words.get(wordIndex).getWord().toLowerCase();

        if (results == null)
            score -= 10;
        else if (resultCloud == null || resultCloud.size() == 0)
            score -= 5;
        else {
            findViewById(R.id.preview).setVisibility(View.VISIBLE);
            // Only the top candidate counts for the combo; three top hits in a row reset combo and
            // add a life.
            if (resultCloud.get(0).equalsIgnoreCase(currentWord)) {
                combo++;
                if (combo == 3) {
                    combo = 0;
                    lives++;
                    lives %= 10;
                }
            } else
                combo = 0;
            wordResults = new ArrayList<>();

            boolean correctWordFoundValuePlus = false;
            int deduction = 0;
            int rank = 0;

            // Each candidate ranked before the correct word costs 5 points per rank
            for (String dawg : resultCloud) {
                // With candidates bat, cat, hat for cat, bat costs 5 and is listed as -5, while
                // cat and hat are listed as -0, since the flag stays set once the word is found.
                rank++;
                if (!correctWordFoundValuePlus)
                    correctWordFoundValuePlus = dawg.equalsIgnoreCase(currentWord);
                if (correctWordFoundValuePlus == false) {
                    deduction += (5 * rank);
                }
                WordItem2 item = new WordItem2(dawg, correctWordFoundValuePlus ? "-0" : ("-" + (5 * rank)));
                wordResults.add(item);
            }
            adapter.setItems(wordResults);
            // If the word never appears, the time bonus is dropped too: bat, hat, mat for cat lose
            // 5 + 10 + 15 = 30 and gain nothing.
            if (correctWordFoundValuePlus == false)
                timeLeft = 0;

            // Built from the old score before the update: score 100, bonus 1800 and deduction 5
            // show "1895 = 100 + 1800 - 5".
            String calc = (score + " + " + timeLeft + " - " + deduction);
            score += timeLeft;
            score -= deduction;
            calc = score + " = " + calc;
            ((TextView) findViewById(R.id.point_preview)).setText(calc);

            deduction = Math.abs(deduction);
            // Each full 50 points of deduction costs a life; four misses in a row sum to 5 + 10 +
            // 15 + 20 = 50, which is one life.
            lives -= deduction / 50;
            if (lives < 0)
                lives = 0;

            ((TextView) findViewById(R.id.calculation)).setText(getString(R.string.score_calculation, currentWord));
            // The preview hides after 40 seconds unless the next tap hides it first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.preview).setVisibility(View.GONE);
                }
            }, 40 * 1000);

        }
        updateLifeBar();

        // Running out of lives only fades the message in and then out; nothing else here ends the
        // game.
        if (lives <= 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView textViewRewardPercent = findViewById(R.id.all_lives_reward);
                    textViewRewardPercent.setVisibility(View.VISIBLE);
                    Animation animationFadeIn = AnimationUtils.loadAnimation(ActivityProntest.this, R.anim.fade_in);
                    Animation animationFadeOut = AnimationUtils.loadAnimation(ActivityProntest.this, R.anim.fade_out);
                    animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textViewRewardPercent.startAnimation(animationFadeOut);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            textViewRewardPercent.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    textViewRewardPercent.startAnimation(animationFadeIn);
                }
            });
        }
        showScore();
        try {
            // Cancelling the timer keeps its onFinish from scoring this attempt a second time; an
            // exception, such as from a timer never created, is printed.
            countDownTimer.cancel();
            speechRecognizer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Moves to the next word whatever the outcome.
        exitApp();
        showCombo();
        recognitionProgressView.setVisibility(View.GONE);
    }

    /**
     * Gives ten seconds with a tick every 50 ms; each tick lowers timeLeft by 5, so over a full
     * round it falls from 2000 to roughly 1000, and the finish scores the attempt as a timeout.
     */
    private void startTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(10 * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeLeft -= 5;
                        ((TextView) findViewById(R.id.tap)).setText("" + timeLeft);
                    }
                });
            }

            @Override
            public void onFinish() {
                handleResults(null);
            }
        };
        // Set after the timer is built but before it starts, so the first tick subtracts from the
        // fresh value.
        timeLeft = (2000 * timeMultiplier);
        countDownTimer.start();
    }

    /**
     * Shows the word and meaning at wordIndex and resets the tap prompt; returns early when there
     * are no words.
     */
    private void showCurrentWord() {
        if (words == null || words.size() == 0)
            return;
        WordItem2 item = words.get(wordIndex);
        TextView wordTv = findViewById(R.id.word);
        TextView meaningTv = findViewById(R.id.meaning);
        wordTv.setText(item.getWord());
        meaningTv.setText(item.getMeaning());
        TextView tap = findViewById(R.id.tap);
        tap.setVisibility(View.VISIBLE);
        tap.setText("Tap to speak");
        recognitionProgressView.setVisibility(View.GONE);
    }
}

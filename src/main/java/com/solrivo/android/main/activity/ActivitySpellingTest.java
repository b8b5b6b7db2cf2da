/*
 * Runs a timed spelling game. Words load on a background thread into questions, and each round
 * shows one entry's question text, a row of empty slots for its answer, and shuffled letter tiles
 * to tap in order. A java.util.Timer ticks every 100 ms through uiHandler and advances elapsedTime
 * until the word is completed or time runs out; either way endQuestion scores the round and moves
 * questionIndex on. The score, the counts, answerPosition and the timer are fields shared by tile
 * clicks, timer ticks and endQuestion. reloadData binds the views that every other method touches,
 * so it must run first. Popup sheets edit the word count, source and types kept in Prefs.
 */
package com.solrivo.android.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.rey.material.widget.CompoundButton;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.listener.SpeechListener;
import com.solrivo.android.main.model.WordGroup;
import com.solrivo.android.main.model.WordSense;
import com.solrivo.android.main.model.WordItem2;
import com.solrivo.android.main.model.WordTypeOptions;
import com.solrivo.android.main.model.WordTypeSettings;
import com.solrivo.android.main.utility.Prefs;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.view.CircleCountView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivitySpellingTest extends DBhandlerActivityActivity implements PopupMenu.OnMenuItemClickListener, SpeechListener {
    
    /**
     * Index of the next slot to fill in the current answer, and so also the number of letters
     * placed so far; endQuestion compares it with the answer length to decide a miss.
     */
    int answerPosition = 0;
    /**
     * Position in questions of the round on screen; once it reaches questions.size(), exitApp and
     * endQuestion switch to the finish screen.
     */
    int questionIndex = 0;
    /**
     * Filled by onStartClick's background thread, then read on the main thread after that thread
     * posts back.
     */
    List<WordEntry> questions = new ArrayList<>();
    /**
     * Non-null only while a question is running; cancelQuestionTimer sets it to null, and the tick
     * handler uses that to drop stale ticks.
     */
    Timer questionTimer;
    private AdManager adManager;
    /**
     * One slot per answer character, rebuilt by showQuestion and indexed by answerPosition.
     */
    TextView[] answerViews;

    TextView questionView;
    TextView scoreView;
    TextView levelView;
    TextView answerView;
    TextView startGameView;
    TextView bonusView;
    TextView correctCountView;
    TextView wrongCountView;

    LinearLayout board;
    LinearLayout questionBoard;
    LinearLayout levelFinishLayout;
    TextView nextQuestionView;
    ImageView rightArrowView;

    View bottomBar;
    View dialogView;
    ProgressBar progressBar;

    /**
     * Base points for each completed word, added before the time bonus.
     */
    int pointsPerWord = 20;
    /**
     * Time allowed for the current question in milliseconds, four seconds per answer character.
     */
    int totalTime = 0;
    int score = 0;
    int correctCount = 0;
    int wrongCount = 0;
    /**
     * Milliseconds counted so far, 100 per timer tick; showQuestion resets it but startTimer does
     * not.
     */
    int elapsedTime = 0;

    @Override
    public void onPause() {
        // adManager is only assigned in reloadData, so any exception here, including a null
        // manager, is printed and the pause still reaches super.
        try {
            adManager.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as in onPause, so a missing or failing ad manager cannot stop the resume.
        try {
            adManager.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        try {
            // Failures while hiding the action bar, such as there being no bar, are printed and do
            // not stop setup.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_spelling);
    }

    @Override
    protected final void reloadData() {
        // Binds every view the game uses; resetScores below writes to the score views, so these
        // lookups must come first.
        this.board = (LinearLayout) findViewById(R.id.board);
        this.questionBoard = (LinearLayout) findViewById(R.id.question_board);
        this.questionView = (TextView) findViewById(R.id.tv_question);
        this.levelFinishLayout = (LinearLayout) findViewById(R.id.level_finis_layout);
        this.scoreView = (TextView) findViewById(R.id.totalScore);
        this.levelView = (TextView) findViewById(R.id.level);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.answerView = (TextView) findViewById(R.id.tv_answer);
        this.nextQuestionView = (TextView) findViewById(R.id.nextQuestion);
        this.rightArrowView = (ImageView) findViewById(R.id.right_arrow);
        this.bottomBar = findViewById(R.id.bottom_bar);
        this.startGameView = (TextView) findViewById(R.id.tv_start_game);
        this.bonusView = (TextView) findViewById(R.id.tv_bonus);
        this.correctCountView = (TextView) findViewById(R.id.number_of_correct_ans);
        this.wrongCountView = (TextView) findViewById(R.id.number_of_wrong_answer);
        resetScores();
        initTts();
        this.adManager = new AdManager(this, AdConfig.getAdUnitId(), (ViewGroup) findViewById(R.id.templateContainer));
    }

    public void onStartClick(View view) {
        // 8 is View.GONE, which hides the start screen before the words load.
        findViewById(R.id.initial_screen).setVisibility(8);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Preference a20 holds the word source index that
                // onSettingQuestionSourceRadioButton stores.
                int wordSource = Prefs.getInt(ActivitySpellingTest.this, "a20", 0);
                WordTypeOptions wordTypeOptions = new WordTypeSettings(ActivitySpellingTest.this);
                // If no word type is enabled or the loader returns nothing, questions keeps its
                // earlier contents and the game runs on that old list.
                if (wordTypeOptions.getTotalCount() != 0) {
                    List<WordGroup> list = AppUtils.loadWords(wordDatabase, ActivitySpellingTest.this, wordSource, wordTypeOptions);
                    if (list.size() != 0) {
                        questions.clear();
                        for (WordGroup word : list) {
                            // The group's word becomes the question, and the text of its first
                            // sense becomes the answer that is spelled out letter by letter.
                            questions.add(new WordEntry(word.getWord(), ((WordSense) word.getSenses().get(0)).getText()));
                        }
                    }
                }
                // View work must run on the main thread, so the first question and the clock are
                // started from there after loading ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        showQuestion();
                        startTimer();
                        startGameView.setVisibility(8);
                    }
                });
            }
        }).start();
    }

    public void onAnsClick(View view) {
        // Preference b4 picks the utterance id; handleMicAction treats any id other than dead_end
        // as a cue to also read the question view's text.
        if (!Prefs.getBoolean(this, "b4", false)) {
            this.utteranceParams.put("utteranceId", "dead_end");
        } else {
            this.utteranceParams.put("utteranceId", "list_item_mic");
        }
        speak(((TextView) view).getText().toString(), this.englishTts, this.utteranceParams);
    }

    /**
     * Clears the counters and their labels, but not questions, elapsedTime or totalTime.
     */
    private void resetScores() {
        this.questionIndex = 0;
        this.answerPosition = 0;
        this.correctCount = 0;
        this.wrongCount = 0;
        this.score = 0;
        this.scoreView.setText("0");
        this.correctCountView.setText("0");
        this.wrongCountView.setText("0");
    }

    private void showQuestion() {
        // Both counters restart even when questionIndex is past the end and nothing else is drawn.
        this.answerPosition = 0;
        this.elapsedTime = 0;
        List<WordEntry> list = this.questions;
        if (list != null && this.questionIndex < list.size()) {
            this.questionView.setText(this.questions.get(this.questionIndex).question);
            // For example, a five-character answer gets 5 * 4 * 1000 = 20000 ms.
            this.totalTime = exitApp().length() * 4 * 1000;
            // Progress is kept as a percentage of totalTime, so the bar's maximum is 100.
            this.progressBar.setMax(100);
            this.progressBar.setProgress(0);
            String answer = exitApp();
            this.answerViews = new TextView[answer.length()];
            this.board.removeAllViews();
            // -2 is WRAP_CONTENT for the height; with width 0 and weight 1, each slot takes an
            // equal share of the board row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
            // 16 is Gravity.CENTER_VERTICAL; the 17 used below is Gravity.CENTER.
            layoutParams.gravity = 16;
            layoutParams.weight = 1.0f;
            layoutParams.setMargins(2, 1, 2, 1);
            for (int i = 0; i < answer.length(); i++) {
                this.answerViews[i] = new TextView(this);
                this.answerViews[i].setLayoutParams(layoutParams);
                this.answerViews[i].setBackground(getResources().getDrawable(R.drawable.spelling_test_char_background));
                this.answerViews[i].setText("");
                this.answerViews[i].setGravity(17);
                this.answerViews[i].setTextSize((float) getResources().getInteger(R.integer.spelling_answer_board_text));
                this.answerViews[i].setMinWidth(40);
                this.board.addView(this.answerViews[i]);
            }
            buildLetterTiles();
        }
    }

    /**
     * Returns the current answer. When questionIndex is past the list, it shows the finish screen
     * and returns an empty string, and because callers call it often, every such call redraws that
     * screen.
     */
    private String exitApp() {
       if (this.questionIndex >= this.questions.size()) {
           showFinishScreen();
           return "";
       } else {
            return this.questions.get(this.questionIndex).answer;
       }
    }

   private void buildLetterTiles() {
        String answer = exitApp();
        this.questionBoard.removeAllViews();
        // Holds the answer's character indices 0..n-1; shuffling indices rather than characters
        // gives each occurrence of a repeated letter its own tile.
        ArrayList arrayList = new ArrayList();
        for (int i2 = 0; i2 < answer.length(); i2++) {
            arrayList.add(Integer.valueOf(i2));
        }
        Collections.shuffle(arrayList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Letters are laid out in up to four rows of four
        int i = 0;
        int i3 = 0;
        while (i3 < 4) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(0);
            // i keeps counting across rows, so at most 16 tiles are made, and all four row layouts
            // are added even when some stay empty.
            for (int i4 = 0; i4 < 4 && i < exitApp().length(); i4++, i++) {
                CircleCountView circleCountView = (CircleCountView) LayoutInflater.from(this).inflate(R.layout.circular_text, null);
                // Each tile is labelled with one answer character, picked through the shuffled
                // index list.
                circleCountView.setLabel("" + answer.charAt(((Integer) arrayList.get(i)).intValue()));
                linearLayout.addView(circleCountView);
                circleCountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        boolean matched;
                        // The lower-cased tile label is compared with the lower-cased answer
                        // character at answerPosition, so case is ignored and tiles showing the
                        // same letter are interchangeable.
                        String letter = ((CircleCountView) view).getLabel().toString().toLowerCase();
                        // Once every slot is filled, further taps match nothing and cost nothing.
                        if (answerPosition >= ActivitySpellingTest.this.exitApp().length() || letter == null) {
                            matched = false;
                        } else if (ActivitySpellingTest.this.exitApp().toLowerCase().charAt(ActivitySpellingTest.this.answerPosition) == letter.charAt(0)) {
                            ActivitySpellingTest.this.answerViews[ActivitySpellingTest.this.answerPosition].setText(letter);
                            ActivitySpellingTest.this.answerPosition++;
                            matched = true;
                        } else {
                            ActivitySpellingTest activitySpellingTest = ActivitySpellingTest.this;
                            // A wrong tile costs one point and shakes, and it stays visible for
                            // another try.
                            activitySpellingTest.score--;
                            activitySpellingTest.scoreView.setText("" + activitySpellingTest.score);
                            ActivitySpellingTest.this.setAnimation(view);
                            matched = false;
                        }
                        if (matched) {
                            // 4 is View.INVISIBLE, so the used tile keeps its space and the row
                            // does not shift.
                            view.setVisibility(4);
                        }
                        // Completion is detected here, on the tap that fills the last slot, not by
                        // the timer.
                        if (ActivitySpellingTest.this.answerPosition == ActivitySpellingTest.this.exitApp().length()) {
                            ActivitySpellingTest.this.correctCount++;
                            ActivitySpellingTest.this.correctCountView.setText("" + ActivitySpellingTest.this.correctCount);
                            ActivitySpellingTest.this.score= ActivitySpellingTest.this.score+ ActivitySpellingTest.this.pointsPerWord;
                            // Bonus of one point per whole second left
                            int secondsLeft = (ActivitySpellingTest.this.totalTime - ActivitySpellingTest.this.elapsedTime) / 1000;
                            // For example, with totalTime 20000 and elapsedTime 7300, (20000 -
                            // 7300) / 1000 = 12, so the word earns 20 + 12 = 32 points; a negative
                            // result is clamped to 0.
                            int bonus = secondsLeft >= 0 ? secondsLeft : 0;
                            ActivitySpellingTest.this.score = ActivitySpellingTest.this.score + bonus;
                            ActivitySpellingTest.this.bonusView.setText("+".concat(String.valueOf(bonus)));
                            ActivitySpellingTest.this.scoreView.setText("" + ActivitySpellingTest.this.score);
                            // answerPosition now equals the answer length, so endQuestion does not
                            // count this round as wrong.
                            ActivitySpellingTest.this.endQuestion();
                        }
                    }
                });
            }
            this.questionBoard.addView(linearLayout);
            i3++;
        }
    }

    public void onSettingOption(View view) {
        showPopup(view);
    }

    public void showPopup(View view) {
        // The clock stops before the menu opens, so time spent in the menu and its sheets is not
        // counted.
        cancelQuestionTimer();
        PopupMenu popupMenu = AppUtils.createPopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.spelling_menu, popupMenu.getMenu());
        try {
            // An exception while showing the menu is printed, and the timer stays cancelled.
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.number_of_question:
                // Preference a25 holds the word count; a stored value other than the six listed
                // leaves every box unchecked.
                this.dialogView = inflateSheetLayout(R.layout.mcq_question_number_setting);
                int wordCount = Prefs.getInt(this, "a25", 20);
                ((TextView) this.dialogView.findViewById(R.id.text_number_of_words)).setText("Select Number of Words");
                // counts and optionIds are paired by index; onSettingRadioClick maps tags 1..6
                // back to the same values.
                int[] counts = {10, 15, 20, 25, 30, 50};
                int[] optionIds = {R.id.text_view_option1, R.id.text_view_option2, R.id.text_view_option3, R.id.text_view_option4, R.id.text_view_option5, R.id.text_view_option6};
                for (int i = 0; i < 6; i++) {
                    ((TextView) this.dialogView.findViewById(optionIds[i])).setText(counts[i] + " words for Spelling");
                }
                switch (wordCount) {
                    case 10:
                        ((CompoundButton) this.dialogView.findViewById(R.id.cb_option1)).setChecked(true);
                        break;
                    case 15:
                        ((CompoundButton) this.dialogView.findViewById(R.id.cb_option2)).setChecked(true);
                        break;
                    case 20:
                        ((CompoundButton) this.dialogView.findViewById(R.id.cb_option3)).setChecked(true);
                        break;
                    case 25:
                        ((CompoundButton) this.dialogView.findViewById(R.id.cb_option4)).setChecked(true);
                        break;
                    case 30:
                        ((CompoundButton) this.dialogView.findViewById(R.id.cb_option5)).setChecked(true);
                        break;
                    case 50:
                        ((CompoundButton) this.dialogView.findViewById(R.id.cb_option6)).setChecked(true);
                        break;
                }
                return true;
            case R.id.question_source:
                this.dialogView = inflateSheetLayout(R.layout.mcq_question_source);
                ((TextView) this.dialogView.findViewById(R.id.text_source)).setText(" Word Source");
                // a20 holds 0..3, shown as options 1..4; any other value checks nothing.
                int source = Prefs.getInt(this, "a20", 0);
                if (source == 0) {
                    ((CompoundButton) this.dialogView.findViewById(R.id.cb_option1)).setChecked(true);
                } else if (source == 1) {
                    ((CompoundButton) this.dialogView.findViewById(R.id.cb_option2)).setChecked(true);
                } else if (source == 2) {
                    ((CompoundButton) this.dialogView.findViewById(R.id.cb_option3)).setChecked(true);
                } else if (source == 3) {
                    ((CompoundButton) this.dialogView.findViewById(R.id.cb_option4)).setChecked(true);
                }
                return true;
            case R.id.question_type:
                // Preferences a21, a22 and a23 back the three type boxes, and only a21 defaults to
                // on.
                this.dialogView = inflateSheetLayout(R.layout.mcq_type_setting);
                ((TextView) this.dialogView.findViewById(R.id.numb_questions)).setText(Prefs.getInt(this, "a25", 20) + " words");
                ((TextView) this.dialogView.findViewById(R.id.text_type)).setText("Word Type");
                ((CompoundButton) this.dialogView.findViewById(R.id.cb_option1)).setChecked(Prefs.getBoolean(this, "a21", true));
                ((CompoundButton) this.dialogView.findViewById(R.id.cb_option2)).setChecked(Prefs.getBoolean(this, "a22", false));
                ((CompoundButton) this.dialogView.findViewById(R.id.cb_option3)).setChecked(Prefs.getBoolean(this, "a23", false));
                this.dialogView.findViewById(R.id.layout_only_gramer).setVisibility(8);
                // Fills in the count for each type according to the boxes just set.
                updateWordTypeCounts();
                return true;
            default:
                return false;
        }
    }

    public void onSettingQuestionSourceRadioButton(View view) {
        // The view tag must be an integer string from 1 to 4. It picks the option and is stored
        // zero-based, so tag 2 saves source 1; a tag outside that range throws when indexing
        // checked.
        int parseInt = Integer.parseInt(view.getTag().toString());
        boolean[] checked = new boolean[4];
        checked[parseInt - 1] = true;
        checkOptions(checked);
        Prefs.putInt(this, "a20", parseInt - 1);
    }

    public void onCloseMCQResultBootmSheet(View view) {
        dismissSheet();
    }

    @Override
    protected final void handleWordOfDayIntent(Intent intent) {
    }

    @Override
    public final void onSpeechReady() {

    }

    public void onGenerateQuestionAgain(View view) {
        // Closes the sheet, clears the scores and reloads the words as a fresh start; the null
        // views are never read.
        onCloseMCQResultBootmSheet(null);
        resetScores();
        onStartClick(null);
    }

    @Override
    protected final void onFavoriteChanged(String value, boolean state) {
    }

    @Override
    protected final void updateFavoriteState(boolean state, WordItem2 wordItem) {
    }

    @Override
    protected final String getCategory() {
        return null;
    }

    public final void startTimer() {
        // Any earlier timer is cancelled first, so only one ever ticks.
        cancelQuestionTimer();
        this.questionTimer = new Timer();
        this.questionTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // Ticks run on the Timer's own thread, so every state and view change is posted to
                // uiHandler.
                ActivitySpellingTest.this.uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // A tick posted before the timer was cancelled is dropped, so a time-out counts once.
                        if (ActivitySpellingTest.this.questionTimer == null) return;
                        // The time-out fires on the first tick after elapsedTime passes totalTime,
                        // for example at 20100 for a 20000 ms question.
                        if (ActivitySpellingTest.this.elapsedTime > ActivitySpellingTest.this.totalTime) {
                            ActivitySpellingTest.this.endQuestion();
                            return;
                        }
                        ActivitySpellingTest.this.elapsedTime += 100;
                        try {
                            // A totalTime of 0, from an empty answer, divides by zero here; the
                            // exception is printed, and the next tick ends the question.
                            ActivitySpellingTest.this.progressBar.setProgress((ActivitySpellingTest.this.elapsedTime * 100) / ActivitySpellingTest.this.totalTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 10, 100);
    }

    @Override
    protected final void closeSheet() {
    }

    @Override
    protected final void clearList() {
    }

    /**
     * Shared ending for both a completed word and a time-out; it scores a miss only when slots are
     * still empty.
     */
    private void endQuestion() {
        cancelQuestionTimer();
        // The tiles left over would be checked against the next answer.
        this.questionBoard.removeAllViews();
        // 0 is View.VISIBLE; the correct answer is revealed and the next button is enabled.
        this.answerView.setVisibility(0);
        this.nextQuestionView.setTextColor(getResources().getColor(R.color.right_ans));
        AppUtils.tintImage(this, this.rightArrowView, R.color.right_ans);
        this.bottomBar.setEnabled(true);
        this.bottomBar.setClickable(true);
        this.answerView.setText(exitApp());
        // For example, a six-character answer with four slots filled counts as wrong and loses one
        // point.
        if (exitApp().length() > this.answerPosition) {
            this.score--;
            this.wrongCount++;
            this.wrongCountView.setText("" + this.wrongCount);
            this.scoreView.setText("" + this.score);
        }
        // Because the index advances here, onNextQuestionClick shows the following entry; past the
        // end, the finish screen appears instead.
        this.questionIndex++;
        if (this.questionIndex >= this.questions.size()) {
            showFinishScreen();
        }
    }

    public void onSettingRadioClick(View view) {
        // Tags 1..6 map to 10, 15, 20, 25, 30 and 50 words, matching onMenuItemClick's list; a tag
        // outside that range throws when indexing checked.
        int parseInt = Integer.parseInt(view.getTag().toString());
        boolean[] checked = new boolean[6];
        checked[parseInt - 1] = true;
        checkOptions(checked);
        switch (parseInt) {
            case 1:
                saveQuestionCount(10);
                return;
            case 2:
                saveQuestionCount(15);
                return;
            case 3:
                saveQuestionCount(20);
                return;
            case 4:
                saveQuestionCount(25);
                return;
            case 5:
                saveQuestionCount(30);
                return;
            case 6:
                saveQuestionCount(50);
                return;
            default:
                return;
        }
    }

    private void saveQuestionCount(int count) {
        Prefs.putInt(this, "a25", count);
    }

    private void checkOptions(boolean[] checked) {
        // Each option is set to checked[i], and the loop stops at the first failure: with the
        // four-element array from the source sheet, index 4 throws, so options 5 and 6 are left
        // alone.
        int[] optionIds = {R.id.cb_option1, R.id.cb_option2, R.id.cb_option3, R.id.cb_option4, R.id.cb_option5, R.id.cb_option6};
        int i = 0;
        while (i < 6) {
            try {
                ((CompoundButton) this.dialogView.findViewById(optionIds[i])).setChecked(checked[i]);
                i++;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void showFinishScreen() {
        this.levelFinishLayout.setVisibility(0);
        // Hides the answer and disables next, so no further question can be requested.
        hideAnswerAndLockNext();
        this.board.removeAllViews();
        this.questionBoard.removeAllViews();
        ((TextView) findViewById(R.id.tv_correct)).setText("Correct Ans: " + this.correctCount);
        ((TextView) findViewById(R.id.tv_total)).setText("Total Words: " + this.questions.size());
        ((TextView) findViewById(R.id.tv_point)).setText("Total Points: " + this.score);
        this.questionView.setText("");
    }

    private void hideAnswerAndLockNext() {
        this.answerView.setVisibility(8);
        this.nextQuestionView.setTextColor(getResources().getColor(R.color.black50PercentColor));
        AppUtils.tintImage(this, this.rightArrowView, R.color.black50PercentColor);
        this.bottomBar.setEnabled(false);
        this.bottomBar.setClickable(false);
    }

    @Override
    protected final void handleMicAction(String utteranceId) {
        // Any id other than dead_end makes it read the question view's text with localTts, tagged
        // dead_end, so a second call with that id speaks nothing more.
        if (!utteranceId.equals("dead_end")) {
            this.utteranceParams.put("utteranceId", "dead_end");
            speak(this.questionView.getText().toString(), this.localTts, this.utteranceParams);
        }
    }

    public void onNextQuestionClick(View view) {
        hideAnswerAndLockNext();
        // Past the last question, only the lock above takes effect.
        if (this.questionIndex < this.questions.size()) {
            showQuestion();
            startTimer();
        }
    }

    /**
     * Cancelling and nulling together let a tick that was already posted see that the timer is
     * gone.
     */
    private void cancelQuestionTimer() {
        Timer timer = this.questionTimer;
        if (timer != null) {
            timer.cancel();
            this.questionTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so that no ticks are posted after the activity is gone.
        cancelQuestionTimer();
        AdManager adManager2 = this.adManager;
        if (adManager2 != null) {
            adManager2.destroy();
        }
    }

    @Override
    protected final void prepareSheet() {
        // Restarts the clock stopped by showPopup, if a question is on the board. elapsedTime is
        // not reset, so time resumes where it paused.
        if (this.questionBoard.getChildCount() > 0) {
            startTimer();
        }
    }

    public void onQuestionTypeMeaning(View view) {
        toggleOption(view, R.id.cb_option1, "a21");
    }

    public void onQuestionTypeSynonym(View view) {
        toggleOption(view, R.id.cb_option2, "a22");
    }

    public void onQuestionTypeAntonym(View view) {
        toggleOption(view, R.id.cb_option3, "a23");
    }

    private void toggleOption(View view, int optionId, String key) {
        // The check box is looked up inside the clicked view, so that view must contain it; the
        // box is flipped and its new state is saved under key.
        CompoundButton button = (CompoundButton) view.findViewById(optionId);
        boolean isChecked = button.isChecked();
        button.setChecked(!isChecked);
        Prefs.putBoolean(this, key, !isChecked);
        updateWordTypeCounts();
    }

    private void updateWordTypeCounts() {
        // A freshly built WordTypeSettings reads the values just saved.
        WordTypeOptions wordTypeOptions = new WordTypeSettings(this);
        setCountLabel(wordTypeOptions.getFirstTypeCount(), R.id.text_1);
        setCountLabel(wordTypeOptions.getThirdTypeCount(), R.id.text_3);
        setCountLabel(wordTypeOptions.getSecondTypeCount(), R.id.text_2);
        // With no type enabled, onStartClick loads nothing new, so the user is warned here.
        if (wordTypeOptions.getTotalCount() == 0) {
            AppUtils.showMessage(this, "At least one word type should be checked to generate word list");
        }
    }

    private void setCountLabel(int count, int viewId) {
        TextView textView = (TextView) this.dialogView.findViewById(viewId);
        // A zero count hides its label instead of showing 0.
        if (count == 0) {
            textView.setVisibility(8);
            return;
        }
        textView.setVisibility(0);
        textView.setText(String.valueOf(count));
    }

    @Override
    protected final void showDialogCode(int code) {
    }

    public void setAnimation(View view) {
        // Clearing first lets a repeated wrong tap restart the shake from the beginning.
        view.clearAnimation();
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }

    public void onNextLevelClick(View view) {
        // Hides the results and shows the start button again; questions keeps the old list until
        // the next start replaces it.
        this.levelFinishLayout.setVisibility(8);
        resetScores();
        this.startGameView.setVisibility(0);
    }

    public void onCancelClick(View view) {
        finish();
    }

    /**
     * One round's data: question is shown in questionView, and answer is spelled out in the slots.
     */
    private final class WordEntry {
        String question;
        String answer;

        public WordEntry(String question, String answer) {
            this.question = question;
            this.answer = answer;

        }
    }
}

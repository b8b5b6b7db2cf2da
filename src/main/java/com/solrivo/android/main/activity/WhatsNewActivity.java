/*
 * Shows one of three question-and-answer lists in a RecyclerView, chosen by the integer intent
 * extra "data_type": 0 loads the FAQ string arrays from resources and fills a few entries with the
 * feature and app names, 1 builds a fixed credits list, and any other value builds release notes
 * whose last answer comes from the installed package's version data. The questions and answers
 * arrays are paired by index and handed together to QuestionAnswerAdapter. A banner AdManager is
 * created at the end of onCreate and then follows the activity's pause, resume and destroy calls,
 * and leaving with Back first asks for an interstitial ad.
 */
package com.solrivo.android.main.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.adapter.QuestionAnswerAdapter;
import com.solrivo.android.main.ads.AdConfig;
import com.solrivo.android.main.ads.AdManager;
import com.solrivo.android.main.ads.admob.AdMobManager;
import com.solrivo.android.main.utility.AppUtils;

/**
 * Screen whose content depends entirely on the intent it was started with: "title" sets the bar
 * title and "data_type" picks the list.
 */
public class WhatsNewActivity extends AppCompatActivity {
    /**
     * Parallel arrays: questions[i] is shown with answers[i], so every branch of onCreate must
     * fill both with the same length.
     */
    String[] questions, answers;
    /**
     * Created only at the end of onCreate, so it stays null if onCreate fails before reaching that
     * point.
     */
    private AdManager adBanner;

    @Override
    public void onBackPressed() {
        // The interstitial request goes through the AdMobManager singleton before
        // super.onBackPressed finishes the activity, so the ad is requested while this screen is
        // still up.
        AdMobManager.getInstance(this).showInterstitialAd();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // getSupportActionBar can return null when the theme has no action bar; the catch swallows
        // the resulting exception so the screen still opens without the up arrow.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);//show icon
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(getIntent().getStringExtra("title"));
        AppUtils.setupWindow(this);

        AppUtils.applyDisplaySettings(this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        // A missing extra defaults to 0, so starting the activity without "data_type" shows the
        // FAQ.
        int dataType = getIntent().getIntExtra("data_type", 0);
        if (dataType == 0) {
            questions = getResources().getStringArray(R.array.faq_questions);
            answers = getResources().getStringArray(R.array.faq_answers);
            // Several resource entries are format strings whose placeholder is filled here with
            // the feature name or the app name; the arrays must hold at least 13 entries because
            // index 12 is written, otherwise an ArrayIndexOutOfBoundsException ends onCreate.
            questions[0] = getString(R.string.work_first_time_only, AppUtils.getFeatureName());
            answers[2] = getString(R.string.how_to_fix_no_data, getString(R.string.app_name));
            answers[5] = getString(R.string.how_to_enable_instant_scanning, AppUtils.getFeatureName());
            answers[6] = getString(R.string.how_many_words_ans, "350000");
            questions[5] = getString(R.string.how_to_use, AppUtils.getFeatureName());
            answers[12] = getString(R.string.how_to_set, getString(R.string.app_name));
        } else if (dataType == 1) {
            // Credits branch: contributor names as questions and their descriptions as answers, in
            // matching order.
            questions = new String[]{
                    "Rafi Karim",
                    "Nilpakhi",
                    "J. Rahman",
                    "K. Tunes",
                    "Mitulbd",
                    "Others"
            };
            // The first and second answers are built at runtime so they include
            // AppUtils.getFeatureName().
            answers = new String[]{
                    "Rafi Karim has a great contribution all over the app. He helped to make the app user friendly specially while showing search result and using  "
                            + AppUtils.getFeatureName() + " features. He introduced Article,Spelling Game features inside the app.\nE-mail: " +
                            "rafi@mail.example" + "\n" + "Green Road, Sampletown",
                    "This was his idea we started working with " + AppUtils.getFeatureName() + " feature. Thanks to him for the feature which added really signficant values to the app",
                    "He is a constant user of the app who shares his idea and feelings about impressions on app UI and interaction with the user. With his continuous pushing we improved a lot on app loading time and UI animation",
                    "His ideas and suggestions added some real advantages on app features. At times, he helped us to make the app handy for our user",
                    "He is a student of NSTU and he is a great user of the apps. Based on his suggestions, we added enhanced features on MCQ. We cordially appreciate his help through the app",
                    "Tuhin, S. Nahar and lot more users are constanlty helping to make this app better day by day"
            };
        } else {
            //get version
            PackageInfo pInfo = null;
            // Reads this app's own PackageInfo, which supplies the version text for the last
            // release-notes entry.
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Release names, newest first; the final "Current Application" entry pairs with the
            // generated version answer rather than a release note.
            questions = new String[]{
                    "Juicy",
                    "Boishakhi",
                    "Winter",
                    "Passionate",
                    "Neptune",
                    "Sacrifice",
                    "Fasting",
                    "Isolation",
                    "Splash",
                    "Sacrifice",
                    "Sparrow",
                    "Fasting",
                    "Boishakhi",
                    "Spring",
                    "Foggy",
                    "Current Application"
            };
            // Each answer is one release's change list with lines separated by \n, matched by
            // index to the release name above.
            answers = new String[]{
                    "Can ads your own Quote on the quote feature\nFamily friendly ads settings inside display settings\nDelay increased before showing full screen ads after search\nPerformance Improvement and minor issue fixing",
                    "Instant window does not show idioms meaning issue fixed\nCan select " + getString(R.string.app_name) + " from Context Menu after long tap from browser\nAutomatic Backup to Google Drive,Dropbox added\nAuto back up schedule is now daily/weekly/monthly\nPerformance improvement",
                    "Instant window improved\nRemoved splash ads\nOnly one full screen ads on a session\nQuiz does not show for some grammar section issue fixed\nPerformance improvement\nFix some minor issues",
                    "Sharing text from other application now show instant window (Useful specially for Android 10 and above)\nFloating icon now always sticked to wall\nFloating icon copy itself issue fixed\nShared paragraph text is not seen on some theme issue fixed\nOCR Capture screen now show details on clicking of an word\nSuggestion type can be set separately for application and instant window\nSpelling test bottom \"Tap to start\" text now synced with themes",
                    "Live wallpaper time interval not working issue is fixed\nFloating Icon issue is fixed\nFlash card both side now have click action\nWord description on listed arae now separated for easy visualization\nKeyboard settings option added for floating icon\n",
                    "Wallpaper TOEFL and GRE added as sources\nWord of the day from TOEFL, GRE, Favorite and history\nWord of day now created with time input\nInstant scanning disabled info dialog issue is fixed.\nWord of the list is not fully visible on some device issue fix\nFix google play ANR and crash issue\nFix wallpaper Settings, some item click is not working issue\nInstant Scanning is shown for android 10 and alternate option is visible while trying to enable.\n",
                    "Advance Grammar added\nWord of day time can not be changed on some devices issue fix\nDescription of word added on flash card\nSearch option added on Settings\nText color does not reflect immediately after changing from display settings issue fixed.\nANR and crash issue fixed\n",
                    "Settings are re-arranged for better understanding.\nUser can switch between American and British pronunciation.\nInstant Window does not work issue is fixed\nKeyboard feature enhanced\nTranslate Subtitle not working issue fixed\nBack from other tabs will bring back to Home/Search tab rather than exiting the application\nNo full screen ads is shown while searching a word\nBottom persistent ads removed removed from some screens, rather ads are added inside list so that it does not occupy a screen space and make it limited\nInstant Window sometimes not working issue fixed\nWhole lots of performance improvement all over the applications",
                    "Enable\\Disable copied text on home screen\nGRE and TOEFL Word list added\nUser can set any number of word of the day with suitable time\nApplication font is changed to a new font\nSentence translation option is back\nImprovement in UI image resources\nPerformance improvement and fixed rare crash issues\n",
                    "Improvement in all the games\nIf you copy anything outside, dictionary home screen will reflect that now\nSharing options now is more tuned and flexible\nFew minor bugs fixed\nPerformance improvement all over the app",
                    "More antonyms added\nGoogle drive and dropbox backup & restore system improved\nPerformance improvement and fixed rare crash issues\n",
                    "New database added with better accuracy of word and meaning\nInapp keyboard not appearing on some window issue fixed\nStorage permission only taken while taking backup\nNew Game word search added\nAll Games are tuned a lot\nImproved wallpaper settings\n",
                    "Wallpaper can now be sorted based on word, time and also randomly\nAds height is now smaller\nWallpaper bug fixed for synonym, antonym count\nFAQ and Troubleshoot updated for pronunciation and background features\nPerformance improvement all over the app.",
                    "Word of day does not change automatically issue fixed\n" + AppUtils.getFeatureName() + " now show parts of speech group and let user expand and collapse meaning\nFix Home Screen MCQ answer toast always showing as wrong\nFew rare crashes and ANR are fixed.\nLots of internal improvements are done",
                    "\nWord header style changed for word with verb form\nAdjustment made for app update\"",
                    "Current Version: " + pInfo.versionName + "\nVersion Released so far: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pInfo.getLongVersionCode() : pInfo.versionCode) + "\nTarget SDK: " + pInfo.applicationInfo.targetSdkVersion
            };
        }

        // Both arrays are complete here whichever branch ran, so the adapter gets matching pairs.
        QuestionAnswerAdapter adapter = new QuestionAnswerAdapter(this, questions, answers);
        rv.setAdapter(adapter);
        // The banner is placed inside the layout's templateContainer view using the unit id from
        // AdConfig.
        adBanner = new AdManager(this,
                AdConfig.getAdUnitId(),
                (ViewGroup) findViewById(R.id.templateContainer));
    }

    /**
     * Any menu item, including the home/up arrow enabled in onCreate, just closes the screen;
     * returning true marks the selection as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // adBanner is null if onCreate did not get as far as creating it.
        if (adBanner != null) {
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Wrapped in a try so a null or failing banner cannot stop the resume.
        try {
            adBanner.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Pausing the banner before super.onPause keeps the ad stopped while the activity is no
        // longer in front; exceptions are only printed.
        try {
            adBanner.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}

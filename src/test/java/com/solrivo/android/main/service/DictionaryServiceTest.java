/*
 * Drives DictionaryService under Robolectric. Each test writes preference switches through Prefs,
 * starts the service with start() or a further startCommand, and then reads back what the Android
 * shadows recorded: foreground state, notifications by their DictionaryService ids, scheduled
 * alarms, views added to the window manager, and started activities and services. It also checks
 * rows in the Settings2 database. Tests write their switches before the start command that is
 * meant to see them, and they change a switch on a running service by sending another
 * startCommand. Build.VERSION.SDK_INT is shared static state, so restoreSdk sets it back after
 * every test.
 */
package com.solrivo.android.main.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.DictionaryActivity;
import com.solrivo.android.main.activity.ShareTextActivity;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set when the test instance is built, before any test has overwritten SDK_INT, so it holds
     * the runner's own level for restoreSdk.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        // Every test begins with b13 off; only
        // keepRunningAndLauncherNotificationsFollowTheirSettings turns it on.
        Prefs.putBoolean(app, "b13", false);
    }

    @After
    public void restoreSdk() {
        // Writes the captured level back through reflection, so a level forced by one test does
        // not outlast that test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private ServiceController<DictionaryService> start() {
        // create() runs onCreate, and startCommand(0, 1) delivers one onStartCommand with no flags
        // and start id 1. Tests that need a second delivery call startCommand again on the
        // returned controller with id 2.
        return Robolectric.buildService(DictionaryService.class).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<View> overlays() {
        // The window manager shadow lists the views currently added to it. This is how the tests
        // see the floating icon and the instant window that the service puts on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void copy(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
    }

    @Test
    public void keepRunningAndLauncherNotificationsFollowTheirSettings() {
        // With both b13 and k38 on, one start must put the service in the foreground under
        // NOTIFICATION_RUNNING and post the NOTIFICATION_LAUNCHER notification.
        Prefs.putBoolean(app, "b13", true);
        Prefs.putBoolean(app, "k38", true);
        ServiceController<DictionaryService> controller = start();
        DictionaryService service = controller.get();
        assertEquals(DictionaryService.NOTIFICATION_RUNNING, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_LAUNCHER));

        Prefs.putBoolean(app, "b13", false);
        Prefs.putBoolean(app, "k38", false);
        // Switching both off takes effect only at the next start command, delivered here with
        // start id 2. The service is then expected to leave the foreground and cancel the launcher
        // notification.
        controller.startCommand(0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_LAUNCHER));
        // nothing else to do: the service ends
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void wordOfTheDayAlarmShowsANotificationThatOpensTheWordOfTheDay() throws Exception {
        Prefs.putBoolean(app, "k46", true);
        Prefs.putInt(app, "b36", 3);
        // Three times are saved, one of them marked with a leading !.
        DictionaryService.saveWordOfDayTimes(app, Arrays.asList("08:00", "!09:30", "21:15"));
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // the switched-off time gets no alarm
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).interval);

        // Fires the first alarm's PendingIntent by hand. The main looper is then run so the
        // service handles the delivered intent and posts the notification.
        alarms.getScheduledAlarms().get(0).operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_WORD_OF_DAY);
        // The drawn word is read back from k44, so the test checks whichever word was chosen
        // rather than a fixed one.
        String word = Prefs.getString(app, "k44", null);
        assertEquals("Word of the day: " + word, notification.extras.getString(Notification.EXTRA_TITLE));
        // source 3 is the GRE list
        try (Cursor c = new Settings2(app).rawQuery("select speciality from EB where word = ?", new String[]{word})) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(0));
        }
        // getSavedIntent unwraps the notification's content PendingIntent into the Intent that a
        // tap would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("wordoftheday", tap.getAction());
        assertEquals(DictionaryService.MAIN_ACTIVITY, tap.getComponent().getClassName());
        // the tap starts the main screen; its log page (never opened before) holds the word, once
        DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class, tap).setup().get();
        ShadowLooper.idleMainLooper();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(DictionaryActivity.LOG_TAB);
        ShadowLooper.idleMainLooper();
        Settings2 helper = new Settings2(app);
        // The count must be exactly 1 after the log page has loaded, so the word is not recorded
        // twice.
        try (Cursor c = helper.rawQuery("select count(*) from wn_word_of_day where word = ?", new String[]{word})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
        helper.close();

        // switched off: the alarms go
        Prefs.putBoolean(app, "k46", false);
        // A fresh start with k46 off must cancel both scheduled alarms.
        start();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void copiedTextShowsItsMeaningInANotificationAndIsSavedToHistory() {
        // Forces API 28 through reflection. copiedTextIsNotScannedPastAndroid9 uses the same setup
        // without this line and expects no notification.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        Prefs.putBoolean(app, "k67", true);
        Prefs.putInt(app, "a19", 2);
        start();
        copy("abandon");
        Notification notification = shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_COPIED_TEXT);
        // The copied word becomes the notification title, and its meaning from the dictionary
        // appears in the text.
        assertEquals("abandon", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("ত্যাগ করা"));
        // The lookup also adds exactly one wn_history_new row for the word.
        try (Cursor c = new Settings2(app).rawQuery("select count(*) from wn_history_new where word = 'abandon'", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }

        // single word only: a sentence is left alone
        Prefs.putBoolean(app, "k70", true);
        copy("brave and bold");
        // The title is still abandon, so with k70 on the three-word clip posted nothing new.
        assertEquals("abandon", shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_COPIED_TEXT)
                .extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void copiedTextIsNotScannedPastAndroid9() {
        // Uses the same k67 and a19 as the previous test but leaves SDK_INT at the runner's level,
        // so no copied-text notification may appear.
        Prefs.putBoolean(app, "k67", true);
        Prefs.putInt(app, "a19", 2);
        start();
        copy("abandon");
        assertNull(shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_COPIED_TEXT));
    }

    @Test
    public void floatingIconOpensTheMainScreenNotRunningWithTheCopiedWord() {
        ShadowSettings.setCanDrawOverlays(true);
        Prefs.putBoolean(app, "k108", true);
        Prefs.putInt(app, "k110", 1);
        DictionaryService service = start().get();
        copy("brave");
        // Called directly; with k110 at 1 it starts an activity. The shadow records that start,
        // and the test then builds the activity from the recorded intent.
        service.onFloatingIconTap();
        DictionaryActivity main = Robolectric.buildActivity(DictionaryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Ten idles of 100 ms advance the main looper one second in all, so work the screen posts
        // with a delay has run before tv_word is read.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals("brave", ((TextView) main.findViewById(R.id.tv_word)).getText().toString());
    }

    @Test
    public void floatingIconTapShowsTheCopiedWordInTheWindowAndIsRemovedWhenSwitchedOff() {
        ShadowSettings.setCanDrawOverlays(true);
        Prefs.putBoolean(app, "k108", true);
        Prefs.putInt(app, "k71", 2);
        ServiceController<DictionaryService> controller = start();
        DictionaryService service = controller.get();
        // Right after start, the only overlay is the floating icon.
        assertEquals(1, overlays().size());
        copy("brave");
        View icon = service.floatingIcon;
        // A down and an up at the same point (10, 10), 50 ms apart, make a tap with no drag.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        View window = service.instantWindow;
        assertTrue(overlays().contains(window));
        assertEquals("brave", ((TextView) window.findViewById(R.id.window_word)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.window_meaning)).getText().toString().contains("সাহসী"));
        assertEquals(android.view.Gravity.BOTTOM, ((WindowManager.LayoutParams) window.getLayoutParams()).gravity);
        window.findViewById(R.id.window_close).performClick();
        assertFalse(overlays().contains(window));

        // With k108 off, the next start command must remove every overlay, including the floating
        // icon.
        Prefs.putBoolean(app, "k108", false);
        controller.startCommand(0, 2);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void sharedTextGoesToTheAppOrToANotificationByTheShareAction() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "courage");
        Prefs.putInt(app, "b42", 1);
        // With b42 = 1, ShareTextActivity starts MAIN_ACTIVITY and passes the shared text in
        // EXTRA_TEXT.
        Robolectric.buildActivity(ShareTextActivity.class, share).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DictionaryService.MAIN_ACTIVITY, opened.getComponent().getClassName());
        assertEquals("courage", opened.getStringExtra(Intent.EXTRA_TEXT));

        Prefs.putInt(app, "b42", 2);
        // With b42 = 2, it starts DictionaryService instead. The test runs that intent through a
        // service of its own, which must post the copied-text notification.
        Robolectric.buildActivity(ShareTextActivity.class, share).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DictionaryService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DictionaryService.class, started).create().startCommand(0, 1);
        Notification notification = shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_COPIED_TEXT);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("সাহস"));
    }

    @Test
    public void autoBackupRunsOnItsScheduleAndTheCloudServicesRefuse() throws Exception {
        Prefs.putBoolean(app, "b5", true);
        Prefs.putBoolean(app, "b46", true);
        Prefs.putInt(app, "b49", 1);
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // After start, the first alarm repeats every seven days (7 × INTERVAL_DAY).
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).interval);

        DictionaryService.runAutoBackup(app);
        File[] files = new File(AppConstants.getDefaultBackupPath(app)).listFiles();
        // A direct runAutoBackup call must leave exactly one file in the default backup folder.
        assertEquals(1, files.length);
        String text = shadowOf(notifications()).getNotification(DictionaryService.NOTIFICATION_BACKUP)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text doubles as the assertion message, so a failure shows what the notification
        // actually said.
        assertTrue(text, text.contains("Saved " + files[0].getName()));
        assertTrue(text, text.contains("Dropbox backup needs a Dropbox sign-in"));
    }
}

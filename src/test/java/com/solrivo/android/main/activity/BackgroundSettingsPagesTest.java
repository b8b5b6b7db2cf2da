/*
 * Drives the settings activity's background-features page (tab 2) and live-wallpaper page (tab 3)
 * under Robolectric with native graphics, clicking real views and then checking the stored Prefs
 * values, started services, scheduled alarms, dialogs and toasts that follow. Helpers find a view
 * through a chain of ids, click the nearest ancestor that has a click listener, and idle the main
 * looper after each action so posted work has run before anything is asserted. Dialog helpers act
 * on the latest dialog, so they must be called right after the click that opens it. A test that
 * overwrites Build.VERSION.SDK_INT through reflection relies on the @After hook to put back the
 * level captured when the test instance was created.
 */
package com.solrivo.android.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bddroid.android.chinese.R;
import com.rey.material.app.TimePickerDialog;
import com.solrivo.android.main.service.DictionaryService;
import com.solrivo.android.main.service.LiveWallpaperService;
import com.solrivo.android.main.utility.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;


/** The settings screen's pages 2 (background features) and 3 (live wallpaper). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class BackgroundSettingsPagesTest {

    /**
     * Read when JUnit builds the test instance, before any test body runs, so it holds the
     * runner's own SDK level even after a test has faked another.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        // SDK_INT is a static field, so without this reset the faked level of 28 could carry into
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * The "tab" extra picks which settings page opens (2 or 3 in these tests); setup() takes the
     * activity through create, start and resume, and the idle then runs work those steps posted,
     * such as the fragments' own setup.
     */
    private static ActivitySettings launch(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySettings.class).putExtra("tab", tab);
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Each id is searched inside the view found by the previous one, so view(page,
     * R.id.word_of_day_source, R.id.rb_4) reaches the rb_4 of that group only, although the same
     * rb_ ids repeat in several groups. A missing id yields null and the next lookup throws.
     */
    private static View view(Fragment page, int... ids) {
        View view = page.getView();
        for (int id : ids) view = view.findViewById(id);
        return view;
    }

    /** Clicks the row that holds the view (or the view itself when it is the clickable one). */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the given view to the first ancestor with a listener, because
        // a row's label or check box often has none of its own; idling afterwards lets the posted
        // result of the click run.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cast covers check boxes, radio buttons and switches alike.
     */
    private static boolean checked(Fragment page, int... ids) {
        return ((Checkable) view(page, ids)).isChecked();
    }

    private static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    /**
     * getNextStartedService removes the entry it returns, so each call reads the next start; the
     * tests call it right after the action that should have started the service.
     */
    private static String startedService(ActivitySettings activity) {
        return shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    /** Picks an item of the open rey single-choice dialog and presses OK. */
    private static void choose(int index) {
        // Idle first so a dialog opened by posted work is already the latest one.
        ShadowLooper.idleMainLooper();
        com.rey.material.app.Dialog dialog = (com.rey.material.app.Dialog) ShadowDialog.getLatestDialog();
        // The dialog's list is found by a depth-first search of the window rather than by id.
        ListView list = find(dialog.getWindow().getDecorView());
        // getChildAt counts the list's laid-out rows, so the index matches the item position only
        // while the list is scrolled to its top.
        list.getChildAt(index).performClick();
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first; returns the first ListView met, or null when the tree holds none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's time is set directly and confirmed with the positive button, with no dial
        // interaction.
        dialog.hour(hour).minute(minute);
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void keepRunningLauncherIconAndWordOfTheDayTimes() {
        ActivitySettings activity = launch(2);
        Fragment page = activity.backgroundFeaturesFragment;
        // One click turns b13 off and unchecks the box; DictionaryService shows up as the next
        // started service.
        click(view(page, R.id.cb_keep_running));
        assertFalse(Prefs.getBoolean(activity, "b13", true));
        assertFalse(checked(page, R.id.cb_keep_running));
        assertEquals(DictionaryService.class.getName(), startedService(activity));
        click(view(page, R.id.cb_notification));
        assertTrue(Prefs.getBoolean(activity, "k38", false));

        // rb_4 stores 3, one less than its number, matching rb_3 giving 2 and rb_2 giving 1 in the
        // other groups.
        click(view(page, R.id.word_of_day_source, R.id.rb_4));
        assertEquals(3, Prefs.getInt(activity, "b36", 2));
        assertTrue(checked(page, R.id.word_of_day_source, R.id.rb_4));

        click(view(page, R.id.btn_add_word_of_day));
        pickTime(7, 5);
        // Adding the same 07:05 a second time is refused with a toast, so the list keeps one row
        // and one alarm.
        click(view(page, R.id.btn_add_word_of_day));
        pickTime(7, 5);
        assertEquals("This 07:05 AM is already added ", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        RecyclerView list = (RecyclerView) view(page, R.id.word_of_day_setting_rv);
        // A RecyclerView creates and binds its rows only during layout, so it is measured and laid
        // out by hand before row 0 is read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("07:05 AM", ((TextView) list.getChildAt(0).findViewById(R.id.wod_time)).getText().toString());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // edit, switch off, delete
        click(list.getChildAt(0).findViewById(R.id.wod_time));
        pickTime(21, 30);
        click(list.getChildAt(0).findViewById(R.id.wod_state));
        // After the edit to 21:30 and the switch-off, the stored list holds the time in 24-hour
        // form with a leading "!", and no alarm is left scheduled.
        assertEquals("!21:30", Prefs.getString(activity, DictionaryService.KEY_WORD_OF_DAY_TIMES, ""));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        click(list.getChildAt(0).findViewById(R.id.wod_delete));
        // Deleting the only row leaves an empty string under the key; the null default is not
        // returned.
        assertEquals("", Prefs.getString(activity, DictionaryService.KEY_WORD_OF_DAY_TIMES, null));
    }

    @Test
    public void instantScanningIsRefusedPastAndroid9AndOpensItsOptionsBefore() {
        ActivitySettings activity = launch(2);
        Fragment page = activity.backgroundFeaturesFragment;
        // At the runner's default SDK level the box is refused with an alert and k67 stays false.
        click(view(page, R.id.cb_instant_scanning));
        assertEquals("Not available in Android 10 and above",
                shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(Prefs.getBoolean(activity, "k67", false));

        // Faking SDK 28 and granting the overlay permission lets the same click turn the feature
        // on, show its options and start the service.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        ShadowSettings.setCanDrawOverlays(true);
        click(view(page, R.id.cb_instant_scanning));
        assertTrue(Prefs.getBoolean(activity, "k67", false));
        assertEquals(View.VISIBLE, view(page, R.id.layout_instant_scanning, R.id.parent_layout).getVisibility());
        assertEquals(DictionaryService.class.getName(), startedService(activity));
        click(view(page, R.id.instant_copy_action, R.id.rb_3));
        assertEquals(2, Prefs.getInt(activity, "a19", 0));
        click(view(page, R.id.instant_window_position, R.id.rb_2));
        assertEquals(1, Prefs.getInt(activity, "k71", 0));
        assertFalse(checked(page, R.id.instant_window_position, R.id.rb_1));
        click(view(page, R.id.cb_single_word));
        assertTrue(Prefs.getBoolean(activity, "k70", false));
        ((com.rey.material.widget.Slider) view(page, R.id.slider)).setValue(80, false);
        assertEquals(80, Prefs.getInt(activity, "a1", 50));
    }

    @Test
    public void floatingIconAsksForTheOverlayPermissionThenStartsTheService() {
        ActivitySettings activity = launch(2);
        Fragment page = activity.backgroundFeaturesFragment;
        // The first click stores k108 but, with no overlay permission granted, opens the system
        // overlay-permission screen instead of starting the service.
        click(view(page, R.id.cb_floating_icon));
        assertTrue(Prefs.getBoolean(activity, "k108", false));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // Advancing the main looper by a second runs the delayed work that sees the newly granted
        // permission and starts DictionaryService.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(DictionaryService.class.getName(), startedService(activity));

        click(view(page, R.id.layout_floating_icon, R.id.rb_2));
        assertEquals(1, Prefs.getInt(activity, "k110", 0));
        click(view(page, R.id.layout_floating_keyboard, R.id.rb_3));
        assertEquals(2, Prefs.getInt(activity, "b40", 0));
        assertTrue(checked(page, R.id.layout_floating_icon, R.id.rb_2));
        click(view(page, R.id.share_text_action, R.id.rb_2));
        assertEquals(1, Prefs.getInt(activity, "b42", 0));
        click(view(page, R.id.cb_auto_backup_sdcard));
        assertTrue(Prefs.getBoolean(activity, "b5", false));
        click(view(page, R.id.auto_backup_schedule));
        android.app.AlertDialog schedule = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the schedule dialog stores 2 in b49 and relabels the row as Monthly.
        shadowOf(schedule).clickOnItem(2);
        schedule.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, Prefs.getInt(activity, "b49", 0));
        assertEquals("Schedule - Monthly", text(page, R.id.auto_backup_schedule));

        // The reset button belongs to the activity, not the page; it puts every background option
        // back, for example share action to rb_1 and schedule to Daily.
        activity.findViewById(R.id.reset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("All Background Features setting are reset", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(checked(page, R.id.share_text_action, R.id.rb_1));
        assertEquals("Schedule - Daily", text(page, R.id.auto_backup_schedule));
        assertFalse(checked(page, R.id.cb_floating_icon));
    }

    @Test
    public void liveWallpaperSwitchOpensThePickerAndFollowsTheWallpaper() throws Exception {
        // Tab 3 opens the live-wallpaper page, whose switch starts off.
        ActivitySettings activity = launch(3);
        Fragment page = activity.wallpaperFragment;
        assertFalse(checked(page, R.id.switch_wallpaper_enable));
        click(view(page, R.id.switch_wallpaper_enable));
        // The picker is launched after a short delay, so the clock is advanced 60 ms before
        // reading the started activity.
        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        ComponentName component = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), component.getClassName());

        shadowOf(activity.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // setWallpaperComponent is reached by reflection and needs the permission granted just
        // above; it makes the service the current wallpaper before the picker's result comes back.
        WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
                .invoke(WallpaperManager.getInstance(activity), component);
        // Returning RESULT_OK from the picker makes the page re-read the wallpaper and show the
        // switch on.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(checked(page, R.id.switch_wallpaper_enable));

        // set: the switch takes it off (in the background; the label shows it meanwhile)
        ((View) view(page, R.id.switch_wallpaper_enable).getParent()).performClick();
        assertEquals("Removing..", text(page, R.id.set_as));
        // Removal runs off the main thread, so the loop sleeps 20 ms and idles, up to 100 times
        // (about two seconds), until the "Removing.." label is replaced.
        for (int i = 0; i < 100 && text(page, R.id.set_as).startsWith("Removing"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Live Wallpaper", text(page, R.id.set_as));
    }

    @Test
    public void wallpaperSourceTimeFrameSortIntervalAndContentRows() {
        ActivitySettings activity = launch(3);
        Fragment page = activity.wallpaperFragment;
        // rb_gre stores 4 in k101 and unchecks rb_history, so these buttons act as one group.
        click(view(page, R.id.rb_gre));
        assertEquals(4, Prefs.getInt(activity, "k101", 1));
        assertTrue(checked(page, R.id.rb_gre));
        assertFalse(checked(page, R.id.rb_history));
        click(view(page, R.id.tv_time_frame));
        // Option 3 of the time-frame dialog is "Last 7 days".
        choose(3);
        assertEquals("Time Frame - Last 7 days", text(page, R.id.tv_time_frame));
        click(view(page, R.id.tv_sort_frame));
        choose(1);
        assertEquals(1, Prefs.getInt(activity, "b14", 0));
        assertEquals("Sort Order - Word Desc", text(page, R.id.tv_sort_frame));
        click(view(page, R.id.et_time));
        choose(4);
        click(view(page, R.id.btn_unit));
        // Interval option 4 shows "On Every 5" and unit option 1 shows "minute"; timetotal is 5 ×
        // 60 = 300 seconds.
        choose(1);
        assertEquals("On Every 5", text(page, R.id.et_time));
        assertEquals("minute", text(page, R.id.btn_unit));
        assertEquals(300, Prefs.getInt(activity, "timetotal", 10));

        click(view(page, R.id.cb_synonym));
        assertTrue(Prefs.getBoolean(activity, "K2", false));
        assertEquals(View.VISIBLE, view(page, R.id.syn_layout).getVisibility());
        click(view(page, R.id.max_synonym));
        // Option 2 of the synonym-count dialog shows and stores 2.
        choose(2);
        assertEquals("2", text(page, R.id.max_synonym));
        assertEquals(2, Prefs.getInt(activity, "k34", 8));
        click(view(page, R.id.cb_swipe));
        assertFalse(Prefs.getBoolean(activity, "swiping", true));
        assertFalse(checked(page, R.id.cb_swipe));
    }

    @Test
    public void wallpaperBackgroundIsAColourOrTheDevicesWallpaperImage() throws Exception {
        ActivitySettings activity = launch(3);
        // A 90 × 160 all-red bitmap becomes the device wallpaper, and storage read permission is
        // granted so the dialog can load it.
        Bitmap image = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        WallpaperManager.getInstance(activity).setBitmap(image);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(view(activity.wallpaperFragment, R.id.wlp_background));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        View extra = dialog.findViewById(R.id.extra_layout);
        assertEquals(View.VISIBLE, extra.getVisibility());
        click(dialog.findViewById(R.id.cb));
        assertTrue(Prefs.getBoolean(activity, "k31", false));
        ImageView preview = dialog.findViewById(R.id.icon);
        assertEquals(View.VISIBLE, preview.getVisibility());
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The centre pixel of the preview is red, so the preview shows the device wallpaper;
        // reading pixels relies on the native graphics mode set on the class.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}

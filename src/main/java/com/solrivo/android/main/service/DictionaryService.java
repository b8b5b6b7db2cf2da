/*
 * A started, never-bound service that keeps each background feature in line with its preference
 * and stops itself when nothing needs it. Every start goes through onStartCommand, which may
 * handle shared text or drop the floating icon, and then calls applySettings; that method sets the
 * notifications, alarms, clipboard listener and floating icon, and ends with stopIfIdle. Copied
 * text, shared text and taps on the icon all reach handleText, which looks up each word and shows
 * the result in an overlay window, the app or a notification. The fields instantWindow,
 * floatingIcon, removalTarget and scanning record what is attached right now, and stopIfIdle reads
 * them. The static helpers set the alarms, and AlarmReceiver runs them without the service.
 */
package com.solrivo.android.main.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bddroid.android.chinese.R;
import com.solrivo.android.main.activity.ActivityBackupRestore;
import com.solrivo.android.main.data.Settings2;
import com.solrivo.android.main.utility.AppConstants;
import com.solrivo.android.main.utility.AppUtils;
import com.solrivo.android.main.utility.Prefs;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The background features of the settings page "Background features": the keep-running
 * notification (b13), the launcher notification (k38), the word-of-the-day alarms (k46), the
 * scanning of copied text (k67), the floating icon (k108), shared text (b42) and the auto backup
 * (b5, b46, b48, b49). AppUtils.restartService starts it again after each change of those settings.
 */
public class DictionaryService extends Service {

    /**
     * AlarmReceiver tells the two alarm kinds apart by these actions. The refresh action makes the
     * floating icon be rebuilt with the current settings.
     */
    public static final String ACTION_WORD_OF_DAY = "com.solrivo.android.main.action.WORD_OF_DAY";
    public static final String ACTION_AUTO_BACKUP = "com.solrivo.android.main.action.AUTO_BACKUP";
    public static final String ACTION_REFRESH_FLOATING = "com.solrivo.android.main.action.REFRESH_FLOATING";
    /** The main screen's action that shows the word of the day. */
    public static final String ACTION_SHOW_WORD_OF_DAY = "wordoftheday";
    /**
     * The main screen is addressed by class name, both for plain opening and for the word of the
     * day.
     */
    static final String MAIN_ACTIVITY = "com.solrivo.android.main.activity.DictionaryActivity";

    static final String CHANNEL_BACKGROUND = "background";
    static final String CHANNEL_WORDS = "words";
    /**
     * Each kind of notification has its own id, so a new one replaces only the earlier one of the
     * same kind. NOTIFICATION_RUNNING is the foreground notification.
     */
    static final int NOTIFICATION_RUNNING = 1;
    static final int NOTIFICATION_LAUNCHER = 2;
    static final int NOTIFICATION_WORD_OF_DAY = 3;
    static final int NOTIFICATION_COPIED_TEXT = 4;
    static final int NOTIFICATION_BACKUP = 5;
    /** Request codes of the alarms: word-of-the-day time i uses WORD_OF_DAY_CODE + i. */
    static final int AUTO_BACKUP_CODE = 900;
    static final int WORD_OF_DAY_CODE = 1000;
    /** The stored word-of-the-day times ("HH:mm", "!HH:mm" when switched off) and their alarm count. */
    public static final String KEY_WORD_OF_DAY_TIMES = "wod_times";
    /**
     * Holds how many request codes the last scheduling used, so scheduleWordOfDay can cancel them
     * all even after the list of times has shrunk.
     */
    static final String KEY_WORD_OF_DAY_ALARMS = "wod_alarms";

    /**
     * Indexed by b49: 0 gives one day, 1 gives seven days and 2 gives thirty days.
     */
    private static final long[] BACKUP_INTERVALS = {AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY,
            30 * AlarmManager.INTERVAL_DAY};

    private WindowManager windowManager;
    private ClipboardManager clipboard;
    private Settings2 db;
    /**
     * These three are non-null only while their view is attached to the window manager. Each
     * remove method sets its field back to null.
     */
    View instantWindow;
    View floatingIcon;
    View removalTarget;
    /**
     * True exactly while clipListener is registered, so that adding and removing the listener stay
     * paired.
     */
    private boolean scanning;

    private final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // Every clipboard change is handled with the action chosen in a19, where 0
                    // means the overlay window.
                    handleText(AppUtils.getClipboardText(DictionaryService.this), Prefs.getInt(DictionaryService.this, "a19", 0));
                }
            };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        db = new Settings2(this);
        createChannels(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system restarts a sticky service the intent is null, which falls through to a
        // plain applySettings.
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            handleText(intent.getStringExtra(Intent.EXTRA_TEXT), Prefs.getInt(this, "b42", 0));
            // Runs after handleText so that a window opened by it counts in stopIfIdle.
            applySettings();
        } else if (ACTION_REFRESH_FLOATING.equals(action)) {
            // showFloatingIcon does nothing while an icon exists, and the touch listener keeps the
            // k111 and k109 values it was built with. Removing the icon first makes applySettings
            // build a new one that reads them again.
            removeFloatingIcon();
            applySettings();
        } else {
            applySettings();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the features back.
        return START_STICKY;
    }

    /** Brings every background feature in line with its setting. */
    void applySettings() {
        NotificationManager notifications = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        boolean keepRunning = Prefs.getBoolean(this, "b13", true);
        if (keepRunning) {
            // Puts the service in the foreground with a notification that cannot be swiped away.
            startForeground(NOTIFICATION_RUNNING, buildNotification(this, CHANNEL_BACKGROUND, "Background Features",
                    "English Bangla Dictionary is running", openAppPendingIntent(this, null), true));
        } else {
            // The argument true also removes the running notification.
            stopForeground(true);
        }
        if (Prefs.getBoolean(this, "k38", false)) {
            notifications.notify(NOTIFICATION_LAUNCHER, buildNotification(this, CHANNEL_BACKGROUND,
                    getString(R.string.app_name), "Tap to open the dictionary", openAppPendingIntent(this, null), true));
        } else {
            notifications.cancel(NOTIFICATION_LAUNCHER);
        }
        scheduleWordOfDay(this);
        scheduleAutoBackup(this);

        // Clipboard scanning is used only up to API level 28; on newer levels an existing listener
        // is removed.
        boolean scan = Prefs.getBoolean(this, "k67", false) && AppUtils.getSdkVersion() <= 28;
        // The listener is added or removed only on a change of state, so it is never registered
        // twice.
        if (scan && !scanning) clipboard.addPrimaryClipChangedListener(clipListener);
        if (!scan && scanning) clipboard.removePrimaryClipChangedListener(clipListener);
        scanning = scan;

        // Without overlay permission the icon is removed even when k108 is on.
        if (Prefs.getBoolean(this, "k108", false) && canDrawOverlays()) showFloatingIcon();
        else removeFloatingIcon();

        // Runs last, after scanning and floatingIcon have been updated.
        stopIfIdle();
    }

    /** Ends the service when no feature needs it (no notification to keep, nothing on screen). */
    void stopIfIdle() {
        // The service stops only when the keep-running setting is off, no listener is registered
        // and no icon or window is shown.
        if (!Prefs.getBoolean(this, "b13", true) && !scanning && floatingIcon == null && instantWindow == null) stopSelf();
    }

    void closeInstantWindow() {
        removeInstantWindow();
        stopIfIdle();
    }

    @Override
    public void onDestroy() {
        // Releases everything this instance attached or opened before the system discards it.
        if (scanning) clipboard.removePrimaryClipChangedListener(clipListener);
        scanning = false;
        removeInstantWindow();
        removeFloatingIcon();
        db.close();
        super.onDestroy();
    }

    boolean canDrawOverlays() {
        // Before API level 23 overlay permission is granted at install, and
        // Settings.canDrawOverlays exists only from level 23.
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
    }

    // ---- copied and shared text ----

    /**
     * Shows the meaning of the text by the chosen action: 0 = a window over the screen, 1 = the
     * app, 2 = a notification. With "single word only" (k70) longer text is left alone.
     */
    void handleText(String text, int action) {
        if (text == null || text.trim().isEmpty()) return;
        text = text.trim();
        // Example: "  hello world " is trimmed and split into two words, so it is not a single
        // word, and with k70 on it is ignored.
        String[] words = text.split("\\s+");
        boolean singleWord = words.length == 1;
        if (!singleWord && Prefs.getBoolean(this, "k70", false)) return;

        StringBuilder meanings = new StringBuilder();
        for (String word : words) {
            // Strips non-letter characters from both ends only: "(hello)," becomes "hello",
            // "don't" keeps its apostrophe, and "123" becomes empty and is skipped.
            String clean = word.replaceAll("^[^\\p{L}]+|[^\\p{L}]+$", "");
            if (clean.isEmpty()) continue;
            String meaning = AppUtils.lookupMeaning(clean, db);
            if (meaning == null) continue;
            // With several words each found meaning gets a "word: " prefix, with a blank line
            // between entries. A single word gives its bare meaning.
            if (!singleWord) meanings.append(meanings.length() > 0 ? "\n\n" : "").append(clean).append(": ");
            meanings.append(meaning);
            // Single words are saved to history under k79 and words from longer text under k86.
            if (singleWord ? Prefs.getBoolean(this, "k79", true) : Prefs.getBoolean(this, "k86", false))
                saveHistory(clean, meaning);
        }
        String shown = meanings.length() == 0 ? "No meaning found" : meanings.toString();

        // Action 1 opens the app with the whole text, and the meanings built above are not shown.
        // Action 2, or any other action without overlay permission, posts a notification;
        // otherwise the overlay window is shown.
        if (action == 1) {
            startActivity(openAppIntent(this, text));
        } else if (action == 2 || !canDrawOverlays()) {
            NotificationManager notifications = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notifications.notify(NOTIFICATION_COPIED_TEXT, buildNotification(this, CHANNEL_WORDS, text, shown,
                    openAppPendingIntent(this, text), false));
        } else {
            showInstantWindow(text, shown);
        }
    }

    private void saveHistory(String word, String meaning) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("b_meaning", meaning);
        values.put("ins_time", System.currentTimeMillis());
        // Each lookup adds a row holding the word, its meaning and the time in milliseconds.
        db.getWritableDatabase().insert("wn_history_new", null, values);
    }

    /** The meaning window at the top, centre or bottom (k71); closed by a touch outside (k68). */
    void showInstantWindow(final String text, String meaning) {
        // Only one meaning window exists at a time; a new text replaces the old window.
        removeInstantWindow();
        final View window = LayoutInflater.from(this).inflate(R.layout.instant_window, null);
        ((TextView) window.findViewById(R.id.window_word)).setText(text);
        ((TextView) window.findViewById(R.id.window_meaning)).setText(meaning);
        ImageView indicator = window.findViewById(R.id.window_indicator);
        if (Prefs.getBoolean(this, "k94", AppConstants.disableIndicatorDefault)) indicator.setVisibility(View.GONE);
        else AppUtils.applyIndicatorLevel(this, indicator, Prefs.getInt(this, "a1", 50));
        window.findViewById(R.id.window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInstantWindow();
            }
        });
        window.findViewById(R.id.window_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeInstantWindow();
                startActivity(openAppIntent(DictionaryService.this, text));
            }
        });
        // Read once, when the window is built, so a change takes effect with the next window.
        final boolean closeOutside = Prefs.getBoolean(this, "k68", true);
        window.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE reaches the listener only because FLAG_WATCH_OUTSIDE_TOUCH is set
                // below.
                if (closeOutside && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    closeInstantWindow();
                    return true;
                }
                return false;
            }
        });
        WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.MATCH_PARENT);
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        int position = Prefs.getInt(this, "k71", 0);
        // k71 is 0 for top and 1 for centre, and any other value gives bottom.
        params.gravity = position == 0 ? Gravity.TOP : position == 1 ? Gravity.CENTER : Gravity.BOTTOM;
        windowManager.addView(window, params);
        // Set only after addView returns, so a failed add leaves the field null and does not keep
        // the service alive.
        instantWindow = window;
    }

    void removeInstantWindow() {
        if (instantWindow == null) return;
        // A view that is already detached makes removeView throw. The error is logged and the
        // field is cleared anyway, so stopIfIdle sees the view as gone.
        try {
            windowManager.removeView(instantWindow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instantWindow = null;
    }

    private static WindowManager.LayoutParams overlayParams(int width) {
        // Overlays use TYPE_APPLICATION_OVERLAY from API level 26 and TYPE_PHONE before it.
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        @SuppressWarnings("deprecation")
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        return new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    }

    // ---- the floating icon ----

    /**
     * The icon over other apps: a tap shows the meaning window (k110 = 0) or the app (1) with the
     * copied text when "open with copied text" (b33) is on; it moves when dragged (k111) and is
     * switched off when dropped on the removal icon (k109).
     */
    void showFloatingIcon() {
        if (floatingIcon != null) return;
        final ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.floating_icon);
        icon.setContentDescription(getString(R.string.app_name));
        final WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        // The icon starts at the left edge, a third of the way down the screen.
        params.y = getResources().getDisplayMetrics().heightPixels / 3;
        // These settings are fixed into the listener when the icon is built;
        // ACTION_REFRESH_FLOATING is what rebuilds it.
        final boolean move = Prefs.getBoolean(this, "k111", true);
        final boolean removal = Prefs.getBoolean(this, "k109", false);
        final int slop = AppUtils.dpToPx(this, 8);
        icon.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view itself moves under the
                        // finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragged = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        // Movement smaller than 8 dp on both axes still counts as a tap.
                        if (!dragged && Math.abs(dx) < slop && Math.abs(dy) < slop) return true;
                        // With dragging off, movement is swallowed and dragged stays false, so
                        // lifting the finger still counts as a tap.
                        if (!move) return true;
                        if (!dragged && removal) showRemovalTarget();
                        dragged = true;
                        // The new position is the start position plus the total offset since the
                        // finger went down; starting at y 640 and moving 100 px down gives 740.
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(icon, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (!dragged) {
                            onFloatingIconTap();
                        } else if (removalTarget != null) {
                            // The icon is removed when the finger lifts inside a band at the
                            // bottom. Example: a 2000 px screen, a 150 px target and 48 dp = 144
                            // px give a threshold of 1706, so lifting at 1800 removes it.
                            boolean remove = event.getRawY() > getResources().getDisplayMetrics().heightPixels
                                    - removalTarget.getHeight() - AppUtils.dpToPx(DictionaryService.this, 48);
                            removeRemovalTarget();
                            if (remove) {
                                // Turning k108 off stops applySettings from adding the icon again
                                // and lets the service stop if it is idle.
                                Prefs.putBoolean(DictionaryService.this, "k108", false);
                                removeFloatingIcon();
                                applySettings();
                            }
                        }
                        return true;
                }
                // Other events, such as a cancelled gesture, are not consumed.
                return false;
            }
        });
        windowManager.addView(icon, params);
        floatingIcon = icon;
    }

    void onFloatingIconTap() {
        String text = Prefs.getBoolean(this, "b33", true) ? AppUtils.getClipboardText(this) : null;
        // The app opens when k110 is 1 or there is no copied text. Otherwise handleText tries the
        // window, which falls back to a notification without overlay permission.
        if (Prefs.getInt(this, "k110", 0) == 1 || text == null || text.trim().isEmpty()) {
            startActivity(openAppIntent(this, text));
        } else {
            handleText(text, 0);
        }
    }

    private void showRemovalTarget() {
        TextView target = new TextView(this);
        target.setText(R.string.floating_remove);
        target.setBackgroundResource(R.drawable.removal_target);
        int padding = AppUtils.dpToPx(this, 16);
        target.setPadding(padding, padding, padding, padding);
        WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The removal target sits 24 dp above the bottom edge; the band check above is based on
        // its height.
        params.y = AppUtils.dpToPx(this, 24);
        windowManager.addView(target, params);
        removalTarget = target;
    }

    private void removeRemovalTarget() {
        if (removalTarget == null) return;
        try {
            windowManager.removeView(removalTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
        removalTarget = null;
    }

    void removeFloatingIcon() {
        // The removal target exists only during a drag of the icon, so it goes with the icon.
        removeRemovalTarget();
        if (floatingIcon == null) return;
        try {
            windowManager.removeView(floatingIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        floatingIcon = null;
    }

    // ---- notifications ----

    static void createChannels(Context context) {
        // Channels exist only from API level 26. Creating a channel again with the same id is
        // allowed, which is why the static callers below can call this each time.
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager notifications = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL_BACKGROUND, "Background Features",
                NotificationManager.IMPORTANCE_LOW));
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL_WORDS, "Word of the day and meanings",
                NotificationManager.IMPORTANCE_DEFAULT));
    }

    @SuppressWarnings("deprecation")
    static Notification buildNotification(Context context, String channel, String title, String text,
                                          PendingIntent tap, boolean ongoing) {
        // The channel id is passed only from API level 26, where the channel-aware builder exists.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channel)
                : new Notification.Builder(context);
        return builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setContentIntent(tap)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .build();
    }

    /** The main screen, with the text to look up (as a shared text) if any. */
    static Intent openAppIntent(Context context, String text) {
        Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (text != null && !text.trim().isEmpty()) {
            // The text travels as a share intent, so the main screen handles it like text shared
            // from another app.
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    static PendingIntent openAppPendingIntent(Context context, String text) {
        // Request code 0 is used without text and 1 with text. FLAG_UPDATE_CURRENT puts the latest
        // text into the existing code-1 intent.
        return PendingIntent.getActivity(context, text == null ? 0 : 1, openAppIntent(context, text),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // ---- word of the day ----

    /** The stored word-of-the-day times, "HH:mm", or "!HH:mm" for a time switched off. */
    public static List<String> getWordOfDayTimes(Context context) {
        List<String> times = new ArrayList<>();
        String stored = Prefs.getString(context, KEY_WORD_OF_DAY_TIMES, "");
        // An empty preference splits into one empty string, which is skipped, so the result is an
        // empty list.
        for (String time : stored.split(",")) if (!time.isEmpty()) times.add(time);
        return times;
    }

    /** Keeps the times and sets the alarms for them. */
    public static void saveWordOfDayTimes(Context context, List<String> times) {
        StringBuilder stored = new StringBuilder();
        for (String time : times) stored.append(stored.length() > 0 ? "," : "").append(time);
        Prefs.putString(context, KEY_WORD_OF_DAY_TIMES, stored.toString());
        // Saving reschedules at once, so the alarms always follow the stored list.
        scheduleWordOfDay(context);
    }

    private static PendingIntent alarm(Context context, String action, int code, int flags) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        // With FLAG_NO_CREATE this returns null when no matching alarm intent exists, and the
        // cancel steps rely on that.
        return PendingIntent.getBroadcast(context, code, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** One daily alarm for each time switched on, when the word of the day (k46) is on. */
    static void scheduleWordOfDay(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Cancels codes 1000 up to 1000 + scheduled - 1 from the last run. Example: three earlier
        // times and one now cancel 1000 to 1002, and then set 1000 again.
        int scheduled = Prefs.getInt(context, KEY_WORD_OF_DAY_ALARMS, 0);
        for (int i = 0; i < scheduled; i++) {
            PendingIntent old = alarm(context, ACTION_WORD_OF_DAY, WORD_OF_DAY_CODE + i, PendingIntent.FLAG_NO_CREATE);
            if (old != null) {
                alarms.cancel(old);
                old.cancel();
            }
        }
        List<String> times = getWordOfDayTimes(context);
        boolean on = Prefs.getBoolean(context, "k46", AppConstants.wordOfDayDefault);
        for (int i = 0; on && i < times.size(); i++) {
            String time = times.get(i);
            // A switched-off time keeps its index, so codes stay tied to positions in the list.
            if (time.startsWith("!")) continue;
            String[] parts = time.split(":");
            Calendar next = Calendar.getInstance();
            // "07:30" splits into hour 7 and minute 30 for today.
            next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            next.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            // A time already past today moves to tomorrow; at 09:00 a time of 07:30 fires tomorrow
            // at 07:30.
            if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_MONTH, 1);
            // RTC_WAKEUP wakes the device, and the alarm repeats every day from its first time.
            alarms.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    alarm(context, ACTION_WORD_OF_DAY, WORD_OF_DAY_CODE + i, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        // Stores the full list size, switched-off times included, because the codes follow the
        // index. When the feature is off it stores 0, as nothing was set.
        Prefs.putInt(context, KEY_WORD_OF_DAY_ALARMS, on ? times.size() : 0);
    }

    /** A new word of the day (from the source b36) in a notification that opens the main screen. */
    static void showWordOfDay(Context context) {
        Settings2 db = new Settings2(context);
        AppUtils.prepareWordOfDay(db, context);
        db.close();
        // The notification shows the word in k44 and the text in k45, as they stand after
        // prepareWordOfDay; with no word nothing is posted.
        String word = Prefs.getString(context, "k44", null);
        if (word == null) return;
        Intent open = new Intent(ACTION_SHOW_WORD_OF_DAY).setClassName(context, MAIN_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 2 keeps this intent apart from the codes 0 and 1 of openAppPendingIntent,
        // so neither replaces the other.
        PendingIntent tap = PendingIntent.getActivity(context, 2, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Needed here because the receiver may run without the service ever having created the
        // channels.
        createChannels(context);
        NotificationManager notifications = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notifications.notify(NOTIFICATION_WORD_OF_DAY, buildNotification(context, CHANNEL_WORDS,
                "Word of the day: " + word, Prefs.getString(context, "k45", ""), tap, false));
    }

    // ---- auto backup ----

    /** A daily, weekly or monthly (b49) alarm while any auto backup (b5, b46, b48) is on. */
    static void scheduleAutoBackup(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // The old alarm is cancelled first, so a changed schedule starts afresh and switching
        // every backup off leaves no alarm.
        PendingIntent old = alarm(context, ACTION_AUTO_BACKUP, AUTO_BACKUP_CODE, PendingIntent.FLAG_NO_CREATE);
        if (old != null) {
            alarms.cancel(old);
            old.cancel();
        }
        if (!Prefs.getBoolean(context, "b5", false) && !Prefs.getBoolean(context, "b46", false)
                && !Prefs.getBoolean(context, "b48", false)) return;
        int schedule = Prefs.getInt(context, "b49", 0);
        // Out-of-range values are clamped: 5 gives monthly and -1 gives daily.
        long interval = BACKUP_INTERVALS[Math.max(0, Math.min(2, schedule))];
        // The first run is one full interval from now. With RTC and inexact timing the system may
        // batch the alarm and does not wake the device for it.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval,
                alarm(context, ACTION_AUTO_BACKUP, AUTO_BACKUP_CODE, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Backs up to the backup folder (b5); Dropbox (b46) and Google Drive (b48) refuse. */
    static void runAutoBackup(Context context) {
        List<String> results = new ArrayList<>();
        if (Prefs.getBoolean(context, "b5", false)) {
            // Each destination is handled on its own, and a failed local backup shows its error
            // message in the notification.
            try {
                results.add("Saved " + ActivityBackupRestore.writeBackup(context).getName());
            } catch (Exception e) {
                results.add("Backup failed: " + e.getMessage());
            }
        }
        if (Prefs.getBoolean(context, "b46", false)) results.add(ActivityBackupRestore.cloudRefusal("Dropbox"));
        if (Prefs.getBoolean(context, "b48", false)) results.add(ActivityBackupRestore.cloudRefusal("Google Drive"));
        // With no destination on, no notification is posted.
        if (results.isEmpty()) return;
        StringBuilder text = new StringBuilder();
        for (String result : results) text.append(text.length() > 0 ? "\n" : "").append(result);
        createChannels(context);
        NotificationManager notifications = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notifications.notify(NOTIFICATION_BACKUP, buildNotification(context, CHANNEL_BACKGROUND, "Auto backup",
                text.toString(), openAppPendingIntent(context, null), false));
    }

    /** Runs the alarms: the word of the day and the auto backup. */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ACTION_WORD_OF_DAY.equals(intent.getAction())) {
                showWordOfDay(context);
            } else if (ACTION_AUTO_BACKUP.equals(intent.getAction())) {
                // goAsync keeps the broadcast alive while the backup runs on its own thread, and
                // finish in the finally block ends it even when the backup throws.
                final PendingResult result = goAsync();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runAutoBackup(context);
                        } finally {
                            result.finish();
                        }
                    }
                }).start();
            }
        }
    }
}

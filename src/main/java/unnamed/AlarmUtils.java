/*
 * Static helpers for an alarm app. They schedule and cancel exact alarm broadcasts through
 * AlarmManager, compute the next firing time from an hour, a minute and a comma-separated weekday
 * list, and push the nearest enabled alarm time to a foreground service. Other helpers read theme,
 * accent and rating settings from PreferenceHelper, format times for 12- or 24-hour display, and
 * launch mail, store and browser intents, showing a toast when a launch fails. scheduleAlarm and
 * cancelAlarm must build the same action and request code so that a cancel finds the scheduled
 * broadcast. The only shared state is the last click timestamp used for debouncing.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.ForegroundService;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.R;

public class AlarmUtils {
    /**
     * Elapsed-realtime timestamp of the last accepted click. It starts at 0 and is read and
     * written only by isRapidClick, with no synchronization.
     */
    private static long lastClickTime;

    @TargetApi(19)
    public static void scheduleAlarm(Context context, Alarm alarm) {
        Intent intent = new Intent("alarm.loudalarm.alarmapp.morningalarm.alarmclock.ontime");
        // The whole alarm is serialized to JSON with Gson, so the receiver can rebuild it from the
        // intent alone.
        intent.putExtra("alarm_clock", new Gson().toJson(alarm));
        // The request code is the alarm id, so each alarm owns one pending broadcast and
        // cancelAlarm finds it with the same id. Extras are not part of that match, so
        // FLAG_UPDATE_CURRENT puts the alarm's current JSON under "alarm_clock".
        PendingIntent broadcast = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.getId(), intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // isNext is false, so this is the nearest upcoming occurrence, not the one after it.
        long triggerTime = computeNextTriggerTimeWithSkip(alarm.getHour(), alarm.getMinute(), alarm.getWeeks(), false);
        // Logs the seconds until firing; integer division truncates, so 90500 ms logs 90.
        Logger2.log("next alarm differ: " + ((triggerTime - System.currentTimeMillis()) / 1000));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP is a wall-clock time that wakes the device. The idle variant
            // still fires while the device is dozing.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 a plain set may be deferred and batched with other alarms, so setExact
            // keeps the exact time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, broadcast);
        }
    }

    /**
     * Tints a view's StateListDrawable background. The checked state gets the accent color, and
     * the enabled state gets black in dark theme or white otherwise. Any exception, such as a
     * background that is not a StateListDrawable, is swallowed and the view is left as it was.
     */
    public static void applyCheckedTint(View view) {
        try {
            // ColorStateList picks the first state set that matches, so a checked and enabled view
            // gets the accent color rather than the second color.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled}}, new int[]{getAccentColor(), isDarkThemeEnabled() ? Color.BLACK : Color.WHITE});
            StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
            stateListDrawable.setTintList(colorStateList);
        } catch (Exception unused) {
        }
    }

    /**
     * Opens a mail client with a subject built from the app name and the bracketed version, model
     * and OS release. If no activity can take the intent, the error is logged and a toast is shown
     * instead.
     */
    public static void sendFeedbackEmail(Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse("mailto:feedback@mail.example"));
            intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_name) + " feedback" + getBracketedDeviceInfo());
            intent.putExtra("android.intent.extra.TEXT", "");
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(e.toString());
            ToastHelper.showToast(activity.getString(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.string.send_email_to));
        }
    }

    /**
     * Returns the name up to its last dot, so "tone.mp3" gives "tone" and "a.b.c" gives "a.b".
     * Null, empty or dotless names come back unchanged, and a leading dot as in ".mp3" gives an
     * empty string.
     */
    public static String stripExtension(String fileName) {
        int dotIndex;
        return (fileName == null || fileName.length() <= 0 || (dotIndex = fileName.lastIndexOf('.')) <= -1 || dotIndex >= fileName.length()) ? fileName : fileName.substring(0, dotIndex);
    }

    /**
     * Finds the earliest trigger time among enabled alarms. It then starts the foreground service
     * with that time, or asks the service to stop when no alarm is enabled.
     */
    public static void updateAlarmNotification(Context context, List<Alarm> alarms) {
        // Nothing is sent when the user has turned the notification off; the default is on.
        if (!PreferenceHelper.getBoolean("show_notification", true)) {
            return;
        }
        // The foreground notification is not used on these manufacturers
        if ("Alco".equals(Build.MANUFACTURER) || "motorola".equals(Build.MANUFACTURER) || "LGE".equals(Build.MANUFACTURER)) {
            return;
        }
        if (context == null) {
            // Falls back to the application context, so callers may pass null.
            context = App.getAppContext();
        }
        if (context == null || alarms == null) {
            return;
        }
        try {
            long nearestTime = 0;
            for (Alarm alarm : alarms) {
                // Items of type 2 are never counted as alarms.
                if (2 != alarm.getItemType()) {
                    // A skipped alarm uses the occurrence after its next one, since the next
                    // firing will not ring.
                    long triggerTime = alarm.isSkip() ? computeNextTriggerTime(alarm.getHour(), alarm.getMinute(), alarm.getWeeks()) : computeNextTriggerTimeWithSkip(alarm.getHour(), alarm.getMinute(), alarm.getWeeks(), false);
                    if (alarm.isOnOff()) {
                        // 0 means no candidate yet, so the first enabled alarm seeds the minimum;
                        // times 900 and then 600 leave 600.
                        if (nearestTime != 0) {
                            if (triggerTime < nearestTime) {
                                nearestTime = triggerTime;
                            }
                        } else {
                            nearestTime = triggerTime;
                        }
                    }
                }
            }
            if (nearestTime != 0) {
                try {
                    Intent intent = new Intent(context, ForegroundService.class);
                    intent.putExtra("extra_update", true);
                    intent.putExtra("extra_latest_alarm_time", nearestTime);
                    // From Android O a background start must use startForegroundService, and the
                    // service is then expected to call startForeground.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    // Returning here means the stop request below is sent only when no alarm is
                    // enabled.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                Intent stopIntent = new Intent(context, ForegroundService.class);
                stopIntent.putExtra("extra_stop", true);
                // The stop is delivered as an ordinary start command that carries extra_stop.
                context.startService(stopIntent);
            } catch (Exception e2) {
                Logger2.logError(e2.toString());
            }
        } catch (Exception e3) {
            Logger2.logError(e3.toString());
        }
    }

    private static void openMarketUrl(Activity activity) {
        try {
            // Fallback for rateApp, using any app that handles market links. NEW_TASK opens it in
            // its own task, and the rated flag is set only if startActivity does not throw.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            PreferenceHelper.putBoolean(PrefKeys.RATED, true);
        } catch (Exception unused) {
            ToastHelper.showToast(activity.getString(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.string.launch_market_fail));
        }
    }

    /**
     * Opens the url in any matching viewer. If the launch throws, for example because no activity
     * can show it, the error is logged and an unknown-error toast is shown.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        try {
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(e.toString());
            ToastHelper.showToast(activity.getString(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.string.unknown_error));
        }
    }

    public static boolean isSystemDarkMode() {
        // Masks uiMode down to its night bits, so an undefined night mode counts as light.
        return (App.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isUpgradeUser() {
        return PreferenceHelper.getBoolean("upgrade_user", false);
    }

    /**
     * theme_mode 1 forces light and 2 forces dark; any other value, including the default 0,
     * follows the system setting.
     */
    public static boolean isDarkThemeEnabled() {
        int themeMode = PreferenceHelper.getInt("theme_mode", 0);
        if (themeMode != 1) {
            return themeMode != 2 ? isSystemDarkMode() : true;
        }
        return false;
    }

    // Clicks within 500 ms of the previous one count as repeated
    public static boolean isRapidClick() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // With clicks at 1000 and 1400 ms, the second returns true and lastClickTime stays 1000. A
        // third click at 1600 is then accepted because 600 > 500.
        if (elapsedRealtime - lastClickTime <= 500) {
            return true;
        }
        lastClickTime = elapsedRealtime;
        return false;
    }

    /**
     * Does nothing for an activity that ActivityUtils reports as destroyed. Otherwise it opens the
     * store's URL handler activity directly. If the store is not installed,
     * getLaunchIntentForPackage returns null and the resulting exception sends it to
     * openMarketUrl, as does any other launch failure.
     */
    public static void rateApp(Activity activity) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        try {
            Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            launchIntentForPackage.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            launchIntentForPackage.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(launchIntentForPackage);
            PreferenceHelper.putBoolean(PrefKeys.RATED, true);
        } catch (Exception unused) {
            openMarketUrl(activity);
        }
    }

    public static String getAppVersionName() {
        String versionName;
        // An empty string is returned when the package info cannot be found.
        PackageManager packageManager = App.getAppContext().getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(e.toString());
            versionName = "";
        }
        return versionName;
    }

    /**
     * Black for a null context or a dark theme, otherwise the app's white color resource.
     */
    public static int getBackgroundColor(Context context) {
        if (context == null) {
            return Color.BLACK;
        }
        if (isDarkThemeEnabled()) {
            return Color.BLACK;
        }
        return context.getResources().getColor(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.color.white);
    }

    public static String getDeviceModel() {
        String model = Build.MODEL;
        // Strips every whitespace character, so "Model X 2" becomes "ModelX2"; a null model gives
        // an empty string.
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    /**
     * Resolves the effective theme to 1 (light) or 2 (dark). Unlike isDarkThemeEnabled, it also
     * writes preferences.
     */
    public static int resolveThemeMode() {
        // Migrate the old night mode flag to the theme mode setting
        if (PreferenceHelper.getBoolean("night_mode", false)) {
            // Setting theme_mode to dark and then clearing the old flag makes this migration run
            // only once.
            PreferenceHelper.putInt("theme_mode", 2);
            PreferenceHelper.putBoolean("night_mode", false);
        }
        int themeMode = PreferenceHelper.getInt("theme_mode", 0);
        if (themeMode == 1) {
            return 1;
        }
        // theme_mode 0 gives 2 on a dark system and 1 on a light one.
        return themeMode != 2 ? isSystemDarkMode() ? 2 : 1 : 2;
    }

    public static int getMaxMusicVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // 15 is returned when the service is missing or throws.
                return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
        } catch (Exception e) {
            Logger2.logError(e.toString());
        }
        return 15;
    }

    private static String getDeviceInfo() {
        try {
            // Any exception yields an empty string, so the bracketed form becomes "()".
            return getAppVersionName() + " " + getDeviceModel() + " " + Build.VERSION.RELEASE;
        } catch (Exception e) {
            Logger2.logError(e.toString());
            return "";
        }
    }

    public static String getBracketedDeviceInfo() {
        return "(" + getDeviceInfo() + ")";
    }

    public static int getAccentColor() {
        // A saved accent_color wins; the colorAccent resource is only the default.
        return PreferenceHelper.getInt("accent_color", App.getContext().getResources().getColor(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.color.colorAccent));
    }

    /**
     * Returns an empty string in 24-hour mode. Otherwise hours 0 to 11 give AM and 12 to 23 give
     * PM, so 12 gives PM and 0 gives AM.
     */
    public static String getAmPmSuffix(int hour, int minute) {
        if (DateFormat.is24HourFormat(App.getAppContext())) {
            return "";
        }
        return (hour <= 12 && (hour == 0 || hour != 12)) ? "AM" : "PM";
    }

    /**
     * In 12-hour mode hours 13 to 23 become 1 to 11, 0 becomes 12, and the hour is not padded:
     * 0:05 gives "12:05" and 14:30 gives "2:30". 24-hour mode pads both parts, as in "07:05".
     */
    public static String formatTime(int hour, int minute) {
        if (DateFormat.is24HourFormat(App.getAppContext())) {
            return padTwoDigits(hour) + ":" + padTwoDigits(minute);
        }
        if (hour > 12) {
            hour -= 12;
        } else if (hour == 0) {
            hour += 12;
        }
        return hour + ":" + padTwoDigits(minute);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) ((App.getAppContext().getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static String formatClockTime(long timeMillis) {
        // A zero time is treated as unset and shown as "0".
        if (timeMillis == 0) {
            return "0";
        }
        return new SimpleDateFormat(DateFormat.is24HourFormat(App.getAppContext()) ? "HH:mm" : "h:mm", Locale.getDefault()).format(Long.valueOf(timeMillis));
    }

    /**
     * Uses the same action and the alarm id as request code, as scheduleAlarm does, so the system
     * matches this PendingIntent to the scheduled broadcast.
     */
    public static void cancelAlarm(Context context, int alarmId) {
        PendingIntent broadcast = PendingIntent.getBroadcast(context, alarmId, new Intent("alarm.loudalarm.alarmapp.morningalarm.alarmclock.ontime"), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(broadcast);
    }

    // Returns the second upcoming trigger time (the one after the next)
    public static long computeNextTriggerTime(int hour, int minute, String alarmWeeks) {
        // Each entry in alarmWeeks is parsed as a Calendar.DAY_OF_WEEK number (1 Sunday to 7
        // Saturday). The first loop finds the nearest occurrence, and the second finds the nearest
        // one that differs from it.
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // The time is exact to the minute.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeInMillis = calendar.getTimeInMillis();
        if (alarmWeeks == null) {
            // Without weekdays the time is today if it is still ahead, otherwise tomorrow; 07:00
            // asked at 08:00 gives 07:00 tomorrow.
            if (timeInMillis > currentTimeMillis) {
                return timeInMillis;
            }
            calendar.add(Calendar.DATE, 1);
            return calendar.getTimeInMillis();
        }
        String[] days = alarmWeeks.split(",");
        long nextTime = 0;
        for (String day : days) {
            // DAY_OF_WEEK moves within the calendar's current week, so a day already past, or
            // today at a time already passed, is pushed a week ahead.
            calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day));
            long dayTime = calendar.getTimeInMillis();
            if (dayTime <= currentTimeMillis) {
                dayTime += DateUtils.WEEK_IN_MILLIS;
            }
            if (nextTime == 0) {
                nextTime = dayTime;
            } else {
                nextTime = Math.min(dayTime, nextTime);
            }
        }
        long secondTime = 0;
        for (String day : days) {
            calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day));
            long dayTime = calendar.getTimeInMillis();
            if (dayTime <= currentTimeMillis) {
                dayTime += DateUtils.WEEK_IN_MILLIS;
            }
            // Days with the same time as the nearest one are skipped, so a repeated day is not
            // counted as a second occurrence.
            if (dayTime != nextTime) {
                if (secondTime == 0) {
                    secondTime = dayTime;
                } else {
                    secondTime = Math.min(dayTime, secondTime);
                }
            }
        }
        // With days "2,4" on a Tuesday, Monday is already past and moves to next week while
        // Wednesday is still this week. Wednesday is the nearest, so next Monday is returned. With
        // only one distinct day, the result is the nearest plus one week.
        return secondTime == 0 ? nextTime + DateUtils.WEEK_IN_MILLIS : secondTime;
    }

    /**
     * Returns the nearest occurrence, or with isNext the one after it, using the same weekday
     * rules as computeNextTriggerTime. A null alarmWeeks returns before isNext is checked and
     * gives today or tomorrow.
     */
    public static long computeNextTriggerTimeWithSkip(int hour, int minute, String alarmWeeks, boolean isNext) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeInMillis = calendar.getTimeInMillis();
        if (alarmWeeks == null) {
            if (timeInMillis > currentTimeMillis) {
                return timeInMillis;
            }
            calendar.add(Calendar.DATE, 1);
            return calendar.getTimeInMillis();
        }
        String[] days = alarmWeeks.split(",");
        long secondTime = 0;
        long nextTime = 0;
        for (String day : days) {
            calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day));
            long dayTime = calendar.getTimeInMillis();
            if (dayTime <= currentTimeMillis) {
                dayTime += DateUtils.WEEK_IN_MILLIS;
            }
            if (nextTime == 0) {
                nextTime = dayTime;
            } else {
                nextTime = Math.min(dayTime, nextTime);
            }
        }
        if (isNext) {
            // A single weekday has no other day, so the following occurrence is that same day a
            // week later.
            if (days.length == 1) {
                return nextTime + DateUtils.WEEK_IN_MILLIS;
            }
            for (String day : days) {
                calendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(day));
                long dayTime = calendar.getTimeInMillis();
                if (dayTime <= currentTimeMillis) {
                    // DAY_IN_MILLIS * 7 equals WEEK_IN_MILLIS, so both loops shift past days by
                    // the same amount.
                    dayTime += DateUtils.DAY_IN_MILLIS * 7;
                }
                if (nextTime != dayTime) {
                    if (secondTime == 0) {
                        secondTime = dayTime;
                    } else {
                        secondTime = Math.min(dayTime, secondTime);
                    }
                }
            }
            // If every listed day matches the nearest time, as with "2,2", secondTime stays 0 and
            // 0 is returned.
            nextTime = secondTime;
        }
        return nextTime;
    }

    /**
     * Left-pads values of one character with a zero, so 7 gives "07" and 12 stays "12". -5 already
     * has two characters and is returned unchanged.
     */
    public static String padTwoDigits(int value) {
        if (String.valueOf(value).length() == 1) {
            return "0" + value;
        }
        return String.valueOf(value);
    }
}

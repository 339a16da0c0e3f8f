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
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.R;

/**
 * Static helpers shared across the app for alarm scheduling, theme and color lookups, time
 * formatting and outbound intents. The only state is the last accepted click time.
 */
public class AlarmUtils {
    private static long lastClickTime;

    @TargetApi(19)
    public static void scheduleAlarm(Context context, Alarm alarm) {
        Intent intent = new Intent("alarm.loudalarm.alarmapp.morningalarm.alarmclock.ontime");
        intent.putExtra("alarm_clock", new Gson().toJson(alarm));
        // The request code is the alarm id, so each alarm owns one pending broadcast and
        // cancelAlarm finds it with the same id. Extras are not part of that match, so
        // FLAG_UPDATE_CURRENT (134217728) puts the alarm's current JSON under "alarm_clock".
        PendingIntent broadcast = PendingIntent.getBroadcast(context.getApplicationContext(), alarm.getId(), intent, Build.VERSION.SDK_INT >= 31 ? 67108864 | 134217728 : 134217728);
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService("alarm");
        // Passing false gives the next real occurrence, not the one after it.
        long computeNextTriggerTimeWithSkip = computeNextTriggerTimeWithSkip(alarm.getHour(), alarm.getMinute(), alarm.getWeeks(), false);
        Logger2.log("next alarm differ: " + ((computeNextTriggerTimeWithSkip - System.currentTimeMillis()) / 1000));
        if (Build.VERSION.SDK_INT >= 23) {
            // Type 0 is RTC_WAKEUP: a wall-clock time that wakes the device. The idle variant
            // still fires while the device is dozing.
            alarmManager.setExactAndAllowWhileIdle(0, computeNextTriggerTimeWithSkip, broadcast);
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(0, computeNextTriggerTimeWithSkip, broadcast);
        } else {
            alarmManager.set(0, computeNextTriggerTimeWithSkip, broadcast);
        }
    }

    public static void applyCheckedTint(View view) {
        try {
            // The first matching state wins. Checked (state_checked) takes the accent color.
            // Unchecked but enabled (state_enabled) takes black in dark theme and white otherwise.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{16842912}, new int[]{16842910}}, new int[]{getAccentColor(), isDarkThemeEnabled() ? -16777216 : -1});
            // A background that is null or not a StateListDrawable throws here and is ignored by
            // the catch.
            StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
            stateListDrawable.setTintList(colorStateList);
        } catch (Exception unused) {
        }
    }

    public static void sendFeedbackEmail(Activity activity) {
        try {
            // SENDTO with a mailto: URI limits the chooser to mail apps. If none is installed, the
            // catch shows a toast instead.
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

    public static String stripExtension(String str) {
        int lastIndexOf;
        // Cuts at the last '.', so "song.mp3" gives "song", "a.b.c" gives "a.b" and ".mp3" gives
        // "". Null, empty or dot-free input comes back unchanged.
        return (str == null || str.length() <= 0 || (lastIndexOf = str.lastIndexOf(46)) <= -1 || lastIndexOf >= str.length()) ? str : str.substring(0, lastIndexOf);
    }

    public static void updateAlarmNotification(Context context, List<Alarm> list) {
        if (!PreferenceHelper.getBoolean("show_notification", true)) {
            return;
        }
        // The foreground notification is not used on these manufacturers
        if ("Alco".equals(Build.MANUFACTURER) || "motorola".equals(Build.MANUFACTURER) || "LGE".equals(Build.MANUFACTURER)) {
            return;
        }
        if (context == null) {
            context = App.getAppContext();
        }
        if (context == null || list == null) {
            return;
        }
        try {
            long j = 0;
            for (Alarm alarm : list) {
                // Items of type 2 never count toward the nearest alarm.
                if (2 != alarm.getItemType()) {
                    // A skipped alarm passes over its next occurrence, so its earliest real ring
                    // is the following one.
                    long computeNextTriggerTime = alarm.isSkip() ? computeNextTriggerTime(alarm.getHour(), alarm.getMinute(), alarm.getWeeks()) : computeNextTriggerTimeWithSkip(alarm.getHour(), alarm.getMinute(), alarm.getWeeks(), false);
                    if (alarm.isOnOff()) {
                        // 0 means no enabled alarm has been seen yet; otherwise the earliest
                        // trigger time is kept.
                        if (j != 0) {
                            if (computeNextTriggerTime < j) {
                                j = computeNextTriggerTime;
                            }
                        } else {
                            j = computeNextTriggerTime;
                        }
                    }
                }
            }
            if (j != 0) {
                try {
                    Intent intent = new Intent(context, (Class<?>) ForegroundService.class);
                    intent.putExtra("extra_update", true);
                    intent.putExtra("extra_latest_alarm_time", j);
                    // From API 26 a service started from the background must be started as a
                    // foreground service.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Reached only when no enabled alarm exists, so the service is told to stop.
            try {
                Intent intent2 = new Intent(context, (Class<?>) ForegroundService.class);
                intent2.putExtra("extra_stop", true);
                context.startService(intent2);
            } catch (Exception e2) {
                Logger2.logError(e2.toString());
            }
        } catch (Exception e3) {
            Logger2.logError(e3.toString());
        }
    }

    private static void openMarketUrl(Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(268435456);
            activity.startActivity(intent);
            // Marked as rated only after the store activity actually started.
            PreferenceHelper.putBoolean(PrefKeys.RATED, true);
        } catch (Exception unused) {
            ToastHelper.showMessage(activity.getString(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.string.launch_market_fail));
        }
    }

    public static void openUrl(Activity activity, String str) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        try {
            intent.setData(Uri.parse(str));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(e.toString());
            ToastHelper.showToast(activity.getString(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.string.unknown_error));
        }
    }

    public static boolean isSystemDarkMode() {
        // Masks UI_MODE_NIGHT_MASK and compares it with UI_MODE_NIGHT_YES.
        return (App.getContext().getResources().getConfiguration().uiMode & 48) == 32;
    }

    public static boolean isUpgradeUser() {
        return PreferenceHelper.getBoolean("upgrade_user", false);
    }

    public static boolean isDarkThemeEnabled() {
        int i = PreferenceHelper.getInt("theme_mode", 0);
        // 1 forces light, 2 forces dark, and any other value follows the system.
        if (i != 1) {
            return i != 2 ? isSystemDarkMode() : true;
        }
        return false;
    }

    // Clicks within 500 ms of the previous one count as repeated
    public static boolean isRapidClick() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // lastClickTime moves only on accepted clicks. With taps every 400 ms, the taps at 0 and
        // 800 ms pass and the one at 400 ms is rejected.
        if (elapsedRealtime - lastClickTime <= 500) {
            return true;
        }
        lastClickTime = elapsedRealtime;
        return false;
    }

    public static void rateApp(Activity activity) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        try {
            // This returns null when the Play Store is absent. The resulting exception falls back
            // to the plain market URL.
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
        String str;
        PackageManager packageManager = App.getAppContext().getPackageManager();
        try {
            str = packageManager.getPackageInfo(App.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(e.toString());
            str = "";
        }
        return str;
    }

    public static int getBackgroundColor(Context context) {
        if (context == null) {
            // With no context, or in dark theme, the background is opaque black.
            return -16777216;
        }
        if (isDarkThemeEnabled()) {
            return -16777216;
        }
        return context.getResources().getColor(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.color.white);
    }

    public static String getDeviceModel() {
        String str2 = Build.MODEL;
        // All whitespace is removed, so "Pixel 7 Pro" becomes "Pixel7Pro".
        return str2 != null ? str2.trim().replaceAll("\\s*", "") : "";
    }

    public static int resolveThemeMode() {
        // Migrate the old night mode flag to the theme mode setting
        if (PreferenceHelper.getBoolean("night_mode", false)) {
            PreferenceHelper.putInt("theme_mode", 2);
            PreferenceHelper.putBoolean("night_mode", false);
        }
        int i2 = PreferenceHelper.getInt("theme_mode", 0);
        if (i2 == 1) {
            return 1;
        }
        // Always resolves to 1 (light) or 2 (dark), asking the system when no mode is forced.
        return i2 != 2 ? isSystemDarkMode() ? 2 : 1 : 2;
    }

    public static int getMaxMusicVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService("audio");
            if (audioManager != null) {
                // Stream 3 is STREAM_MUSIC. 15 is returned when the service is missing or throws.
                return audioManager.getStreamMaxVolume(3);
            }
        } catch (Exception e) {
            Logger2.logError(e.toString());
        }
        return 15;
    }

    private static String getDeviceInfo() {
        try {
            return getAppVersionName() + " " + getDeviceModel() + " " + Build.VERSION.RELEASE;
        } catch (Exception e) {
            Logger2.logError(e.toString());
            return "";
        }
    }

    public static String getBracketedDeviceInfo() {
        // Format: "(versionName model release)".
        return "(" + getDeviceInfo() + ")";
    }

    public static int getAccentColor() {
        return PreferenceHelper.getInt("accent_color", App.getContext().getResources().getColor(alarm.loudalarm.alarmapp.morningalarm.alarmclock.R.color.colorAccent));
    }

    public static String getAmPmSuffix(int i, int i2) {
        if (DateFormat.is24HourFormat(App.getAppContext())) {
            return "";
        }
        // Hours 0–11 give "AM" and 12–23 give "PM". The minute is ignored.
        return (i <= 12 && (i == 0 || i != 12)) ? "AM" : "PM";
    }

    public static String formatTime(int i, int i2) {
        if (DateFormat.is24HourFormat(App.getAppContext())) {
            return padTwoDigits(i) + ":" + padTwoDigits(i2);
        }
        // Hour 0 becomes 12, 13 becomes 1, and 12 stays 12. Only minutes are padded, so 7,5 gives
        // "7:05", or "07:05" in 24-hour mode.
        if (i > 12) {
            i -= 12;
        } else if (i == 0) {
            i += 12;
        }
        return i + ":" + padTwoDigits(i2);
    }

    public static int dpToPx(float f) {
        // The 0.5 rounds to nearest for non-negative values, e.g. density 2.75 × 10 dp = 27.5,
        // giving 28.
        return (int) ((App.getAppContext().getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    public static String formatClockTime(long j) {
        // 0 stands for no time and is shown as "0". The 12-hour pattern carries no AM/PM marker.
        if (j == 0) {
            return "0";
        }
        return new SimpleDateFormat(DateFormat.is24HourFormat(App.getAppContext()) ? "HH:mm" : "h:mm", Locale.getDefault()).format(Long.valueOf(j));
    }

    public static void cancelAlarm(Context context, int i) {
        // Must use the alarm id as request code and the same action as scheduleAlarm. Extras are
        // not compared when matching.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, i, new Intent("alarm.loudalarm.alarmapp.morningalarm.alarmclock.ontime"), Build.VERSION.SDK_INT >= 31 ? 67108864 : 134217728);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        alarmManager.cancel(broadcast);
    }

    // Returns the second upcoming trigger time (the one after the next)
    public static long computeNextTriggerTime(int hour, int minute, String alarmWeeks) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // Fields 11–14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the time is exact to
        // the minute.
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long timeInMillis = calendar.getTimeInMillis();
        if (alarmWeeks == null) {
            // A time equal to now counts as passed. With no weekday list the next occurrence,
            // today or tomorrow, is returned.
            if (timeInMillis > currentTimeMillis) {
                return timeInMillis;
            }
            calendar.add(5, 1);
            return calendar.getTimeInMillis();
        }
        // The list holds Calendar DAY_OF_WEEK numbers (1 = Sunday … 7 = Saturday). An empty string
        // or spaces make parseInt throw.
        String[] split = alarmWeeks.split(",");
        long j = 0;
        for (String str : split) {
            // This sets the day within the current week, so a day already passed is pushed one
            // week (604800000 ms) ahead.
            calendar.set(7, Integer.parseInt(str));
            long timeInMillis2 = calendar.getTimeInMillis();
            if (timeInMillis2 <= currentTimeMillis) {
                timeInMillis2 += 604800000L;
            }
            if (j == 0) {
                j = timeInMillis2;
            } else {
                j = Math.min(timeInMillis2, j);
            }
        }
        long j2 = 0;
        // Example: it is Monday 08:00 and the alarm is 07:00 on "2,4". The first loop picks this
        // Wednesday; this loop picks next Monday.
        for (String str2 : split) {
            calendar.set(7, Integer.parseInt(str2));
            long timeInMillis3 = calendar.getTimeInMillis();
            if (timeInMillis3 <= currentTimeMillis) {
                timeInMillis3 += 604800000L;
            }
            if (timeInMillis3 != j) {
                if (j2 == 0) {
                    j2 = timeInMillis3;
                } else {
                    j2 = Math.min(timeInMillis3, j2);
                }
            }
        }
        // With one distinct day, the second occurrence is the first plus a week.
        return j2 == 0 ? j + 604800000L : j2;
    }

    /**
     * Returns the next occurrence, or with isNext the one after it. Weekday rules match
     * computeNextTriggerTime.
     */
    public static long computeNextTriggerTimeWithSkip(int hour, int minute, String alarmWeeks, boolean isNext) {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(11, hour);
        calendar.set(12, minute);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long timeInMillis = calendar.getTimeInMillis();
        if (alarmWeeks == null) {
            if (timeInMillis > currentTimeMillis) {
                return timeInMillis;
            }
            calendar.add(5, 1);
            return calendar.getTimeInMillis();
        }
        String[] split = alarmWeeks.split(",");
        long j = 0;
        long j2 = 0;
        for (String str : split) {
            calendar.set(7, Integer.parseInt(str));
            long timeInMillis2 = calendar.getTimeInMillis();
            if (timeInMillis2 <= currentTimeMillis) {
                timeInMillis2 += 604800000L;
            }
            if (j2 == 0) {
                j2 = timeInMillis2;
            } else {
                j2 = Math.min(timeInMillis2, j2);
            }
        }
        if (isNext) {
            // With a single day, the occurrence after the next is one week later.
            if (split.length == 1) {
                return j2 + 604800000L;
            }
            for (String str2 : split) {
                calendar.set(7, Integer.parseInt(str2));
                long timeInMillis3 = calendar.getTimeInMillis();
                if (timeInMillis3 <= currentTimeMillis) {
                    timeInMillis3 += 86400000 * 7;
                }
                if (j2 != timeInMillis3) {
                    if (j == 0) {
                        j = timeInMillis3;
                    } else {
                        j = Math.min(timeInMillis3, j);
                    }
                }
            }
            j2 = j;
        }
        return j2;
    }

    public static String padTwoDigits(int i) {
        // Only single characters are padded, so 5 gives "05" while -5 stays "-5".
        if (String.valueOf(i).length() == 1) {
            return "0" + i;
        }
        return String.valueOf(i);
    }
}

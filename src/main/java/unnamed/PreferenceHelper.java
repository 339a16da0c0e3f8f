/*
 * Static typed getters and setters over one SharedPreferences store. Each call looks the store up
 * again through prefs(), and each getter returns the caller's default when the key is absent.
 * Setters commit with apply(), which updates memory at once and writes to disk in the background,
 * so a get right after a put already sees the new value.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one preference store: the default SharedPreferences of the application context.
 */
public class PreferenceHelper {

    /**
     * Every read and write goes through here, so App.getAppContext() must be available before any
     * preference access.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    /**
     * A key that was written with a different type makes these getters throw ClassCastException
     * instead of returning def.
     */
    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * Each setter opens its own editor, so consecutive puts are separate apply() calls and are not
     * grouped atomically.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

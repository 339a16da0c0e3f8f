/*
 * A static logger whose every method funnels into print. print drops the message unless logging is
 * enabled; otherwise it writes to logcat with the configured tag and the elapsed time. init sets
 * both the switch and the tag, and reset restarts the clock. setup resets and then logs the
 * current settings. The many public methods differ only in priority and prefix.
 */
package unnamed;

import android.util.Log;

/**
 * The app's logger. Messages go to logcat under the tag given to init, only while it is enabled,
 * and carry the milliseconds since the last reset.
 */
public class Logger2 {
    /**
     * False by default, so nothing prints before init(true, ...).
     */
    private static boolean enabled;
    private static String tag = "Logger2";
    /**
     * Taken at class load, so elapsed times count from first use until reset is called.
     */
    private static long start = System.currentTimeMillis();

    public static void init(boolean isEnabled, String logTag) {
        enabled = isEnabled;
        tag = logTag;
    }

    public static void setup() {
        reset();
        logDebug("logging " + (enabled ? "on" : "off") + " as " + tag);
    }

    public static void reset() {
        start = System.currentTimeMillis();
    }

    private static void print(int priority, String msg) {
        if (enabled) {
            // With start at 1000 and now at 1250, the message "x" prints as "+250ms x".
            Log.println(priority, tag, "+" + (System.currentTimeMillis() - start) + "ms " + msg);
        }
    }

    public static void log(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void log(String subTag, String msg) {
        print(Log.DEBUG, subTag + " " + msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void logDebug(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void logValue(String msg) {
        print(Log.DEBUG, "value: " + msg);
    }

    public static void logJson(String msg) {
        print(Log.DEBUG, "json: " + msg);
    }

    public static void logClick() {
        print(Log.DEBUG, "click");
    }

    public static void logCompletion() {
        print(Log.DEBUG, "completion");
    }

    public static void logTrace() {
        // Element 0 is this method, where the Throwable is made; element 1 is its caller.
        print(Log.DEBUG, "at " + new Throwable().getStackTrace()[1]);
    }

    public static void info(String msg) {
        print(Log.INFO, msg);
    }

    public static void logInfo(String msg) {
        print(Log.INFO, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, msg);
    }

    public static void logException(String msg) {
        print(Log.ERROR, "exception: " + msg);
    }
}

/*
 * Formats epoch milliseconds as an abbreviated weekday, then the abbreviated month and day of the
 * month, using the device's default locale and time zone. A new formatter is built for each call,
 * so no SimpleDateFormat instance is shared between threads.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date part of the "next alarm" notification; AlarmUtils.formatClockTime gives the time.
 */
public class TimeFormatter {

    public static String formatDate(long millis) {
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(millis);
    }
}

package unnamed;

/**
 * Preference keys of the sound picker's rate prompt.
 */
public final class Constants {
    public static final String KEY_RATE_SHOWN = "rate_shown";
    public static final String KEY_USED_TIMES = "used_times";
}

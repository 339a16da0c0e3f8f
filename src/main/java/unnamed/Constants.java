/*
 * Two preference key strings; the final class holds no state or logic.
 */
package unnamed;

/**
 * Preference keys of the sound picker's rate prompt; a rating made anywhere (PrefKeys.RATED) ends it.
 */
public final class Constants {
    public static final String KEY_RATE_SHOWN = "rated";
    public static final String KEY_USED_TIMES = "used_times";
}

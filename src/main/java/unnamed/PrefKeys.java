/*
 * String constants for SharedPreferences keys, kept in one place so every reader and writer uses
 * exactly the same key text. The class holds no state and is never instantiated for its values.
 */
package unnamed;

/**
 * Preference keys shared by the launch counter, the rate prompt and the premium screen.
 */
public final class PrefKeys {
    public static final String LAST_PROMPT_TIME = "last_prompt_time";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String PREMIUM_FLAG = "premium_lifetime";
    public static final String RATED = "rated";
    public static final String RATE_LATER_COUNT = "rate_later_count";
}

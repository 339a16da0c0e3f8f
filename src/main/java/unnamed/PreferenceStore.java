/*
 * Holds only a nested reader interface; an implementation pulls one typed value by key from the
 * preferences it is given.
 */
package unnamed;

import android.content.SharedPreferences;

/** Typed access to values in SharedPreferences. */
public interface PreferenceStore {
    /** Reads one value of type T stored under a key. */
    interface PreferenceReader<T> {
        T read(String key, SharedPreferences preferences);
    }
}

/*
 * Reads a stored int preference for a key through a shared instance, returning 0 when no value is
 * stored.
 */
package unnamed;

import android.content.SharedPreferences;

final class IntPreferenceReader implements PreferenceStore.PreferenceReader<Integer> {
    static final IntPreferenceReader INSTANCE = new IntPreferenceReader();

    @Override
    public Integer read(String key, SharedPreferences preferences) {
        return preferences.getInt(key, 0);
    }
}

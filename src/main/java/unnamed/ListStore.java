/*
 * Contract for fetching a list of strings by key and registering a callback.
 */
package unnamed;

import java.util.List;

public interface ListStore {
    List<String> list(String key);
    void setCallback(ListStoreCallback callback);
}

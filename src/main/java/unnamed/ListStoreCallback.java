package unnamed;

/** Callback handed to {@link ListStore#setCallback}; only passed around. */
public interface ListStoreCallback {
}

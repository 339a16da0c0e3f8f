// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.Objects (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util;

import com.smaato.sdk.core.util.fi.Consumer;

public final class Objects {
    private Objects() {}

    /** Returns the object; throws NullPointerException if it is null. */
    public static <T> T requireNonNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /** Passes the object to the action unless it is null. */
    public static <T> void onNotNull(T object, Consumer<? super T> action) {
        if (object != null) {
            action.accept(object);
        }
    }
}

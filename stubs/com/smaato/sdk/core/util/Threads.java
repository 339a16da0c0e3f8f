// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.Threads (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

public final class Threads {
    private Threads() {}

    /** Runs the action on the main thread: at once when called there, else posted to it. */
    public static void runOnUi(Runnable action) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            action.run();
        } else {
            new Handler(main).post(action);
        }
    }
}

// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.memory.LeakProtection (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util.memory;

public interface LeakProtection {
    /** Runs the action once the object has been garbage collected. */
    void listenToObject(Object object, Runnable action);
}

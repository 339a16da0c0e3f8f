// Stand-in for the Smaato SDK type com.smaato.sdk.core.tracker.VisibilityTracker (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.tracker;

public interface VisibilityTracker {
    void destroy();
}

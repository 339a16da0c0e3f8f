// Stand-in for the Smaato SDK type com.smaato.sdk.core.tracker.VisibilityTrackerCreator (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.tracker;

import android.view.View;

import com.smaato.sdk.core.api.ImpressionCountingType;

public interface VisibilityTrackerCreator {
    /** Creates a tracker that runs onVisible once the view counts as seen. */
    VisibilityTracker createTracker(View view, Runnable onVisible, ImpressionCountingType countingType);
}

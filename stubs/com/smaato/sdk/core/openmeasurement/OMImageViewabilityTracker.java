// Stand-in for the Smaato SDK type com.smaato.sdk.core.openmeasurement.OMImageViewabilityTracker (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.openmeasurement;

import android.view.View;

import java.util.List;
import java.util.Map;

public interface OMImageViewabilityTracker {
    void registerAdView(View adView, Map<String, List<ViewabilityVerificationResource>> resources);

    void startTracking();

    void trackLoaded();

    void trackImpression();

    boolean isTracked();

    void setHasTracked(boolean tracked);
}

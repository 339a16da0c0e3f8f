// Stand-in for the Smaato SDK type com.smaato.sdk.core.appbgdetection.AppBackgroundDetector (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.appbgdetection;

public interface AppBackgroundDetector {
    boolean isAppInBackground();
}

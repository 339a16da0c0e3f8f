// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.ad.tracker.RichMediaVisibilityTrackerCreator (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.richmedia.ad.tracker;

public interface RichMediaVisibilityTrackerCreator {
}

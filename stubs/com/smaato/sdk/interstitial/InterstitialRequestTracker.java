// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialRequestTracker (the SDK is not served); only its constructor is called.
package com.smaato.sdk.interstitial;

final class InterstitialRequestTracker {
    private final String publisherId;
    private final String adSpaceId;

    InterstitialRequestTracker(String publisherId, String adSpaceId) {
        this.publisherId = publisherId;
        this.adSpaceId = adSpaceId;
    }
}

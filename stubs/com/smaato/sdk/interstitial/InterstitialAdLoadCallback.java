// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialAdLoadCallback (the SDK is not served); only its constructor is called (the request it served is behind PinkiePie).
package com.smaato.sdk.interstitial;

final class InterstitialAdLoadCallback {
    private final InterstitialAdLoader loader;
    private final EventListener listener;
    private final String publisherId;
    private final String adSpaceId;

    InterstitialAdLoadCallback(InterstitialAdLoader loader, EventListener listener, String publisherId, String adSpaceId) {
        this.loader = loader;
        this.listener = listener;
        this.publisherId = publisherId;
        this.adSpaceId = adSpaceId;
    }
}

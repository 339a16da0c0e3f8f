// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialRequestError (the SDK is not served); its constructor, and the getters that tell what failed.
package com.smaato.sdk.interstitial;

public final class InterstitialRequestError {
    private final InterstitialError interstitialError;
    private final String publisherId;
    private final String adSpaceId;

    public InterstitialRequestError(InterstitialError interstitialError, String publisherId, String adSpaceId) {
        this.interstitialError = interstitialError;
        this.publisherId = publisherId;
        this.adSpaceId = adSpaceId;
    }

    public InterstitialError getInterstitialError() {
        return interstitialError;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}

// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.EventListener (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.interstitial;

public interface EventListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailedToLoad(InterstitialRequestError error);
}

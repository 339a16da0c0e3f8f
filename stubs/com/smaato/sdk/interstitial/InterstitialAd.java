// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialAd (the SDK is not served); the type of a loaded interstitial handed to EventListener.onAdLoaded.
package com.smaato.sdk.interstitial;

public interface InterstitialAd {
}

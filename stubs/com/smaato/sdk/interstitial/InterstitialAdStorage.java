// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialAdStorage (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.interstitial;

public interface InterstitialAdStorage {
}

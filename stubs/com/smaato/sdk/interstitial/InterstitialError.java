// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialError (the SDK is not served); only the values the first-commit smaato code names.
package com.smaato.sdk.interstitial;

public enum InterstitialError {
    INVALID_REQUEST,
    INTERNAL_ERROR,
    CREATIVE_RESOURCE_EXPIRED
}

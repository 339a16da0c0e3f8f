// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.AdFormat (the SDK is not served); the caller hands one to the interstitial loader.
package com.smaato.sdk.core.ad;

public enum AdFormat {
    INTERSTITIAL
}

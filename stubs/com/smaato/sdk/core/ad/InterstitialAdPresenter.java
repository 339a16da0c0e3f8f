// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.InterstitialAdPresenter (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

public interface InterstitialAdPresenter extends AdPresenter {
    boolean isValid();
}

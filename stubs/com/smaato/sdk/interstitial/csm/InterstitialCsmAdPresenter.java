// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.csm.InterstitialCsmAdPresenter (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.interstitial.csm;

import com.smaato.sdk.core.ad.AdPresenter;

public interface InterstitialCsmAdPresenter extends AdPresenter {
    boolean isValid();
}

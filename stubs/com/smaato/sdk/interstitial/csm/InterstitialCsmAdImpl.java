// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.csm.InterstitialCsmAdImpl (the SDK is not served); only its constructor is called.
package com.smaato.sdk.interstitial.csm;

import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.InterstitialAd;

/** A loaded client-side-mediated interstitial over its presenter. */
public final class InterstitialCsmAdImpl implements InterstitialAd {
    private final InterstitialCsmAdPresenter presenter;
    private final EventListener listener;

    public InterstitialCsmAdImpl(InterstitialCsmAdPresenter presenter, EventListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }
}

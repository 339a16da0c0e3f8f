// Stand-in for the Smaato SDK type com.smaato.sdk.interstitial.InterstitialAdImpl (the SDK is not served); only its constructor is called.
package com.smaato.sdk.interstitial;

import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.util.fi.Supplier;

import java.util.UUID;

/** A loaded interstitial over its presenter. */
final class InterstitialAdImpl implements InterstitialAd {
    private final InterstitialAdPresenter presenter;
    private final Supplier<UUID> uuidSupplier;
    private final InterstitialAdStorage storage;
    private final EventListener listener;

    InterstitialAdImpl(InterstitialAdPresenter presenter, Supplier<UUID> uuidSupplier,
                       InterstitialAdStorage storage, EventListener listener) {
        this.presenter = presenter;
        this.uuidSupplier = uuidSupplier;
        this.storage = storage;
        this.listener = listener;
    }
}

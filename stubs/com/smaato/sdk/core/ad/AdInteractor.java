// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.AdInteractor (the SDK is not served); only its TtlListener is used by the first-commit smaato code.
package com.smaato.sdk.core.ad;

public interface AdInteractor {
    /** Told when the ad's time to live has run out. */
    interface TtlListener {
        void onTTLExpired(AdInteractor interactor);
    }
}

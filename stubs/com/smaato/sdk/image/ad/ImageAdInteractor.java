// Stand-in for the Smaato SDK type com.smaato.sdk.image.ad.ImageAdInteractor (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.image.ad;

import com.smaato.sdk.core.ad.AdInteractor;
import com.smaato.sdk.core.ad.AdStateMachine;
import com.smaato.sdk.core.util.StateMachine;

public interface ImageAdInteractor extends AdInteractor {
    ImageAdObject getAdObject();

    /** Opens the ad's click URL; runs onSuccess when done, or onInvalidUrl if it cannot be opened. */
    void handleClickUrl(Runnable onSuccess, Runnable onInvalidUrl);

    void addStateListener(StateMachine.Listener<AdStateMachine.State> listener);

    void removeStateListener(StateMachine.Listener<AdStateMachine.State> listener);

    void addTtlListener(AdInteractor.TtlListener listener);

    void setOnImpressionTriggered(Runnable onImpression);
}

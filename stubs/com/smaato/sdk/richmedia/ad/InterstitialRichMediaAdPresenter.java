// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.ad.InterstitialRichMediaAdPresenter (the SDK is not served); its constructor and the InterstitialAdPresenter members, answered by its interactor.
package com.smaato.sdk.richmedia.ad;

import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.openmeasurement.OMWebViewViewabilityTracker;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.notifier.Timer;
import com.smaato.sdk.richmedia.ad.tracker.RichMediaVisibilityTrackerCreator;
import com.smaato.sdk.richmedia.mraid.MraidConfigurator;

final class InterstitialRichMediaAdPresenter implements InterstitialAdPresenter {
    private final RichMediaAdInteractor interactor;

    InterstitialRichMediaAdPresenter(Logger logger,
                                     RichMediaAdInteractor interactor,
                                     RichMediaVisibilityTrackerCreator visibilityTrackerCreator,
                                     Timer timer,
                                     AppBackgroundDetector appBackgroundDetector,
                                     MraidConfigurator mraidConfigurator,
                                     OMWebViewViewabilityTracker omTracker) {
        // This stub keeps only the interactor and ignores the logger, visibility tracker creator,
        // timer, background detector, MRAID configurator and viewability tracker, which the SDK's
        // presenter uses.
        this.interactor = Objects.requireNonNull(interactor);
    }

    @Override
    public boolean isValid() {
        return interactor.isValid();
    }

    @Override
    public String getPublisherId() {
        return interactor.getPublisherId();
    }

    @Override
    public String getAdSpaceId() {
        return interactor.getAdSpaceId();
    }
}

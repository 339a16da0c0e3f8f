/*
 * Specializes the rich media presenter builder for interstitial ads by giving the base class a
 * factory that wraps each interactor in an InterstitialRichMediaAdPresenter. The response parser,
 * interactor creator, ad loader and web view cache go to the superclass unchanged, so this class
 * only decides which presenter type is built.
 */
package com.smaato.sdk.richmedia.ad;

import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.openmeasurement.OMWebViewViewabilityTracker;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.core.util.notifier.Timer;
import com.smaato.sdk.richmedia.ad.tracker.RichMediaVisibilityTrackerCreator;
import com.smaato.sdk.richmedia.mraid.MraidConfigurator;
import com.smaato.sdk.richmedia.widget.LoadedWebViewCache;

class InterstitialAdPresenterLoader extends RichMediaAdPresenterBuilder<InterstitialAdPresenter> {

    InterstitialAdPresenterLoader(Logger logger,
                                  RichMediaAdResponseParser richMediaAdResponseParser,
                                  RichMediaVisibilityTrackerCreator richMediaVisibilityTrackerCreator,
                                  Timer timer,
                                  AppBackgroundDetector appBackgroundDetector,
                                  MraidConfigurator mraidConfigurator,
                                  Function<RichMediaAdObject, RichMediaAdInteractor> richMediaAdInteractorCreator,
                                  OMWebViewViewabilityTracker omWebViewViewabilityTracker,  RichMediaAdLoader richMediaAdLoader, LoadedWebViewCache loadedWebViewCache) {
        // The lambda captures the logger, visibility tracker creator, timer, background detector,
        // MRAID configurator and viewability tracker, so every presenter it builds shares these
        // same instances and only the interactor differs per call.
        super(logger, richMediaAdResponseParser, richMediaAdInteractorCreator,
                richMediaAdInteractor -> new InterstitialRichMediaAdPresenter(logger,
                        richMediaAdInteractor,
                        richMediaVisibilityTrackerCreator,
                        timer,
                        appBackgroundDetector,
                        mraidConfigurator, omWebViewViewabilityTracker),
                richMediaAdLoader, loadedWebViewCache);
    }
}

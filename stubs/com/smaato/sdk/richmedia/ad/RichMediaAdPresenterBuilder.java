// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.ad.RichMediaAdPresenterBuilder (the SDK is not served); only its constructor is called; it keeps what it is given.
package com.smaato.sdk.richmedia.ad;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.util.fi.Function;
import com.smaato.sdk.richmedia.widget.LoadedWebViewCache;

/** Builds presenters of type T for rich media ads. */
abstract class RichMediaAdPresenterBuilder<T> {
    final Logger logger;
    final RichMediaAdResponseParser responseParser;
    final Function<RichMediaAdObject, RichMediaAdInteractor> interactorCreator;
    final Function<RichMediaAdInteractor, T> presenterFactory;
    final RichMediaAdLoader adLoader;
    final LoadedWebViewCache loadedWebViewCache;

    RichMediaAdPresenterBuilder(Logger logger,
                                RichMediaAdResponseParser responseParser,
                                Function<RichMediaAdObject, RichMediaAdInteractor> interactorCreator,
                                Function<RichMediaAdInteractor, T> presenterFactory,
                                RichMediaAdLoader adLoader,
                                LoadedWebViewCache loadedWebViewCache) {
        this.logger = logger;
        this.responseParser = responseParser;
        this.interactorCreator = interactorCreator;
        this.presenterFactory = presenterFactory;
        this.adLoader = adLoader;
        this.loadedWebViewCache = loadedWebViewCache;
    }
}

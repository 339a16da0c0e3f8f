/*
 * Loads rich media ad markup by creating a web view and handing back a Flow that yields it. The
 * Flow body creates the view from the factory and attaches a WebViewLoadCallback that owns the
 * emitter. The body itself emits nothing; the value or error arrives later, when the view reports
 * that it loaded or failed.
 */
package com.smaato.sdk.richmedia.ad;

import android.content.Context;

import com.PinkiePie;
import com.smaato.sdk.core.api.ApiAdRequest;
import com.smaato.sdk.core.api.ApiParams;
import com.smaato.sdk.core.flow.Flow;
import com.smaato.sdk.core.flow.Schedulers;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.richmedia.mraid.RichMediaWebViewFactory;
import com.smaato.sdk.richmedia.mraid.dataprovider.MraidEnvironmentProperties;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

final class RichMediaWebViewLoader implements RichMediaAdLoader {

    private final Context context;
    private final Schedulers schedulers;
    private final RichMediaWebViewFactory webViewFactory;
    private final ApiParams apiParams;

    RichMediaWebViewLoader(Context context,
                           Schedulers schedulers,
                           RichMediaWebViewFactory webViewFactory,
                           ApiParams apiParams) {
        this.context = Objects.requireNonNull(context);
        this.schedulers = Objects.requireNonNull(schedulers);
        this.webViewFactory = Objects.requireNonNull(webViewFactory);
        this.apiParams = apiParams;
    }

    @Override
    public Flow<RichMediaWebView> load(String adMarkup, ApiAdRequest apiAdRequest) {
        // subscribeOn(schedulers.main()) runs this body on the main thread, which Android web
        // views require for creation and loading.
        return Flow.<RichMediaWebView>create(emitter -> {
                new MraidEnvironmentProperties.Builder(context.getPackageName(), apiParams).build();
                final RichMediaWebView richMediaWebView = webViewFactory.create(context);
                // The callback holds the emitter, so the Flow completes only through the view's
                // later loaded or error signal.
                richMediaWebView.setCallback(new WebViewLoadCallback(this, richMediaWebView, emitter));
                PinkiePie.DianePie();
            }
        )
                .subscribeOn(schedulers.main());
    }
}

/*
 * Bridges a rich media web view's load outcome into a Flow emitter: success emits the view itself,
 * and failure emits an IOException.
 */
package com.smaato.sdk.richmedia.ad;

import com.smaato.sdk.core.flow.Emitter;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;
import com.smaato.sdk.richmedia.widget.RichMediaWebViewCallbackAdapter;

import java.io.IOException;

class WebViewLoadCallback extends RichMediaWebViewCallbackAdapter {

    final RichMediaWebView view;
    final Emitter emitter;

    WebViewLoadCallback(RichMediaWebViewLoader loader, RichMediaWebView richMediaWebView, Emitter emitter) {
        this.view = richMediaWebView;
        this.emitter = emitter;
    }

    @Override
    public void onError() {
        // Detaching the callback first stops any later signal from the same view from reaching the
        // emitter a second time.
        view.setCallback(null);
        emitter.onError(new IOException("Failed to render HTML into the WebView"));
    }

    @Override
    public void onWebViewLoaded() {
        view.setCallback(null);
        emitter.onNext(view);
    }
}

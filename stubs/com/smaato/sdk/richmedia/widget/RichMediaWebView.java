// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.widget.RichMediaWebView (the SDK is not served); setCallback, and the page events it reports through the callback.
package com.smaato.sdk.richmedia.widget;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView for ad markup that tells its callback when the page has loaded or failed. */
public class RichMediaWebView extends WebView {
    private Callback callback;

    public RichMediaWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Callback current = callback;
                if (current != null) {
                    current.onWebViewLoaded();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Callback current = callback;
                if (current != null && request.isForMainFrame()) {
                    current.onError();
                }
            }
        });
    }

    /** Sets the callback; null detaches it. */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onWebViewLoaded();

        void onError();
    }
}

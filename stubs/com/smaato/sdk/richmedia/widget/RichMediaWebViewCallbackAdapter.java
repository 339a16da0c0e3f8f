// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.widget.RichMediaWebViewCallbackAdapter (the SDK is not served); a RichMediaWebView.Callback that ignores every event unless overridden.
package com.smaato.sdk.richmedia.widget;

public class RichMediaWebViewCallbackAdapter implements RichMediaWebView.Callback {
    @Override
    public void onWebViewLoaded() {
    }

    @Override
    public void onError() {
    }
}

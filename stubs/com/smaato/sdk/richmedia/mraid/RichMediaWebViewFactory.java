// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.mraid.RichMediaWebViewFactory (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.richmedia.mraid;

import android.content.Context;

import com.smaato.sdk.richmedia.widget.RichMediaWebView;

public interface RichMediaWebViewFactory {
    RichMediaWebView create(Context context);
}

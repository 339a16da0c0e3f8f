/*
 * Contract for loading ad markup and its request into a Flow that yields a rich media web view.
 */
package com.smaato.sdk.richmedia.ad;

import com.smaato.sdk.core.api.ApiAdRequest;
import com.smaato.sdk.core.flow.Flow;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

interface RichMediaAdLoader {

    Flow<RichMediaWebView> load(String adMarkup, ApiAdRequest apiAdRequest);
}

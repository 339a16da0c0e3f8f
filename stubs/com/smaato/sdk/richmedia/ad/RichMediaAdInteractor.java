// Stand-in for the Smaato SDK type com.smaato.sdk.richmedia.ad.RichMediaAdInteractor (the SDK is not served); what InterstitialRichMediaAdPresenter needs to answer for its ad.
package com.smaato.sdk.richmedia.ad;

interface RichMediaAdInteractor {
    String getPublisherId();

    String getAdSpaceId();

    boolean isValid();
}

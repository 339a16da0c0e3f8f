// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.BannerAdPresenter (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

import android.content.Context;

import com.smaato.sdk.core.ui.AdContentView;

public interface BannerAdPresenter {
    AdContentView getAdContentView(Context context);

    void initialize();

    void setListener(Listener listener);

    interface Listener {
        void onAdClicked(BannerAdPresenter presenter);

        void onAdImpressed(BannerAdPresenter presenter);

        void onAdError(BannerAdPresenter presenter);

        void onTTLExpired(BannerAdPresenter presenter);
    }
}

/*
 * Loads interstitial ads and reports the outcome to an EventListener on the UI thread. loadAd
 * checks its required arguments on the calling thread, then on the UI thread builds ad settings
 * from the display size, the fullscreen dimension, the mediation details and the optional interval
 * parameters. A settings failure is reported as INVALID_REQUEST. Otherwise a request is built with
 * the user info, the key-value pairs from the shared holder and the current extras map.
 * onPresenterLoaded routes a loaded presenter by its type: a valid one becomes a loaded ad, an
 * invalid one becomes CREATIVE_RESOURCE_EXPIRED, and an unknown type becomes INTERNAL_ERROR.
 */
package com.smaato.sdk.interstitial;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PinkiePie;
import com.smaato.sdk.core.KeyValuePairs;
import com.smaato.sdk.core.SdkConfiguration;
import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.ad.AdRequest;
import com.smaato.sdk.core.ad.AdSettings;
import com.smaato.sdk.core.ad.FullscreenAdDimensionMapper;
import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.ad.SharedKeyValuePairsHolder;
import com.smaato.sdk.core.repository.AdRepository;
import com.smaato.sdk.core.repository.AdRequestParams;
import com.smaato.sdk.core.util.Threads;
import com.smaato.sdk.core.util.UIUtils;
import com.smaato.sdk.core.util.fi.Supplier;
import com.smaato.sdk.interstitial.csm.InterstitialCsmAdImpl;
import com.smaato.sdk.interstitial.csm.InterstitialCsmAdPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.smaato.sdk.core.util.Objects.requireNonNull;

final class InterstitialAdLoader {

    /**
     * Replaced as a whole by setExtras; loadAd reads whichever map is in place when its UI-thread
     * task runs.
     */
    private Map<String, Object> extras = new HashMap<>();

    private final AdRepository adRepository;

    /**
     * Passed into every InterstitialAdImpl created for a valid presenter.
     */
    private final InterstitialAdStorage adImplFactory;

    private final Application application;

    private final SdkConfiguration sdkConfiguration;

    private final SharedKeyValuePairsHolder sharedKeyValuePairsHolder;

    private final FullscreenAdDimensionMapper fullscreenAdDimensionMapper;

    private final Supplier<UUID> uuidSupplier;

    InterstitialAdLoader(AdRepository adRepository,
                                InterstitialAdStorage adImplFactory,
                                Application application,
                                SdkConfiguration sdkConfiguration,
                                SharedKeyValuePairsHolder sharedKeyValuePairsHolder,
                                FullscreenAdDimensionMapper fullscreenAdDimensionMapper,
                                Supplier<UUID> uuidSupplier) {
        this.adRepository = requireNonNull(adRepository);
        this.adImplFactory = adImplFactory;
        this.application = requireNonNull(application);
        this.sdkConfiguration = requireNonNull(sdkConfiguration);
        this.sharedKeyValuePairsHolder = requireNonNull(sharedKeyValuePairsHolder);
        this.fullscreenAdDimensionMapper = requireNonNull(fullscreenAdDimensionMapper);
        this.uuidSupplier = uuidSupplier;
    }

    /**
     * A valid presenter is wrapped with the UUID supplier and storage; an invalid one is reported
     * with the presenter's own publisher and ad space ids.
     */
    private void onAdPresenterReady(@NonNull EventListener listener, @NonNull InterstitialAdPresenter interstitialAdPresenter) {
        if (interstitialAdPresenter.isValid()) {
            listener.onAdLoaded(new InterstitialAdImpl(
                    interstitialAdPresenter, uuidSupplier, adImplFactory, listener));
        } else {
            listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.CREATIVE_RESOURCE_EXPIRED,
                    interstitialAdPresenter.getPublisherId(), interstitialAdPresenter.getAdSpaceId()));
        }
    }

    private void onCsmPresenterReady(@NonNull EventListener listener, @NonNull InterstitialCsmAdPresenter csmAdPresenter) {
        if (csmAdPresenter.isValid()) {
            listener.onAdLoaded(new InterstitialCsmAdImpl(csmAdPresenter, listener));
        } else {
            listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.CREATIVE_RESOURCE_EXPIRED,
                    csmAdPresenter.getPublisherId(), csmAdPresenter.getAdSpaceId()));
        }
    }

    /**
     * InterstitialAdPresenter is checked first, so a presenter matching both types takes the
     * standard path. Every branch ends with the listener being called on the UI thread.
     */
    final void onPresenterLoaded(@NonNull AdPresenter adPresenter, @NonNull EventListener listener) {
        if (adPresenter instanceof InterstitialAdPresenter) {
            final InterstitialAdPresenter interstitialAdPresenter = (InterstitialAdPresenter) adPresenter;
            Threads.runOnUi(() -> onAdPresenterReady(listener, interstitialAdPresenter));
        } else if (adPresenter instanceof InterstitialCsmAdPresenter) {
            final InterstitialCsmAdPresenter csmAdPresenter = (InterstitialCsmAdPresenter) adPresenter;
            Threads.runOnUi(() -> onCsmPresenterReady(listener, csmAdPresenter));
        } else {
            notifyError(new InterstitialRequestError(InterstitialError.INTERNAL_ERROR,
                    adPresenter.getPublisherId(), adPresenter.getAdSpaceId()), listener);
        }
    }

    /**
     * Posts to the UI thread, so error callbacks arrive on the same thread as success callbacks.
     */
    final void notifyError(InterstitialRequestError error, EventListener listener) {
        Threads.runOnUi(() -> listener.onAdFailedToLoad(error));
    }

    void setExtras(@NonNull Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * The pairs live in the shared holder, not in this loader, so getKeyValuePairs and any other
     * user of the same holder see this value.
     */
    void setKeyValuePairs(@Nullable KeyValuePairs keyValuePairs) {
        sharedKeyValuePairsHolder.setKeyValuePairs(keyValuePairs);
    }

    void loadAd(String publisherId,
                String adSpaceId,
                EventListener listener,
                AdFormat adFormat,
                String networkName,
                String networkSdkVersion,
                String adapterVersion,
                @Nullable AdRequestParams adRequestParams,
                boolean isRequestForSplashAd) {
        // These checks run on the caller's thread, so a null argument throws at once instead of
        // inside the posted task.
        requireNonNull(publisherId);
        requireNonNull(adSpaceId);
        requireNonNull(listener);
        requireNonNull(adFormat);
        Threads.runOnUi(() -> {
            String baseAdDimensionId = application.getString(R.string.smaato_sdk_core_fullscreen_dimension);

            AdSettings adSettings;
            // Both intervals stay null when no request params are given, and are passed to the
            // builder as null.
            final Integer videoSkipIntervalInSeconds = adRequestParams != null ? adRequestParams.getVideoSkipInterval() : null;
            final Integer closeButtonIntervalInSeconds = adRequestParams != null ? adRequestParams.getDisplayAdCloseInterval() : null;
            // Any builder exception, for example from an invalid id or dimension, ends the load
            // with INVALID_REQUEST before a request is built. The listener is called directly
            // because this code already runs on the UI thread.
            try {
                adSettings = new AdSettings.Builder()
                        .setPublisherId(publisherId)
                        .setAdSpaceId(adSpaceId)
                        .setAdFormat(adFormat)
                        .setWidth(UIUtils.getDisplayWidthInDp())
                        .setHeight(UIUtils.getDisplayHeightInDp())
                        .setMediationNetworkName(networkName)
                        .setMediationNetworkSDKVersion(networkSdkVersion)
                        .setMediationAdapterVersion(adapterVersion)
                        .setAdDimension(fullscreenAdDimensionMapper.getDimension(baseAdDimensionId))
                        .setVideoSkipInterval(videoSkipIntervalInSeconds)
                        .setDisplayAdCloseInterval(closeButtonIntervalInSeconds)
                        .build();
            } catch (Exception exception) {
                listener.onAdFailedToLoad(
                        new InterstitialRequestError(InterstitialError.INVALID_REQUEST, publisherId, adSpaceId));
                return;
            }

            InterstitialRequestTracker interstitialRequestTracker = new InterstitialRequestTracker(publisherId, adSpaceId);

            final AdRequest adRequest = new AdRequest.Builder()
                    .setAdSettings(adSettings)
                    .setUserInfo(sdkConfiguration.getUserInfo())
                    .setKeyValuePairs(getKeyValuePairs())
                    .setUbUniqueId(adRequestParams != null ? adRequestParams.getUBUniqueId() : null)
                    .setIsSplash(isRequestForSplashAd)
                    .build();
            AdRepository repository = adRepository;
            InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback(this, listener, publisherId, adSpaceId);
            // Captures the map reference current at this moment; a later setExtras swaps the field
            // but not this local.
            Map<String, Object> requestExtras = extras;
            PinkiePie.DianePie();
        });
    }

    KeyValuePairs getKeyValuePairs() {
        return sharedKeyValuePairsHolder.getKeyValuePairs();
    }
}

/*
 * Presents a static image banner ad and relays its events to a weakly held listener.
 * getAdContentView builds the image view with a click handler, an attach listener and a visibility
 * tracker, then registers the view with the OM viewability tracker. The listener registered with
 * the interactor in the constructor reacts to state changes: it starts OM tracking once a view
 * exists, forwards clicks, and unregisters itself at TO_BE_DELETED. TTL expiry and impressions
 * reach the listener through callbacks set in the constructor. onDestroy destroys the visibility
 * tracker and clears the view and listener references, so any later callbacks find null and do
 * nothing.
 */
package com.smaato.sdk.image.ad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PinkiePie;
import com.smaato.sdk.core.ad.AdInteractor;
import com.smaato.sdk.core.ad.AdStateMachine;
import com.smaato.sdk.core.ad.BannerAdPresenter;
import com.smaato.sdk.core.ad.BaseAdPresenter;
import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.openmeasurement.OMImageViewabilityTracker;
import com.smaato.sdk.core.openmeasurement.ViewabilityVerificationResource;
import com.smaato.sdk.core.tracker.VisibilityTracker;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.ui.AdContentView;
import com.smaato.sdk.core.util.StateMachine;
import com.smaato.sdk.image.ui.StaticImageAdContentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static com.smaato.sdk.core.util.Objects.onNotNull;
import static com.smaato.sdk.core.util.Objects.requireNonNull;

class ImageBannerAdPresenter extends BaseAdPresenter implements BannerAdPresenter {

    private final ImageAdInteractor adInteractor;

    /**
     * An instance of {@link VisibilityTrackerCreator}
     */
    private final VisibilityTrackerCreator visibilityTrackerCreator;

    /**
     * An instance of {@link VisibilityTracker}
     */
    private final AtomicReference<VisibilityTracker> visibilityTracker = new AtomicReference<>();

    /**
     * An instance of {@link AppBackgroundDetector}
     */
    private final AppBackgroundDetector appBackgroundDetector;

    /**
     * Starts as an empty weak reference, so get() returns null before a view exists and each
     * onNotNull call simply skips; the presenter never keeps the view alive.
     */
    @Nullable
    private WeakReference<StaticImageAdContentView> contentViewRef = new WeakReference<>(null);

    @Nullable
    private WeakReference<BannerAdPresenter.Listener> listenerRef = new WeakReference<>(null);

    private final Logger logger;

    /**
     * Kept in a field so the TO_BE_DELETED branch can pass this same instance to
     * removeStateListener.
     */
    private StateMachine.Listener<AdStateMachine.State> stateListener;

    private final AdInteractor.TtlListener ttlListener = ttlInteractor -> onNotNull(listenerRef.get(), listener -> listener.onTTLExpired(this));
    private final OMImageViewabilityTracker omTracker;
    /**
     * Strong reference set by getAdContentView; while it is null, state changes do not start OM
     * tracking.
     */
    @Nullable
    private View contentView;

    ImageBannerAdPresenter(Logger logger,
                           ImageAdInteractor adInteractor,
                           VisibilityTrackerCreator visibilityTrackerCreator,
                           AppBackgroundDetector appBackgroundDetector,
                           OMImageViewabilityTracker omTracker) {
        super(adInteractor);
        this.omTracker = omTracker;
        this.logger = requireNonNull(logger);
        this.adInteractor = requireNonNull(adInteractor);
        this.visibilityTrackerCreator = requireNonNull(visibilityTrackerCreator);
        this.appBackgroundDetector = requireNonNull(appBackgroundDetector);
        // INIT through COMPLETE all lead to the same once-only OM start, so whichever of them
        // arrives first after the view exists triggers tracking.
        stateListener = (prevState, newState, metadata) -> {
            switch (newState) {
                case INIT:
                case CREATED:
                case ON_SCREEN:
                case IMPRESSED:
                case COMPLETE:
                    // A state reached before getAdContentView is ignored here; tracking starts on
                    // the first listed state that arrives after the view is created.
                    if (contentView != null) {
                        startTrackingOnce();
                    }
                    break;
                case CLICKED:
                    onNotNull(listenerRef.get(), listener -> listener.onAdClicked(this));
                    break;
                case TO_BE_DELETED:
                    // The lambda reads the field when it runs, so it can remove itself; after
                    // this, no further states reach the presenter.
                    adInteractor.removeStateListener(stateListener);
                    break;
                default:
                    logger.error(LogDomain.AD, "Unexpected type of new state: %s", newState);
            }
        };
        adInteractor.addStateListener(stateListener);
        adInteractor.addTtlListener(ttlListener);
        adInteractor.setOnImpressionTriggered(() -> onNotNull(listenerRef.get(), listener -> listener.onAdImpressed(this)));
    }

    /**
     * Scans the ad's extensions for ones named "OM", ignoring case, and stores one resource list
     * under the key "omid". If two extensions match, put replaces the first list, so the last
     * match wins. A null extension list yields an empty map. Any exception, such as a null name or
     * config, is logged, and the map gathered so far is returned.
     */
    private Map<String, List<ViewabilityVerificationResource>> buildViewabilityResources() {
        Map<String, List<ViewabilityVerificationResource>> resources = new HashMap<>();
        try {
            List<Extension> extensions = adInteractor.getAdObject().getExtensions();
            if (extensions != null) {
                for (Extension extension : extensions) {
                    if (extension != null && extension.getName().equalsIgnoreCase("OM")) {
                        ViewabilityVerificationResource viewabilityVerificationResource = new ViewabilityVerificationResource(extension.getExtConfig().getVendorKey(),
                                extension.getScript(), "", extension.getExtConfig().getVerificationParam(), true);
                        List<ViewabilityVerificationResource> viewabilityVerificationResourceList = new ArrayList<>();
                        viewabilityVerificationResourceList.add(viewabilityVerificationResource);
                        resources.put("omid", viewabilityVerificationResourceList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(LogDomain.AD, e, "error in getting viewability resource map");
        }
        return resources;
    }

    /**
     * The isTracked guard, with setHasTracked after the calls, keeps repeated states (for example
     * CREATED, then ON_SCREEN, then IMPRESSED) from starting the OM session more than once. Inside
     * the session, the loaded event is sent before the impression.
     */
    private void startTrackingOnce() {
        if (omTracker.isTracked()) return;

        omTracker.startTracking();
        omTracker.trackLoaded();
        omTracker.trackImpression();
        omTracker.setHasTracked(true);
    }


    @NonNull
    @Override
    public AdContentView getAdContentView(@NonNull Context context) {
        // Clicks are dropped while the app is in the background. Otherwise the progress indicator
        // is shown until handleClickUrl calls back. On success the indicator is hidden. On an
        // invalid URL the error is logged, onAdError is sent, and the indicator is hidden.
        View.OnClickListener onClickListener = view -> {
            if (appBackgroundDetector.isAppInBackground()) {
                logger.info(LogDomain.AD, "skipping click event, because app is in background");
                return;
            }
            ((StaticImageAdContentView) view).showProgressIndicator(true);
            // The indicator is hidden on the view held in contentViewRef, which is the most
            // recently created view.
            adInteractor.handleClickUrl(() -> onNotNull(contentViewRef.get(), progressIndicator -> progressIndicator.showProgressIndicator(false)),
                    () -> {
                        logger.error(LogDomain.AD, "The url seems to be invalid");
                        onNotNull(listenerRef.get(), listener -> listener.onAdError(this));
                        onNotNull(contentViewRef.get(), progressIndicator -> progressIndicator.showProgressIndicator(false));
                    });
            ImageAdInteractor interactor = adInteractor;
            AdStateMachine.Event event = AdStateMachine.Event.CLICK;
            PinkiePie.DianePie();
        };
        final StaticImageAdContentView contentView =
                StaticImageAdContentView.create(context, adInteractor.getAdObject(), onClickListener);
        // Replaced on every call, so the click callbacks act on the newest view.
        contentViewRef = new WeakReference<>(contentView);
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ImageAdInteractor interactor = adInteractor;
                AdStateMachine.Event event = AdStateMachine.Event.ADDED_ON_SCREEN;
                PinkiePie.DianePie();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Once the view is detached the listener removes itself, so attaching the view
                // again does not repeat the ADDED_ON_SCREEN handling.
                v.removeOnAttachStateChangeListener(this);
            }
        });

        // The tracker takes the ad's impression counting type, falling back to STANDARD when there
        // is no ad object.
        final VisibilityTracker visibilityTracker =
                visibilityTrackerCreator.createTracker(contentView,
                        () -> {
                            ImageAdInteractor interactor = adInteractor;
                            AdStateMachine.Event event = AdStateMachine.Event.IMPRESSION;
                            PinkiePie.DianePie();
                        },
                        adInteractor.getAdObject() != null ?
                                adInteractor.getAdObject().getImpressionCountingType() :
                                ImpressionCountingType.STANDARD);
        this.visibilityTracker.set(visibilityTracker);
        // Setting this enables the OM start in the state listener from the next listed state
        // onward.
        this.contentView = contentView;
        // Registration happens after the view is built, using the OM resources read from the ad's
        // extensions.
        omTracker.registerAdView(contentView, buildViewabilityResources());
        return contentView;
    }

    @Override
    public void initialize() {
        ImageAdInteractor interactor = adInteractor;
        AdStateMachine.Event event = AdStateMachine.Event.INITIALISE;
        PinkiePie.DianePie();
    }

    @Override
    protected void onDestroy() {
        ImageAdInteractor interactor = adInteractor;
        AdStateMachine.Event event = AdStateMachine.Event.DESTROY;
        PinkiePie.DianePie();
        // The field is nulled after destroy, so a second onDestroy finds nothing and skips.
        onNotNull(visibilityTracker.get(), visibilityTracker -> {
            visibilityTracker.destroy();
            this.visibilityTracker.set(null);
        });
        contentViewRef.clear();
        listenerRef.clear();
    }

    @Override
    public void setListener(BannerAdPresenter.Listener listener) {
        // Only a weak reference is kept, so the caller must hold the listener itself; otherwise it
        // may be collected and its callbacks silently dropped.
        this.listenerRef = new WeakReference<>(listener);
    }
}

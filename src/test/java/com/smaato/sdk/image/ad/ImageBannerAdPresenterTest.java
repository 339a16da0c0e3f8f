/*
 * Drives ImageBannerAdPresenter through a single Fake that plays every collaborator: interactor,
 * tracker factory and tracker, background detector, OM tracker, logger and listener. The presenter
 * registers its state, TTL and impression callbacks on the Fake, and the tests fire these by hand.
 * Each test then compares the ordered log of what the collaborators were told. The Fake's fields
 * keep those callbacks and the values the presenter reads back, such as the background flag and
 * the OM resources it was given.
 */
package com.smaato.sdk.image.ad;

import static org.junit.Assert.*;

import android.view.View;

import com.smaato.sdk.core.ad.AdInteractor;
import com.smaato.sdk.core.ad.AdStateMachine.State;
import com.smaato.sdk.core.ad.BannerAdPresenter;
import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.appbgdetection.AppBackgroundDetector;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.openmeasurement.OMImageViewabilityTracker;
import com.smaato.sdk.core.openmeasurement.ViewabilityVerificationResource;
import com.smaato.sdk.core.tracker.VisibilityTracker;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.StateMachine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageBannerAdPresenterTest {
    private final Fake fake = new Fake();
    /**
     * The same Fake instance fills all five constructor slots.
     */
    private final ImageBannerAdPresenter presenter = new ImageBannerAdPresenter(fake, fake, fake, fake, fake);

    @Test
    public void interactorEventsReachTheListener() {
        presenter.setListener(fake);
        // A move to CLICKED reaches the listener as onAdClicked, logged as "clicked".
        fake.stateListener.onStateChanged(State.CREATED, State.CLICKED, null);
        fake.ttlListener.onTTLExpired(fake);
        fake.onImpression.run();
        fake.stateListener.onStateChanged(State.CLICKED, State.ON_SCREEN, null);
        // A move to TO_BE_DELETED makes the presenter remove its own state listener, which is the
        // only case in which the Fake logs "removed".
        fake.stateListener.onStateChanged(State.ON_SCREEN, State.TO_BE_DELETED, null);
        assertEquals(Arrays.asList("clicked", "ttl", "impressed", "removed"), fake.log);
    }

    @Test
    public void contentViewTracksOnceHandlesClicksAndIsCleanedUp() {
        presenter.setListener(fake);
        View view = presenter.getAdContentView(RuntimeEnvironment.getApplication());
        // Registering the content view hands OM a map with one key; the first "omid" resource
        // comes from the third extension, named "OM" with vendor "last", not the first "om"
        // extension with vendor "first".
        assertEquals(1, fake.omResources.size());
        assertEquals("last", fake.omResources.get("omid").get(0).getVendorKey());

        // Together with the next transition, this accounts for the "omStart", "omLoaded" and
        // "omImpression" entries.
        fake.stateListener.onStateChanged(State.CREATED, State.ON_SCREEN, null);
        fake.stateListener.onStateChanged(State.ON_SCREEN, State.IMPRESSED, null);
        // While the app is reported in the background, a click is only logged as "info" and never
        // reaches handleClickUrl.
        fake.background = true;
        view.performClick();
        fake.background = false;
        // In the foreground the click reaches handleClickUrl, which logs "click" and keeps the
        // invalid-URL callback that the following line fires.
        view.performClick();
        // The invalid-URL callback logs "error" and then reports onAdError to the listener.
        fake.onInvalidUrl.run();
        // onDestroy reaches the tracker made by createTracker, logging "trackerDestroyed" last.
        presenter.onDestroy();
        assertEquals(Arrays.asList("omStart", "omLoaded", "omImpression", "info", "click", "error", "adError",
                "trackerDestroyed"), fake.log);
    }

    /** Every collaborator of the presenter, recording what it is told. */
    private static final class Fake implements ImageAdInteractor, VisibilityTrackerCreator, VisibilityTracker,
            AppBackgroundDetector, OMImageViewabilityTracker, Logger, BannerAdPresenter.Listener {
        /**
         * Short tags in call order from every collaborator role, so one list shows how calls to
         * different collaborators interleave.
         */
        final List<String> log = new ArrayList<>();
        StateMachine.Listener<State> stateListener;
        AdInteractor.TtlListener ttlListener;
        Runnable onImpression, onInvalidUrl;
        boolean background, tracked;
        Map<String, List<ViewabilityVerificationResource>> omResources;
        /**
         * Three extensions: two with OM names in different case and with configs, and one
         * unrelated extension with a null config.
         */
        final ImageAdObject adObject = new ImageAdObject(Arrays.asList(
                new Extension("om", "s1", new Extension.ExtConfig("first", "p1")),
                new Extension("other", "s2", null),
                new Extension("OM", "s3", new Extension.ExtConfig("last", "p3"))), ImpressionCountingType.STANDARD);

        public ImageAdObject getAdObject() { return adObject; }
        public void handleClickUrl(Runnable onSuccess, Runnable onInvalidUrl) { log.add("click"); this.onInvalidUrl = onInvalidUrl; }
        public void addStateListener(StateMachine.Listener<State> listener) { stateListener = listener; }
        /**
         * Logs only when the presenter removes the very listener it added earlier.
         */
        public void removeStateListener(StateMachine.Listener<State> listener) { if (listener == stateListener) log.add("removed"); }
        public void addTtlListener(AdInteractor.TtlListener listener) { ttlListener = listener; }
        public void setOnImpressionTriggered(Runnable onImpression) { this.onImpression = onImpression; }
        /**
         * Returns the Fake itself, so the tracker's destroy call lands in the same log.
         */
        public VisibilityTracker createTracker(View view, Runnable onVisible, ImpressionCountingType type) { return this; }
        public void destroy() { log.add("trackerDestroyed"); }
        public boolean isAppInBackground() { return background; }
        public void registerAdView(View view, Map<String, List<ViewabilityVerificationResource>> resources) { omResources = resources; }
        public void startTracking() { log.add("omStart"); }
        public void trackLoaded() { log.add("omLoaded"); }
        public void trackImpression() { log.add("omImpression"); }
        public boolean isTracked() { return tracked; }
        public void setHasTracked(boolean tracked) { this.tracked = tracked; }
        public void info(LogDomain domain, String message, Object... args) { log.add("info"); }
        public void error(LogDomain domain, String message, Object... args) { log.add("error"); }
        public void error(LogDomain domain, Throwable error, String message, Object... args) { log.add("error"); }
        public void onAdClicked(BannerAdPresenter presenter) { log.add("clicked"); }
        public void onAdImpressed(BannerAdPresenter presenter) { log.add("impressed"); }
        public void onAdError(BannerAdPresenter presenter) { log.add("adError"); }
        public void onTTLExpired(BannerAdPresenter presenter) { log.add("ttl"); }
    }
}

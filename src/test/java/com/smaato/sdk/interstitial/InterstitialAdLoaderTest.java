/*
 * Tests InterstitialAdLoader: how onPresenterLoaded turns a loaded presenter into a result for the
 * EventListener, and how loadAd checks its arguments and reports bad settings. Loaders are built
 * with empty repository and storage, a null-returning supplier and the given dimension mapper. The
 * listener records loaded ads and formatted errors in events, so the order and content of results
 * are checked together.
 */
package com.smaato.sdk.interstitial;

import static org.junit.Assert.*;

import com.smaato.sdk.core.ad.AdDimension;
import com.smaato.sdk.core.ad.AdFormat;
import com.smaato.sdk.core.ad.AdPresenter;
import com.smaato.sdk.core.ad.FullscreenAdDimensionMapper;
import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.core.ad.SharedKeyValuePairsHolder;
import com.smaato.sdk.core.repository.AdRepository;
import com.smaato.sdk.core.repository.AdRequestParams;
import com.smaato.sdk.interstitial.csm.InterstitialCsmAdImpl;
import com.smaato.sdk.interstitial.csm.InterstitialCsmAdPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdLoaderTest {
    private final List<Object> events = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        public void onAdLoaded(InterstitialAd ad) { events.add(ad); }
        public void onAdFailedToLoad(InterstitialRequestError e) {
            // Formats an error as its name, a space, then publisherId/adSpaceId, for example
            // "INTERNAL_ERROR pub/space".
            events.add(e.getInterstitialError() + " " + e.getPublisherId() + "/" + e.getAdSpaceId());
        }
    };

    @Test
    public void loadedPresentersAreDispatchedByTypeAndValidity() {
        InterstitialAdLoader loader = loader(name -> new AdDimension());
        // The four presenters cover a valid plain presenter, an invalid one, a CSM presenter and
        // one that is neither kind, in that order.
        loader.onPresenterLoaded(new Plain(true), listener);
        loader.onPresenterLoaded(new Plain(false), listener);
        loader.onPresenterLoaded(new Csm(), listener);
        loader.onPresenterLoaded(new Ids(), listener);
        assertTrue(events.get(0) instanceof InterstitialAdImpl);
        // The invalid plain presenter becomes CREATIVE_RESOURCE_EXPIRED, with the ids taken from
        // the presenter.
        assertEquals("CREATIVE_RESOURCE_EXPIRED pub/space", events.get(1));
        assertTrue(events.get(2) instanceof InterstitialCsmAdImpl);
        // A presenter that is only an AdPresenter is reported as INTERNAL_ERROR.
        assertEquals("INTERNAL_ERROR pub/space", events.get(3));
    }

    @Test
    public void loadAdChecksItsArgumentsAndReportsBadSettingsAsInvalidRequest() {
        List<String> dimensionNames = new ArrayList<>();
        InterstitialAdLoader loader = loader(name -> {
            dimensionNames.add(name);
            return new AdDimension();
        });
        // With all optional arguments null, the mapper is asked exactly once, for the fullscreen
        // dimension string resource, and nothing reaches the listener.
        loader.loadAd("pub", "space", listener, AdFormat.INTERSTITIAL, null, null, null, null, false);
        assertEquals(Collections.singletonList(RuntimeEnvironment.getApplication()
                .getString(R.string.smaato_sdk_core_fullscreen_dimension)), dimensionNames);
        assertTrue(events.isEmpty());

        // An IllegalArgumentException from the mapper ends up as a single INVALID_REQUEST event
        // and is not passed on to the caller.
        loader(name -> { throw new IllegalArgumentException(name); }).loadAd("pub", "space", listener,
                AdFormat.INTERSTITIAL, "net", "1", "2", new AdRequestParams(5, 3, "ub"), true);
        assertEquals(Collections.singletonList("INVALID_REQUEST pub/space"), events);

        try {
            // A null adSpaceId throws NullPointerException straight to the caller instead of
            // producing an event.
            loader.loadAd("pub", null, listener, AdFormat.INTERSTITIAL, null, null, null, null, false);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    private static InterstitialAdLoader loader(FullscreenAdDimensionMapper mapper) {
        return new InterstitialAdLoader(new AdRepository() {}, new InterstitialAdStorage() {},
                RuntimeEnvironment.getApplication(), () -> null, new SharedKeyValuePairsHolder(), mapper, UUID::randomUUID);
    }

    /**
     * Base presenter with fixed ids "pub" and "space"; being neither interstitial kind, it takes
     * the INTERNAL_ERROR path.
     */
    private static class Ids implements AdPresenter {
        public String getPublisherId() { return "pub"; }
        public String getAdSpaceId() { return "space"; }
    }

    private static final class Plain extends Ids implements InterstitialAdPresenter {
        /**
         * Chosen per instance, so one class covers both the valid and the expired case.
         */
        final boolean valid;
        Plain(boolean valid) { this.valid = valid; }
        public boolean isValid() { return valid; }
    }

    private static final class Csm extends Ids implements InterstitialCsmAdPresenter {
        public boolean isValid() { return true; }
    }
}

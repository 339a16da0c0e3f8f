/*
 * Tests RichMediaWebViewLoader and InterstitialAdPresenterLoader. The web view loader gets an
 * inline runner and a factory that records each view it builds, so the test can fire each view's
 * callback by hand and watch what load emits. CapturingView keeps whatever callback the loader
 * sets, including a later null.
 */
package com.smaato.sdk.richmedia.ad;

import static org.junit.Assert.*;

import android.content.Context;

import com.smaato.sdk.core.ad.InterstitialAdPresenter;
import com.smaato.sdk.richmedia.widget.RichMediaWebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RichMediaLoadersTest {
    @Test
    public void webViewLoaderEmitsTheLoadedViewOrARenderError() {
        List<CapturingView> views = new ArrayList<>();
        // The supplier returns Runnable::run, so posted work runs on the calling thread and
        // results arrive synchronously.
        RichMediaWebViewLoader loader = new RichMediaWebViewLoader(RuntimeEnvironment.getApplication(),
                () -> Runnable::run, context -> {
                    CapturingView view = new CapturingView(context);
                    views.add(view);
                    return view;
                }, null);
        List<Object> results = new ArrayList<>();

        loader.load("<html></html>", null).subscribe(results::add, results::add);
        // load emits nothing until the view reports back through its callback.
        assertTrue(results.isEmpty());
        CapturingView loaded = views.get(0);
        loaded.callback.onWebViewLoaded();
        // onWebViewLoaded emits the created view itself, and the loader then clears the view's
        // callback.
        assertSame(loaded, results.get(0));
        assertNull(loaded.callback);

        loader.load("<html></html>", null).subscribe(results::add, results::add);
        views.get(1).callback.onError();
        // onError emits an IOException on the error path and also clears the callback.
        assertTrue(results.get(1) instanceof IOException);
        assertNull(views.get(1).callback);
    }

    @Test
    public void interstitialPresenterLoaderWrapsEachInteractorInANewPresenter() {
        InterstitialAdPresenterLoader loader =
                new InterstitialAdPresenterLoader(null, null, null, null, null, null, null, null, null, null);
        RichMediaAdInteractor interactor = new RichMediaAdInteractor() {
            public String getPublisherId() { return "pub"; }
            public String getAdSpaceId() { return "space"; }
            public boolean isValid() { return true; }
        };
        InterstitialAdPresenter first = loader.presenterFactory.apply(interactor);
        assertTrue(first instanceof InterstitialRichMediaAdPresenter);
        // Each apply builds a fresh presenter, even for the same interactor.
        assertNotSame(first, loader.presenterFactory.apply(interactor));
        // The presenter reports the interactor's ids, "pub" and "space".
        assertEquals("pub/space", first.getPublisherId() + "/" + first.getAdSpaceId());
    }

    private static final class CapturingView extends RichMediaWebView {
        RichMediaWebView.Callback callback;

        CapturingView(Context context) {
            super(context);
        }

        @Override
        public void setCallback(RichMediaWebView.Callback callback) {
            // The callback is recorded after the super call, so the test sees every value set,
            // including the null used for clearing.
            super.setCallback(callback);
            this.callback = callback;
        }
    }
}

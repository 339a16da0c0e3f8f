// Stand-in for the Smaato SDK type com.smaato.sdk.core.ad.BaseAdPresenter (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.ad;

import com.smaato.sdk.core.util.Objects;

public abstract class BaseAdPresenter {
    protected BaseAdPresenter(AdInteractor adInteractor) {
        Objects.requireNonNull(adInteractor);
    }

    protected abstract void onDestroy();
}

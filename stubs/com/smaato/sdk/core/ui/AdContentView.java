// Stand-in for the Smaato SDK type com.smaato.sdk.core.ui.AdContentView (the SDK is not served); the view type an ad presenter returns.
package com.smaato.sdk.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdContentView extends FrameLayout {
    protected AdContentView(Context context) {
        super(context);
    }
}

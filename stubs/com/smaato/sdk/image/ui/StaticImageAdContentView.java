// Stand-in for the Smaato SDK type com.smaato.sdk.image.ui.StaticImageAdContentView (the SDK is not served); only the members the first-commit smaato code calls. The ad image itself is not drawn.
package com.smaato.sdk.image.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.smaato.sdk.core.ui.AdContentView;
import com.smaato.sdk.image.ad.ImageAdObject;

public final class StaticImageAdContentView extends AdContentView {
    private final ProgressBar progressIndicator;

    private StaticImageAdContentView(Context context) {
        super(context);
        progressIndicator = new ProgressBar(context);
        progressIndicator.setVisibility(GONE);
        addView(progressIndicator);
    }

    /** A view for the ad that reports clicks to the listener. */
    public static StaticImageAdContentView create(Context context, ImageAdObject adObject, View.OnClickListener onClickListener) {
        StaticImageAdContentView view = new StaticImageAdContentView(context);
        view.setOnClickListener(onClickListener);
        return view;
    }

    public void showProgressIndicator(boolean show) {
        progressIndicator.setVisibility(show ? VISIBLE : GONE);
    }
}

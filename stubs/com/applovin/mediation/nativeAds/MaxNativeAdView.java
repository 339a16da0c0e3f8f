/*
 * Stand-in for AppLovin's com.applovin.mediation.nativeAds.MaxNativeAdView (not served by Maven
 * Central). Ad services are not rebuilt: AlarmAdapter only holds it as a View; nothing creates one.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {

    public MaxNativeAdView(Context context) {
        super(context);
    }
}

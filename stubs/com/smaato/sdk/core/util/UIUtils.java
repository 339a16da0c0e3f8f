// Stand-in for the Smaato SDK type com.smaato.sdk.core.util.UIUtils (the SDK is not served); only the members the first-commit smaato code calls.
package com.smaato.sdk.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class UIUtils {
    private UIUtils() {}

    public static int getDisplayWidthInDp() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getDisplayHeightInDp() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(metrics.heightPixels / metrics.density);
    }
}

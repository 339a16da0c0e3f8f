/*
 * True for null, finishing or destroyed; the null test runs first, avoiding dereference.
 */
package unnamed;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}

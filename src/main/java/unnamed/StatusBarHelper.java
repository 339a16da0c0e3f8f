/*
 * Flips only the light-status-bar bit of the decor view's system UI flags. It reads the current
 * flags first and ORs in or masks out that one bit, so any other bits already set there are kept.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Dark status bar icons (for a light status bar) when lightBar is true, light icons otherwise.
 */
public class StatusBarHelper {

    public static void setLightStatusBar(Activity activity, boolean lightBar) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

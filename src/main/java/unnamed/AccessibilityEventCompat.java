/*
 * Reads and writes an accessibility event's content-change types only on KitKat or later; on older
 * versions the setter does nothing and the getter returns 0.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityEventCompat {
    public static void setContentChangeTypes(AccessibilityEvent event, int types) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            event.setContentChangeTypes(types);
        }
    }

    public static int getContentChangeTypes(AccessibilityEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return event.getContentChangeTypes();
        }
        return 0;
    }
}

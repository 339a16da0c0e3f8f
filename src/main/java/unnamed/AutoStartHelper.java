/*
 * Picks a vendor settings activity by the lower-cased Build.MANUFACTURER and checks with the
 * package manager that it resolves. Otherwise it opens the app's details page. The launch itself
 * is guarded, so a failure is only logged.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the manufacturer's auto-start (background launch) settings, so alarms can ring while the
 * app is closed. Where the device has no such screen, the app's system details page opens.
 */
public class AutoStartHelper {

    public static void openAutoStartSettings(Activity activity) {
        // Names are compared exactly after lower-casing, so a maker not listed leaves the intent
        // without a component.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();
        if ("xiaomi".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if ("huawei".equals(manufacturer) || "honor".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        } else if ("oppo".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if ("vivo".equals(manufacturer)) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        }
        // resolveActivity returns null when no installed activity matches, as on a device lacking
        // that vendor screen, so the details page is used there too.
        if (intent.getComponent() == null || activity.getPackageManager().resolveActivity(intent, 0) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        // Even a resolved activity can refuse the start; the exception is logged instead of
        // reaching the caller.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger2.logError(e.toString());
        }
    }
}

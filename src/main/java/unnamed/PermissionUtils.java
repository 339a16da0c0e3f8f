/*
 * Returns true when the application context lacks the permission, that is, whenever
 * checkSelfPermission returns anything other than PERMISSION_GRANTED.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean isPermissionMissing(String permission) {
        return ContextCompat.checkSelfPermission(App.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED;
    }
}

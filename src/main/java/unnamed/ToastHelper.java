/*
 * Shows LENGTH_SHORT toasts. Every overload ends in the form that takes a context; show(int) first
 * resolves the string resource through the application context. A toast shown with the application
 * context is not tied to any activity.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the forms without a context use the application context.
 */
public class ToastHelper {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String msg) {
        showToast(App.getAppContext(), msg);
    }

    public static void show(int resId) {
        showToast(App.getAppContext(), App.getAppContext().getString(resId));
    }
}

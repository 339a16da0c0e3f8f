/*
 * Drives the settings screen under Robolectric and checks that each row opens its dialog or target
 * and that choices land in preferences. Every test reaches the screen through openSettings, which
 * clicks the main screen's settings button and rebuilds the recorded intent as a new activity
 * controller. popup finds a dialog attached to the window's decor view, and idle runs pending
 * main-looper work, which the dialogs need before they appear. Theme and accent changes recreate
 * the activity, so tests read the live instance from the controller, not from the old reference.
 * Values written through PreferenceHelper persist between the steps of one test.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XDialog;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XMenuDialog;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XProcessDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlarmUtils;
import unnamed.PrefKeys;
import unnamed.PreferenceHelper;

/** Settings, reached from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The popup of that type shown in a's window, or null. */
    public static <T extends View> T popup(Activity a, Class<T> type) {
        // Only direct children of the decor view are searched, so a popup nested deeper is not
        // found, and the first match wins when several are attached.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) return type.cast(decor.getChildAt(i));
        }
        // Returning null instead of throwing lets tests assert that a dialog has closed.
        return null;
    }

    public static void idle(long ms) {
        // Runs main-looper tasks that fall due within ms of simulated time; idle(0) runs only what
        // is already due, such as a dialog posted for display.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ActivityController<SettingsActivity> openSettings() {
        // setup takes the main activity through create, start and resume, so its click listeners
        // are in place before the click.
        CrazyAlarmClockActivity main = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
        main.findViewById(R.id.settings_iv).performClick();
        // The click only records a start request and launches nothing, so the intent is taken from
        // the shadow and replayed below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The first start also opened the tips screen.
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // Building from the recorded intent gives the settings screen whatever extras the main
        // screen put on it.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
    }

    @Test
    public void themeModeDialogStoresTheModeAndRecreatesInIt() {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.dark_mode_group).performClick();
        idle(0);
        XMenuDialog dialog = popup(settings, XMenuDialog.class);
        // The neutral button only closes the dialog.
        dialog.findViewById(R.id.neutral_tv).performClick();
        assertNull(popup(settings, XMenuDialog.class));
        // Closing through the neutral button leaves the key unset, so the read falls back to the
        // default 0.
        assertEquals(0, PreferenceHelper.getInt("theme_mode", 0));

        settings.findViewById(R.id.dark_mode_group).performClick();
        idle(0);
        RecyclerView items = popup(settings, XMenuDialog.class).findViewById(R.id.recycler_view);
        // One row per mode; row 0 is follow-system and row 2 is dark, as the night-mode and label
        // checks below show.
        assertEquals(3, items.getChildCount());
        // The stored mode (follow system) carries the check mark.
        assertNotNull(((TextView) items.getChildAt(0).findViewById(R.id.folder_name_tv)).getCompoundDrawables()[2]);
        assertNull(((TextView) items.getChildAt(2).findViewById(R.id.folder_name_tv)).getCompoundDrawables()[2]);
        items.getChildAt(2).performClick();
        idle(0);
        // Picking row 2 stores its position, 2, as the mode and sets the default night mode to
        // YES.
        assertEquals(2, PreferenceHelper.getInt("theme_mode", 0));
        // The controller now holds a recreated instance, so every later lookup goes through
        // controller.get().
        assertNotSame(settings, controller.get());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(settings.getString(R.string.dark), ((TextView) controller.get().findViewById(R.id.dark_mode_tv)).getText().toString());

        // A stored mode outside the list opens the dialog with nothing checked.
        PreferenceHelper.putInt("theme_mode", -1);
        controller.get().findViewById(R.id.dark_mode_group).performClick();
        idle(0);
        items = popup(controller.get(), XMenuDialog.class).findViewById(R.id.recycler_view);
        assertNull(((TextView) items.getChildAt(0).findViewById(R.id.folder_name_tv)).getCompoundDrawables()[2]);
    }

    @Test
    public void accentColourIsStoredAppliedAndTheScreenRecreatedInIt() {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        settings.findViewById(R.id.theme_group).performClick();
        idle(0);
        // The picker is a dialog fragment, found by its tag instead of through the window.
        ColorPickerDialog picker = (ColorPickerDialog) settings.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        // With the neutral button hidden, the dialog offers only its preset swatches.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        android.widget.GridView grid = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        ColorPanelView swatch4 = grid.getChildAt(4).findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view);
        int colour = swatch4.getColor();
        // The chosen swatch must differ from the current accent; otherwise storing it would not
        // show that anything changed.
        assertNotEquals(AlarmUtils.getAccentColor(), colour);
        swatch4.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 ms of looper time lets the posted store and recreate run.
        idle(100);
        assertEquals(colour, PreferenceHelper.getInt("accent_color", 0));
        assertNotSame(settings, controller.get());
        GradientDrawable swatch = (GradientDrawable) controller.get().findViewById(R.id.theme_iv).getBackground();
        // The recreated screen paints its theme icon with the stored colour.
        assertEquals(colour, swatch.getColor().getDefaultColor());
    }

    @Test
    public void rateDialogThanksBelowFiveStarsAndOpensTheStoreOnFive() {
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.rate_group).performClick();
        idle(200);
        XDialog rate = popup(settings, XDialog.class);
        // The positive button starts dimmed at alpha 0.5 and reaches full alpha only once a star
        // is picked.
        assertEquals(0.5f, rate.getButton(DialogInterface.BUTTON_POSITIVE).getAlpha(), 0f);
        // Three stars is below five, which takes the thank-you path instead of the store.
        rate.findViewById(R.id.star_iv3).performClick();
        assertEquals(1f, rate.getButton(DialogInterface.BUTTON_POSITIVE).getAlpha(), 0f);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(popup(settings, XDialog.class));
        // The wait cannot be cancelled by back or by a tap outside.
        XProcessDialog progress = popup(settings, XProcessDialog.class);
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        progress.performClick();
        assertNotNull(popup(settings, XProcessDialog.class));
        // After 500 ms the wait ends: the screen is marked rated, a thank-you toast shows and no
        // activity starts.
        idle(500);
        assertNull(popup(settings, XProcessDialog.class));
        assertTrue(PreferenceHelper.getBoolean(PrefKeys.RATED, false));
        assertEquals(settings.getString(R.string.thank_feedback), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Cleared so that the second pass starts unrated, like the first.
        PreferenceHelper.putBoolean(PrefKeys.RATED, false);
        settings.findViewById(R.id.rate_group).performClick();
        idle(200);
        // Five stars act at once, without the positive button, closing the dialog and opening the
        // store.
        popup(settings, XDialog.class).findViewById(R.id.star_iv5).performClick();
        assertNull(popup(settings, XDialog.class));
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertTrue(PreferenceHelper.getBoolean(PrefKeys.RATED, false));
        assertEquals(settings.getString(R.string.thanks_five_star), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRowOpensWhatItNames() {
        SettingsActivity settings = openSettings().get();
        settings.findViewById(R.id.feedback_group).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        settings.findViewById(R.id.privacy_policy_group).performClick();
        // Only the end of the privacy link is checked.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("Privacy%20Policy.md"));
        settings.findViewById(R.id.manage_subscriptions_group).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(settings).getNextStartedActivity().getDataString());
        // Parallel arrays: clicking rows[i] must start screens[i]; the FAQ row and the help action
        // both open HelpActivity.
        int[] rows = {R.id.upgrade_group, R.id.faq_group, R.id.action_help, R.id.alarm_defaults};
        Class<?>[] screens = {PremiumUpgradeActivity.class, HelpActivity.class, HelpActivity.class, DefaultParametersActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.app_version_tv)).getText().toString());
        settings.findViewById(R.id.action_cancel).performClick();
        // The cancel action finishes the screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withNoAppForThemTheMailAndSubscriptionRowsToastInstead() {
        SettingsActivity settings = openSettings().get();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // that no activity resolves, so these rows fall back to a toast.
        shadowOf(settings.getApplication()).checkActivities(true);
        settings.findViewById(R.id.feedback_group).performClick();
        assertEquals(settings.getString(R.string.send_email_to), ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.manage_subscriptions_group).performClick();
        assertEquals("Failed to open, please go to Google Play -> Subscriptions", ShadowToast.getTextOfLatestToast());
    }
}

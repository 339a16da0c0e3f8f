/*
 * Robolectric tests drive the help screen, the important-tips screen and the floating-window
 * permission prompt by clicking their views and checking the next intent each activity starts,
 * along with the preferences the taps write. Build.MANUFACTURER is overwritten through reflection
 * to pick the vendor branch, and it is restored after every test. The auto-start component is
 * registered with the shadow package manager only when a test needs it to resolve. Looper idling
 * and lookup of the open popup come from SettingsActivityTest's static helpers.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SettingsActivityTest.idle;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SettingsActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XDialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PreferenceHelper;

/** Help / FAQ, the important tips and the floating-window prompt, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndPromptsTest {
    /**
     * Read once when the class loads so that resetManufacturer can put the real value back.
     * Without the reset, a "Xiaomi" value set by one test would still be in place for later tests
     * in the same JVM.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER;
    /**
     * The vendor auto-start activity. Tests add it to the shadow package manager so that it
     * resolves, and compare the component of a started intent against it.
     */
    private static final ComponentName MIUI = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");

    @After
    public void resetManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", MANUFACTURER);
    }

    /**
     * Clicks the button, then takes the next started activity from the shadow's queue and checks
     * it is the system app-details screen for this package, as "package:" followed by the package
     * name. Because the intent is consumed, a later check sees the intent that follows it.
     */
    private static void assertOpensAppDetails(Activity a, int button) {
        a.findViewById(button).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + a.getPackageName(), details.getDataString());
    }

    /**
     * Passes only when the click starts exactly the MIUI component. This needs MIUI to be
     * registered with the package manager first.
     */
    private static void assertOpensMiuiAutoStart(Activity a) {
        a.findViewById(R.id.auto_start_btn).performClick();
        assertEquals(MIUI, shadowOf(a).getNextStartedActivity().getComponent());
    }

    /**
     * Goes through Settings instead of building HelpActivity directly. This way the help screen is
     * created from the same intent that the faq_group row starts.
     */
    private static HelpActivity openHelp() {
        SettingsActivity settings = SettingsActivityTest.openSettings().get();
        settings.findViewById(R.id.faq_group).performClick();
        return Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void helpButtonsOpenBatteryAndAutoStartSettingsPerManufacturer() {
        HelpActivity help = openHelp();
        // With the unmodified manufacturer the layout has no auto-start button, so the lookup
        // returns null.
        assertNull(help.findViewById(R.id.auto_start_btn));
        assertOpensAppDetails(help, R.id.battery_btn_faq);
        help.findViewById(R.id.action_back).performClick();
        assertTrue(help.isFinishing());

        // From this point every openHelp takes the Xiaomi branch, in which the auto-start button
        // exists.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // Without the vendor's screen, auto-start opens the app's details.
        assertOpensAppDetails(openHelp(), R.id.auto_start_btn);
        // Once the component resolves, the next help screen sends auto-start to the vendor screen,
        // while the battery button still opens app details.
        shadowOf(help.getPackageManager()).addActivityIfNotPresent(MIUI);
        help = openHelp();
        assertOpensAppDetails(help, R.id.battery_btn_faq);
        assertOpensMiuiAutoStart(help);
    }

    @Test
    public void importantTipsOpenSettingsAndCanBeTurnedOff() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // With the Xiaomi manufacturer and no opt-out stored, launching the main screen starts
        // ImportantTipsActivity first.
        CrazyAlarmClockActivity main = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ImportantTipsActivity.class.getName(), opened.getComponent().getClassName());
        ImportantTipsActivity tips = Robolectric.buildActivity(ImportantTipsActivity.class, opened).setup().get();
        shadowOf(tips.getPackageManager()).addActivityIfNotPresent(MIUI);
        assertOpensAppDetails(tips, R.id.battery_btn);
        assertOpensMiuiAutoStart(tips);
        ((CheckBox) tips.findViewById(R.id.no_tip_cb)).setChecked(true);
        // Ticking the box writes the opt-out right away, before the screen is closed.
        assertTrue(PreferenceHelper.getBoolean("precautions_no_tip", false));
        tips.findViewById(R.id.action_cancel).performClick();
        assertTrue(tips.isFinishing());

        // A fresh main screen now starts nothing, because precautions_no_tip is set.
        main = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void permissionPromptOpensSettingsOrClosesAfterConfirmingAndOffersDontRemind() {
        // Switching an alarm on asks for the floating-window permission.
        CrazyAlarmClockActivity main = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
        // Runs queued main-looper work. The empty loop that follows drains every intent the launch
        // started, so the next read sees only what the switch toggle starts.
        idle(0);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        RecyclerView list = main.findViewById(R.id.recycler_view);
        ((Switch) list.getChildAt(0).findViewById(R.id.toggle_btn)).setChecked(true);
        // Turning on the first row's switch is what starts the prompt.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(QRequiredPermissionActivity.class.getName(), opened.getComponent().getClassName());
        QRequiredPermissionActivity prompt = Robolectric.buildActivity(QRequiredPermissionActivity.class, opened).setup().get();
        prompt.findViewById(R.id.go_to_setting_btn).performClick();
        Intent settings = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + prompt.getPackageName(), settings.getDataString());
        // After sending the user to the overlay settings, the prompt finishes itself.
        assertTrue(prompt.isFinishing());

        // Each pass ends with a confirmed close, and the stored count rises to 1 and then to 2. On
        // both passes the don't-remind group stays hidden.
        for (int shown = 1; shown <= 2; shown++) {
            prompt = Robolectric.buildActivity(QRequiredPermissionActivity.class, opened).setup().get();
            assertEquals(View.GONE, prompt.findViewById(R.id.no_tip_group).getVisibility());
            // A back press on the activity itself must leave it open; the assertFalse further down
            // would fail otherwise.
            prompt.onBackPressed();
            // Back and a tap outside close the confirm dialog only; cancel does too.
            prompt.findViewById(R.id.close_btn).performClick();
            popup(prompt, XDialog.class).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            prompt.findViewById(R.id.close_btn).performClick();
            popup(prompt, XDialog.class).performClick();
            prompt.findViewById(R.id.close_btn).performClick();
            popup(prompt, XDialog.class).findViewById(R.id.negative_tv).performClick();
            // After cancel, no XDialog remains on screen.
            assertNull(popup(prompt, XDialog.class));
            assertFalse(prompt.isFinishing());
            prompt.findViewById(R.id.close_btn).performClick();
            // Only the positive button finishes the prompt and increments
            // prompt_open_floating_window_times.
            popup(prompt, XDialog.class).findViewById(R.id.positive_tv).performClick();
            assertTrue(prompt.isFinishing());
            assertEquals(shown, PreferenceHelper.getInt("prompt_open_floating_window_times", 0));
        }
        // On the third opening, with the count at 2, the don't-remind group is shown.
        prompt = Robolectric.buildActivity(QRequiredPermissionActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.no_tip_group).getVisibility());
        ((CheckBox) prompt.findViewById(R.id.no_tip_cb)).setChecked(true);
        // Ticking the box stores never_prompt_open_floating_window immediately.
        assertTrue(PreferenceHelper.getBoolean("never_prompt_open_floating_window", false));
    }
}

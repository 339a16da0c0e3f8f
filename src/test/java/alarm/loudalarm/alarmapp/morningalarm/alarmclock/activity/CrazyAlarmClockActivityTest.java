/*
 * Tests the main alarm list under Robolectric: each row's switch, the row menu's preview, skip,
 * copy and delete items, and how the screen reacts to EventBus events. Every test builds the
 * screen through start(), after any repository or preference setup it needs. row() lays the list
 * out again on each call, so view holders reflect the adapter's latest state. Checks go to the
 * repository, the shadow AlarmManager, started services and activities, and the latest toast.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.clickText;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.laidOut;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.scheduledAt;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.ForegroundService;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Switch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccentColorChangedEvent;
import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import unnamed.DarkThemeEvent;
import unnamed.SnoozeCancelledEvent;
import unnamed.PreferenceHelper;

/**
 * The main screen: the list, each row's switch and menu, the events that reload it, and its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class CrazyAlarmClockActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private CrazyAlarmClockActivity screen;

    private RecyclerView list() {
        return laidOut(screen.findViewById(R.id.recycler_view));
    }

    private View row(int position) {
        // Laying out again on every call matters after changes that rebind or replace the adapter,
        // since a holder taken before the change could be stale.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void menu(int position, String item) {
        // Opens the row's popup, then searches the activity window's whole view tree for the item
        // text; the assertion message names any item that was not found.
        row(position).findViewById(R.id.alarm_more_iv).performClick();
        assertTrue(item, clickText(screen.getWindow().getDecorView(), item));
    }

    private void start() {
        screen = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
    }

    @Test
    public void switchArmsAndCancelsTheAlarmAndTheNotification() {
        start();
        // Without precautions_no_tip the screen starts ImportantTipsActivity first; popping that
        // intent here means later intent checks see only what the switch causes.
        assertEquals(ImportantTipsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Switch toggle = row(0).findViewById(R.id.toggle_btn);
        // Row 0 starts switched off.
        assertFalse(toggle.isChecked());
        toggle.setChecked(true);

        Alarm alarm = AlarmRepository.getInstance().getAlarms().get(0);
        assertTrue(alarm.isOnOff());
        // Days 2 to 6 are Monday to Friday in Calendar numbering, so this is the next weekday
        // 6:30, which must be armed at that exact time.
        long next = AlarmUtils.computeNextTriggerTimeWithSkip(6, 30, "2,3,4,5,6", false);
        assertNotNull(scheduledAt(next));
        // Arming also starts ForegroundService, which receives the same trigger time as
        // extra_latest_alarm_time.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), update.getComponent().getClassName());
        assertEquals(next, update.getLongExtra("extra_latest_alarm_time", 0));
        // The first switch-on asks for the overlay permission, once.
        assertEquals(QRequiredPermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The flag is stored once the prompt has been shown; the last check in this test relies on
        // it.
        assertTrue(PreferenceHelper.getBoolean("already_showed_fw_prompt", false));

        ((Switch) row(0).findViewById(R.id.toggle_btn)).setChecked(false);
        assertFalse(stored(alarm.getId()).isOnOff());
        // Switching off leaves no alarm armed at all and sends the service an extra_stop request.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("extra_stop", false));
        ((Switch) row(1).findViewById(R.id.toggle_btn)).setChecked(true);
        // Switching row 1 on starts no activity, because the overlay prompt was already shown.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rowMenuPreviewsSkipsCopiesAndDeletes() {
        // Before start(), index 2 is changed to a one-off alarm with no weeks that is switched on
        // and in crazy mode, with its own sound list, so the screen loads it that way.
        Alarm once = AlarmRepository.getInstance().getAlarms().get(2);
        once.setWeeks(null);
        once.setOnOff(true);
        once.isCrazyMode = true;
        AlarmRepository.getInstance().updateAlarm(once);
        // Per-alarm sounds live under crazy_mode_sounds followed by the alarm id.
        PreferenceHelper.putString("crazy_mode_sounds" + once.getId(), "{\"sounds\":[{\"name\":\"Ringtone 2\"}]}");
        start();

        menu(0, "Preview alarm");
        Intent preview = shadowOf(app).getNextStartedActivity();
        // Pops and skips earlier started activities, such as the tips screen, until it reaches the
        // ring screen's intent.
        while (!AlarmRingActivity.class.getName().equals(preview.getComponent().getClassName())) {
            preview = shadowOf(app).getNextStartedActivity();
        }
        // A preview starts AlarmRingActivity flagged as a preview and carrying row 0's alarm as a
        // Parcelable.
        assertTrue(preview.getBooleanExtra("extra_preview_alarm", false));
        assertEquals(AlarmRepository.getInstance().getAlarms().get(0).getId(), ((Alarm) preview.getParcelableExtra("alarm_clock")).getId());

        // Skip is refused for an alarm that is off, and for one with no repeat days.
        menu(0, "Skip next alarm");
        // Row 0 is off, so skip is refused with the first tip.
        assertEquals(app.getString(R.string.skip_alarm_tips), ShadowToast.getTextOfLatestToast());
        // Row 2 is on but has no repeat days, so skip is refused with the second tip.
        menu(2, "Skip next alarm");
        assertEquals(app.getString(R.string.skip_alarm_tips2), ShadowToast.getTextOfLatestToast());
        ((Switch) row(1).findViewById(R.id.toggle_btn)).setChecked(true);
        // Row 1, a weekday 7:00 alarm, is now on and can be skipped.
        menu(1, "Skip next alarm");
        Alarm skipped = AlarmRepository.getInstance().getAlarms().get(1);
        assertTrue(skipped.isSkip());
        TextView time = row(1).findViewById(R.id.tv_time);
        // A skipped alarm's time text is drawn with a strike-through.
        assertTrue((time.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // For a skipped alarm the menu item reads Undo skip; choosing it clears the flag in
        // storage.
        menu(1, "Undo skip");
        assertFalse(stored(skipped.getId()).isSkip());

        menu(2, "Copy alarm");
        // The copy adds a fourth row, and the copy of the 9 o'clock alarm sits at index 3.
        assertEquals(4, list().getAdapter().getItemCount());
        Alarm copy = AlarmRepository.getInstance().getAlarms().get(3);
        assertEquals(9, copy.getHour());
        // The copy is on, so it is armed under its own id.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().stream()
                .anyMatch(armed -> shadowOf(armed.operation).getRequestCode() == copy.getId()));
        // The copy also receives the original's per-alarm crazy sounds under its own id.
        assertEquals(PreferenceHelper.getString("crazy_mode_sounds" + once.getId(), null),
                PreferenceHelper.getString("crazy_mode_sounds" + copy.getId(), null));

        // Row 1 is still the 7:00 alarm that was skipped and then restored.
        menu(1, "Delete alarm");
        assertEquals(3, list().getAdapter().getItemCount());
        assertNull(stored(skipped.getId()));
        // Nothing remains armed at the next weekday 7:00, so delete also disarmed the alarm.
        assertNull(scheduledAt(AlarmUtils.computeNextTriggerTimeWithSkip(7, 0, "2,3,4,5,6", false)));
    }

    @Test
    public void screenFollowsEventsAndOpensItsEntries() {
        // With the tips flag set, start() launches nothing, so only the settings click starts an
        // activity.
        PreferenceHelper.putBoolean("precautions_no_tip", true);
        start();
        assertNull(shadowOf(app).getNextStartedActivity());
        screen.findViewById(R.id.settings_iv).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A snooze cancelled elsewhere reloads the list.
        Alarm alarm = AlarmRepository.getInstance().getAlarms().get(0);
        // The repository is changed behind the screen's back; only the event that follows makes
        // the list reload, and a snoozing alarm's switch then shows as checked.
        AlarmRepository.getInstance().updateSnoozing(true, 1L, alarm.getId());
        EventBus.getDefault().post(new SnoozeCancelledEvent());
        assertTrue(((Switch) row(0).findViewById(R.id.toggle_btn)).isChecked());

        // The stored accent colour is applied on AccentColorChangedEvent as the checked-state
        // thumb tint of the switch's inner SwitchCompat.
        PreferenceHelper.putInt("accent_color", 0xFF00FF00);
        EventBus.getDefault().post(new AccentColorChangedEvent());
        SwitchCompat drawn = (SwitchCompat) ((ViewGroup) row(0).findViewById(R.id.toggle_btn)).getChildAt(0);
        assertEquals(0xFF00FF00, drawn.getThumbTintList().getColorForState(new int[]{android.R.attr.state_checked}, 0));

        // DarkThemeEvent replaces the adapter instead of refreshing it, and the new adapter still
        // holds the three alarms.
        RecyclerView.Adapter<?> before = list().getAdapter();
        EventBus.getDefault().post(new DarkThemeEvent(true));
        assertNotSame(before, list().getAdapter());
        assertEquals(3, list().getAdapter().getItemCount());
    }
}

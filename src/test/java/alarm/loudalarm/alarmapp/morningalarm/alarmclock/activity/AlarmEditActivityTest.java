/*
 * Drives the alarm editor through real clicks. Each test opens the main screen, follows the intent
 * it starts into AlarmEditActivity, edits fields, saves or cancels, and then checks the
 * repository, the preferences and the shadow AlarmManager. Preferences written before main()
 * builds the screen become a new alarm's starting values, so they must be set first. The sound
 * picker and the snooze screen are never run; their answers are injected with receiveResult on the
 * intent the editor started.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.laidOut;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.scheduledAt;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import unnamed.PreferenceHelper;

/**
 * The editor, reached from the main screen: a new alarm from the defaults, an edited one with the
 * sound picker's and snooze screen's results, and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    private CrazyAlarmClockActivity main() {
        // Setting this flag before setup stops the main screen from first starting
        // ImportantTipsActivity, so the next started activity captured later is the editor.
        PreferenceHelper.putBoolean("precautions_no_tip", true);
        return Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
    }

    private RecyclerView list(CrazyAlarmClockActivity main) {
        return laidOut(main.findViewById(R.id.recycler_view));
    }

    private AlarmEditActivity editor(Intent intent) {
        // Fails at once if the captured intent targets a different activity, then builds the
        // editor from it so its extras reach onCreate.
        assertEquals(AlarmEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmEditActivity.class, intent).setup().get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, for the day labels' line count
    public void newAlarmStartsFromTheDefaultsAndIsSavedArmedAndListed() {
        // Every value here differs from the ones the editor would otherwise show, and they are
        // written before main(), so the assertions below prove the editor read them.
        PreferenceHelper.putBoolean("vibrate", false);
        PreferenceHelper.putInt("nap_interval", 15);
        PreferenceHelper.putInt("nap_times", 5);
        PreferenceHelper.putInt("alarm_volume", 4);
        PreferenceHelper.putString("default_ring_tag", "Gym");
        PreferenceHelper.putString("ring_name", "Ringtone 3");
        PreferenceHelper.putString("ring_url", "raw_2131820599");
        CrazyAlarmClockActivity main = main();
        main.findViewById(R.id.create_new_alarm_btn).performClick();
        AlarmEditActivity editor = editor(shadowOf(app).getNextStartedActivity());
        assertEquals("Gym", text(editor, R.id.tag_edit_text));
        assertEquals("Ringtone 3", text(editor, R.id.ring_describe));
        assertEquals("15 min, 5 times", text(editor, R.id.nap_describe));
        assertFalse(((Switch) editor.findViewById(R.id.vibrate_switch)).isChecked());
        // No weekday is ticked yet, so the repeat text reads Once.
        assertEquals("Once", text(editor, R.id.repeat_describe));

        TimePicker time = editor.findViewById(R.id.time_picker);
        // Only the picker changes here; nothing is stored until tv_save is clicked.
        time.setHour(8);
        time.setMinute(15);
        ((CompoundButton) editor.findViewById(R.id.tog_btn_monday)).setChecked(true);
        ((CompoundButton) editor.findViewById(R.id.tog_btn_wednesday)).setChecked(true);
        // Ticking days updates the repeat text at once, before any save.
        assertEquals("Mon Wed", text(editor, R.id.repeat_describe));
        // At phone width each day's label stays on one line.
        View content = editor.findViewById(android.R.id.content);
        // A 360 px width with unbounded height, under NATIVE graphics mode, gives real text
        // measurement, so a day label that wrapped would report 2 lines.
        content.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        content.layout(0, 0, 360, content.getMeasuredHeight());
        assertEquals(1, ((TextView) editor.findViewById(R.id.tog_btn_monday)).getLineCount());
        editor.findViewById(R.id.tv_save).performClick();

        assertTrue(editor.isFinishing());
        // Four rows: the three alarms present at start plus the new one.
        assertEquals(4, list(main).getAdapter().getItemCount());
        // Index 2 puts 8:15 after the 6:30 and 7:00 alarms and before the 9 o'clock one, which
        // matches the list being ordered by time.
        Alarm saved = AlarmRepository.getInstance().getAlarms().get(2);
        assertEquals(8, saved.getHour());
        // Monday is stored as 2 and Wednesday as 4, the same numbering java.util.Calendar uses,
        // where Sunday is 1.
        assertEquals("2,4", saved.getWeeks());
        assertEquals("Mon Wed", saved.getRepeat());
        assertEquals("Gym", saved.getTag());
        assertEquals("raw_2131820599", saved.getRingUrl());
        assertEquals(15, saved.getNapInterval());
        assertEquals(5, saved.getNapTimes());
        assertEquals(4, saved.getVolume());
        assertFalse(saved.isVibrate());
        // A newly saved alarm is switched on, which is why the next line expects it to be armed.
        assertTrue(saved.isOnOff());
        // scheduledAt compares for equality, so this must produce exactly the millisecond time the
        // editor armed for the next 8:15 on a Monday or Wednesday.
        assertNotNull(scheduledAt(AlarmUtils.computeNextTriggerTimeWithSkip(8, 15, "2,4", false)));
    }

    @Test
    public void editedAlarmTakesThePickedSoundsAndSnooze() {
        CrazyAlarmClockActivity main = main();
        // Row 0 is the 6:30 weekday alarm; clicking its item view opens the editor for it.
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        AlarmEditActivity editor = editor(shadowOf(app).getNextStartedActivity());
        Alarm alarm = AlarmRepository.getInstance().getAlarms().get(0);
        // Hour and minute are joined without zero padding, so 6:30 reads "6:30".
        assertEquals("6:30", editor.<TimePicker>findViewById(R.id.time_picker).getHour() + ":"
                + editor.<TimePicker>findViewById(R.id.time_picker).getMinute());
        // Friday is ticked because this alarm repeats on days 2 to 6, Monday to Friday.
        assertTrue(((CompoundButton) editor.findViewById(R.id.tog_btn_friday)).isChecked());

        editor.findViewById(R.id.ring_select_llyt).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The picker is told which alarm it is for, and that the alarm is not yet in crazy mode.
        assertEquals(alarm.getId(), pick.getIntExtra("alarm_id", -1));
        assertFalse(pick.getBooleanExtra("crazy_mode", true));
        // The picker keeps a not-yet-crazy alarm's sounds under the shared key.
        String sounds = "{\"sounds\":[{\"name\":\"Ringtone 2\"},{\"name\":\"" + app.getString(R.string.owl) + "\"}]}";
        PreferenceHelper.putString("crazy_mode_sounds", sounds);
        // The picker's answer switches crazy mode on; from then on the ring description shows the
        // custom label rather than the ring_name in the result.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("crazy_mode", true)
                .putExtra("ring_name", "Ringtone 2").putExtra("ring_url", "raw_2131820598").putExtra("ring_pager_position", 0));
        assertEquals(app.getString(R.string.custom), text(editor, R.id.ring_describe));

        editor.findViewById(R.id.nap_llyt).performClick();
        Intent snooze = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Each test starts from fresh preferences, so 10 is this alarm's own interval and not the
        // 15 written by the first test.
        assertEquals(10, snooze.getIntExtra("nap_interval", 0));
        shadowOf(editor).receiveResult(snooze, Activity.RESULT_OK, new Intent().putExtra("nap_interval", 20).putExtra("nap_times", 2));
        ((EditText) editor.findViewById(R.id.tag_edit_text)).setText("Run");
        editor.findViewById(R.id.tv_save).performClick();

        // Re-reads the stored alarm by id, so the checks prove that save wrote to the repository
        // and not only to the editor's copy.
        Alarm saved = stored(alarm.getId());
        assertTrue(saved.isCrazyMode());
        assertEquals(20, saved.getNapInterval());
        assertEquals(2, saved.getNapTimes());
        assertEquals("Run", saved.getTag());
        // Saving copies the shared sound list under crazy_mode_sounds followed by the alarm id,
        // giving each crazy alarm its own list.
        assertEquals(sounds, PreferenceHelper.getString("crazy_mode_sounds" + alarm.getId(), null));
        // The main screen's row already shows the new tag when it is laid out again, without the
        // screen being rebuilt.
        assertEquals("Run", ((TextView) list(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag)).getText().toString());

        // Reopened, the crazy alarm's own sounds are what the picker shows and edits.
        PreferenceHelper.putString("crazy_mode_sounds", "{}");
        // Opens the editor directly with the saved alarm as the alarm_clock extra, bypassing the
        // main screen.
        editor = editor(new Intent(app, AlarmEditActivity.class).putExtra("alarm_clock", saved));
        editor.findViewById(R.id.ring_select_llyt).performClick();
        // The shared key was set to "{}" just above, so finding the saved list in the temp key
        // proves the picker was seeded from the per-alarm key.
        assertEquals(sounds, PreferenceHelper.getString("crazy_mode_sounds_temp", null));
    }

    @Test
    public void cancelLeavesTheAlarmAsItWas() {
        CrazyAlarmClockActivity main = main();
        // Row 1 is the 7:00 weekday alarm, which starts switched off.
        list(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        AlarmEditActivity editor = editor(shadowOf(app).getNextStartedActivity());
        // The hour is changed in the picker only and is never saved.
        editor.<TimePicker>findViewById(R.id.time_picker).setHour(11);
        editor.findViewById(R.id.action_cancel).performClick();
        assertTrue(editor.isFinishing());
        List<Alarm> alarms = AlarmRepository.getInstance().getAlarms();
        // After cancel the alarm still has hour 7 and is still off.
        assertEquals(7, alarms.get(1).getHour());
        assertFalse(alarms.get(1).isOnOff());
        // A null here means no alarm was armed at all during this test, not only that this one was
        // left unarmed.
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }
}

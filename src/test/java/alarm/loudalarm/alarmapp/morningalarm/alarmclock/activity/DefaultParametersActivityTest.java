/*
 * Tests DefaultParametersActivity, opened the way a user reaches it: Settings is built, its
 * alarm_defaults row is clicked, and the captured intent builds this screen. The tests check that
 * each control writes its preference, that the notification switch starts ForegroundService with a
 * stop or an update extra, and that results from the sound picker, the snooze screen and the
 * random-play dialog are stored. idle and popup come from SettingsActivityTest. AlarmSoundPlayer
 * is a shared singleton, so stopSound runs after every test to halt any sound a test started.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SettingsActivityTest.idle;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SettingsActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.ForegroundService;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.RandomPlayDialog;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AlarmRepository;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmUtils;
import unnamed.PreferenceHelper;

/** The alarm defaults, reached from Settings' alarm_defaults row. */
@RunWith(RobolectricTestRunner.class)
public class DefaultParametersActivityTest {

    @After
    public void stopSound() {
        // Runs even when a test fails, so a sound a test started does not carry into later tests.
        AlarmSoundPlayer.getInstance(null).stop();
    }

    /**
     * Static, so other test classes can open the same screen by the same path.
     */
    static DefaultParametersActivity openDefaults() {
        SettingsActivity settings = SettingsActivityTest.openSettings().get();
        settings.findViewById(R.id.alarm_defaults).performClick();
        return Robolectric.buildActivity(DefaultParametersActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void switchesStoreTheirValuesAndTheNotificationFollowsItsSwitch() {
        // Switching the first alarm on before the screen opens means a next alarm exists, which
        // the update intent's time check relies on later.
        AlarmRepository.getInstance().updateOnOff(true, AlarmRepository.getInstance().getAlarms().get(0).getId());
        DefaultParametersActivity defaults = openDefaults();
        Switch vibrate = defaults.findViewById(R.id.vibrate_switch);
        assertTrue(vibrate.isChecked());
        SwitchCompat drawn = (SwitchCompat) vibrate.getChildAt(0);
        // A checked switch's thumb uses the accent colour that AlarmUtils reports.
        assertEquals(AlarmUtils.getAccentColor(), drawn.getThumbTintList().getColorForState(new int[]{android.R.attr.state_checked}, 0));

        // Clicking the whole row toggles the switch; with vibrate off, the switch is also dimmed
        // to 0.4 alpha.
        defaults.findViewById(R.id.vibrate_group).performClick();
        assertFalse(PreferenceHelper.getBoolean("vibrate", true));
        assertEquals(0.4f, vibrate.getAlpha(), 0f);
        ((Switch) defaults.findViewById(R.id.nap_switch)).getChildAt(0).performClick();
        // The nap switch is clicked through its inner SwitchCompat rather than its row, and that
        // also stores the value.
        assertFalse(PreferenceHelper.getBoolean("nap", true));
        defaults.findViewById(R.id.fade_alarm_volume_group).performClick();
        assertTrue(PreferenceHelper.getBoolean("fade_alarm_volume", false));

        // Cleared first, so the next started service is the one this switch causes.
        shadowOf(defaults.getApplication()).clearStartedServices();
        defaults.findViewById(R.id.show_notification).performClick();
        // Turning the notification off stores false and sends ForegroundService extra_stop.
        assertFalse(PreferenceHelper.getBoolean("show_notification", true));
        Intent stop = shadowOf(defaults.getApplication()).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), stop.getComponent().getClassName());
        assertTrue(stop.getBooleanExtra("extra_stop", false));
        // Turning it back on sends extra_update with the next alarm's time, which is in the future
        // because the first alarm was switched on.
        defaults.findViewById(R.id.show_notification).performClick();
        assertTrue(PreferenceHelper.getBoolean("show_notification", false));
        Intent update = shadowOf(defaults.getApplication()).getNextStartedService();
        assertTrue(update.getBooleanExtra("extra_update", false));
        assertTrue(update.getLongExtra("extra_latest_alarm_time", 0) > System.currentTimeMillis());

        // A new screen shows what was stored.
        DefaultParametersActivity again = Robolectric.buildActivity(DefaultParametersActivity.class).setup().get();
        // Built without an intent, straight from preferences, so the three switches must show the
        // stored values.
        assertFalse(((Switch) again.findViewById(R.id.vibrate_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.nap_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.fade_alarm_volume_switch)).isChecked());
    }

    @Test
    public void volumeAndTagAreStored() {
        DefaultParametersActivity defaults = openDefaults();
        SeekBar volume = defaults.findViewById(R.id.volumn_sk);
        // With nothing stored, the volume bar starts at its maximum.
        assertEquals(volume.getMax(), volume.getProgress());
        volume.setProgress(3);
        // setProgress alone stores nothing; the value is written when tracking stops, so the
        // listener's onStopTrackingTouch is called by hand.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(3, PreferenceHelper.getInt("alarm_volume", -1));
        EditText tag = defaults.findViewById(R.id.tag_edit_text);
        // With no tag stored, the field shows the wake_up string.
        assertEquals(defaults.getString(R.string.wake_up), tag.getText().toString());
        tag.setText("Gym");
        // The tag is stored as it is typed, with no save step.
        assertEquals("Gym", PreferenceHelper.getString("default_ring_tag", null));
    }

    @Test
    public void ringRowOpensTheSoundPickerAndShowsTheChosenName() {
        DefaultParametersActivity defaults = openDefaults();
        defaults.findViewById(R.id.ring_llyt).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(defaults).getNextStartedActivityForResult();
        assertEquals(SelectSoundActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(10, picker.intent.getIntExtra("ring_request_type", 0));
        // The picker stores its choice, then answers.
        PreferenceHelper.putString("ring_name", "Rooster");
        // The result intent is empty; the screen reads ring_name back from preferences, so the
        // name written just before appears.
        shadowOf(defaults).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Rooster", ((TextView) defaults.findViewById(R.id.ring_describe)).getText().toString());
        // With crazy_mode stored as true, the same empty result shows the custom label instead of
        // a name.
        PreferenceHelper.putBoolean("crazy_mode", true);
        shadowOf(defaults).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals(defaults.getString(R.string.custom), ((TextView) defaults.findViewById(R.id.ring_describe)).getText().toString());
    }

    @Test
    public void snoozeRowStoresWhatSnoozeChangeReturns() {
        DefaultParametersActivity defaults = openDefaults();
        defaults.findViewById(R.id.nap_group).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(defaults).getNextStartedActivityForResult();
        // With nothing stored, the snooze screen is sent an interval of 10 and a count of 3.
        assertEquals(10, sent.intent.getIntExtra("nap_interval", 0));
        assertEquals(3, sent.intent.getIntExtra("nap_times", 0));
        // The real SnoozeChangeActivity is built from the intent that was sent; its buttons pick
        // 15 and 5, and sure_btn finishes it with RESULT_OK.
        SnoozeChangeActivity snooze = Robolectric.buildActivity(SnoozeChangeActivity.class, sent.intent).setup().get();
        snooze.findViewById(R.id.nap_interval_btn15).performClick();
        snooze.findViewById(R.id.nap_times_btn5).performClick();
        snooze.findViewById(R.id.sure_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(snooze).getResultCode());
        // Its result intent is passed back unchanged, and the defaults screen stores both values
        // from it.
        shadowOf(defaults).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(snooze).getResultIntent());
        assertEquals(15, PreferenceHelper.getInt("nap_interval", 0));
        assertEquals(5, PreferenceHelper.getInt("nap_times", 0));
        // Cancel answers with nothing, and nothing changes.
        defaults.findViewById(R.id.nap_group).performClick();
        sent = shadowOf(defaults).getNextStartedActivityForResult();
        assertEquals(15, sent.intent.getIntExtra("nap_interval", 0));
        snooze = Robolectric.buildActivity(SnoozeChangeActivity.class, sent.intent).setup().get();
        snooze.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(snooze).getResultCode());
        // A cancelled result with null data leaves the stored 15 as it was.
        shadowOf(defaults).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(15, PreferenceHelper.getInt("nap_interval", 0));
    }

    /** The row at position, scrolled into view. */
    private static android.view.View row(RecyclerView rows, int position) {
        // Scrolling and then idling makes RecyclerView lay out the target row;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rows.scrollToPosition(position);
        idle(0);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void randomPlayChoiceIsStoredAndPlayedAtRandom() {
        DefaultParametersActivity defaults = openDefaults();
        // The dialog appears only after posted work has run, so the looper is idled before popup
        // looks for it.
        defaults.findViewById(R.id.random_sound_group).performClick();
        idle(0);
        RandomPlayDialog dialog = popup(defaults, RandomPlayDialog.class);
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // Scrolling rebinds recycled rows; that must not tick them again.
        for (int i = 0; i < 12; i++) row(rows, i).performClick();
        // Clicking each of the twelve rows once leaves none selected, so those rows start ticked
        // when nothing is stored; confirming then shows a toast and keeps the dialog open.
        dialog.findViewById(R.id.positive_tv).performClick();
        assertEquals(defaults.getString(R.string.select_at_least_one), ShadowToast.getTextOfLatestToast());
        assertNotNull(popup(defaults, RandomPlayDialog.class));
        // Ticking only row 2 and confirming closes the dialog and stores a JSON array holding that
        // one sound's name.
        row(rows, 2).performClick();
        dialog.findViewById(R.id.positive_tv).performClick();
        assertNull(popup(defaults, RandomPlayDialog.class));
        assertEquals("[\"Ringtone 3\"]", PreferenceHelper.getString("random_sound", null));

        defaults.findViewById(R.id.random_sound_group).performClick();
        idle(0);
        // On reopening only row 2 is ticked; scrolling through all twelve also checks that
        // rebinding keeps each row's state.
        rows = popup(defaults, RandomPlayDialog.class).findViewById(R.id.recycler_view);
        for (int i = 0; i < 12; i++) {
            assertEquals(i == 2, ((CheckBox) row(rows, i).findViewById(R.id.selected_mark_cb)).isChecked());
        }

        String pkg = "android.resource://" + defaults.getPackageName() + "/";
        // Both sounds get 1000 ms of media info so that either one can open under Robolectric; the
        // assertion below shows which one was chosen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pkg + R.raw.ringtone1), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(pkg + R.raw.ringtone3), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmSoundPlayer.playRandomSound(true, false);
        // mediaPlayer is a private field read by reflection; its shadow records the data source
        // that was set on it.
        MediaPlayer player = ReflectionHelpers.getField(AlarmSoundPlayer.getInstance(null), "mediaPlayer");
        assertEquals(DataSource.toDataSource(pkg + R.raw.ringtone3), shadowOf(player).getDataSource());
    }
}

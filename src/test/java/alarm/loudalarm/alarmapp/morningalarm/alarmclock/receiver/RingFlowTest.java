/*
 * Follows alarms end to end under Robolectric: an alarm armed with AlarmUtils is fired through the
 * shadow AlarmManager, its broadcast reaches AlarmRingReceiver, and the AlarmRingService start
 * that results is replayed to play sound and open AlarmRingActivity. arm writes the alarm through
 * AlarmRepository before scheduling it. fire clears recorded service starts, fires the alarm and
 * drains the main looper, then picks out the ring service start. player reads the sound player's
 * private media player by reflection. Before each test, overlay permission and App's static
 * ringing flags are reset, and the tests then check the ring screen, snooze, notifications and the
 * boot broadcast against the stored alarm state.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.laidOut;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.registerSounds;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.scheduledAt;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport.stored;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.AlarmRingActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.CrazyAlarmClockActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.QRequiredPermissionActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SnoozeNotificationActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Sound;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.AlarmRingService;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.ForegroundService;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.rey.material.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import unnamed.AlarmRepository;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmUtils;
import unnamed.PreferenceHelper;
import unnamed.SoundManager;

/**
 * From a scheduled alarm, through AlarmManager, AlarmRingReceiver and AlarmRingService, to the
 * ring screen, its dismiss and snooze, skip-next, one-time alarms, preview and the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RingFlowTest {
    /**
     * app and alarmManager are taken anew for each test instance, while the repository is a shared
     * instance from getInstance.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final AlarmRepository repository = AlarmRepository.getInstance();

    @Before
    public void allowSoundsAndOverlay() throws IllegalAccessException {
        registerSounds();
        // Granted by default; the overlay test revokes it itself.
        ShadowSettings.setCanDrawOverlays(true);
        // App keeps the ringing state in statics, which outlive one test's app; a new process starts clear.
        App.setRinging(false);
        App.setAlarmSet(false);
    }

    /** Switches the stored alarm at index on, with the given days, and arms it as the list does. */
    private Alarm arm(int index, String weeks) {
        Alarm alarm = repository.getAlarms().get(index);
        // weeks is a comma-separated list of day numbers; null arms a one-time alarm, as the 9:00
        // alarm shows.
        alarm.setWeeks(weeks);
        alarm.setOnOff(true);
        repository.updateAlarm(alarm);
        // Scheduled after the update, so the armed alarm matches the stored one.
        AlarmUtils.scheduleAlarm(app, alarm);
        return alarm;
    }

    /** Fires the pending alarm and returns the AlarmRingService start it caused, or null. */
    private Intent fire(ScheduledAlarm due) {
        // Cleared so that only starts caused by this firing are scanned.
        shadowOf(app).clearStartedServices();
        shadowOf(alarmManager).fireAlarm(due);
        // Broadcast delivery and the receiver's work run on the main looper, so idle is needed
        // before any start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Other services may start as well; the loop consumes the queue and skips them until it
        // reaches the ring service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (AlarmRingService.class.getName().equals(started.getComponent().getClassName())) return started;
        }
        return null;
    }

    private MediaPlayer player() {
        // Reads the private field by name; it is null once the player has been released, as after
        // dismiss.
        return ReflectionHelpers.getField(AlarmSoundPlayer.getInstance(app), "mediaPlayer");
    }

    @Test
    public void dueAlarmRingsUntilDismissed() {
        Alarm alarm = arm(0, "2,3,4,5,6");
        // With skip false this is the next weekday 6:30 occurrence of alarm 0, and scheduledAt
        // finds the alarm pending at that time.
        long next = AlarmUtils.computeNextTriggerTimeWithSkip(6, 30, "2,3,4,5,6", false);
        Intent start = fire(scheduledAt(next));
        // The extra "alarm_clock" carries the alarm as a Parcelable.
        Alarm ringing = start.getParcelableExtra("alarm_clock");
        assertEquals(alarm.getId(), ringing.getId());
        // The receiver takes only this app's own broadcasts.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof AlarmRingReceiver
                && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        assertEquals("Wake up", ringing.getTag());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 3 is set before the service starts so that its restoration can be checked later.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(AlarmRingService.class, start).create().startCommand(0, 1);
        assertTrue(player().isPlaying());
        // The alarm fades in: the music volume climbs from 1, a step every 5 s.
        shadowOf(Looper.getMainLooper()).idle();
        // The first posted step drops the volume to 1; each 5 s adds one, so it reads 2 after 5 s.
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmRingActivity.class.getName(), ring.getComponent().getClassName());
        // The repeating alarm stays on and is armed again.
        assertTrue(stored(alarm.getId()).isOnOff());
        // A repeating alarm is armed again for its next occurrence.
        assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());

        ActivityController<AlarmRingActivity> shown = Robolectric.buildActivity(AlarmRingActivity.class, ring).setup();
        AlarmRingActivity screen = shown.get();
        assertEquals("6:30 AM", ((TextView) screen.findViewById(R.id.ontime_time)).getText().toString());
        assertEquals("Wake up", ((TextView) screen.findViewById(R.id.ontime_tag_tv)).getText().toString());
        assertTrue(App.isRinging());
        // A second ring while the screen is up shows that alarm.
        shown.newIntent(new Intent(ring).putExtra("alarm_clock", repository.getAlarms().get(1)));
        assertEquals("7:00 AM", ((TextView) screen.findViewById(R.id.ontime_time)).getText().toString());
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.close_alarm_btn).performClick();
        // Dismiss released the media player, so the reflected field is null.
        assertNull(player());
        // Dismiss also tells the service to stop through the extra_stop flag.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("extra_stop", false));
        assertFalse(App.isRinging());
        assertTrue(screen.isFinishing());
        // Dismiss ends the fade and gives the music stream its volume back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void snoozeRingsAgainUntilItsCountIsUsedUpOrCancelled() {
        Alarm alarm = arm(1, "2,3,4,5,6");
        Intent ring = new Intent(app, AlarmRingActivity.class).putExtra("alarm_clock", alarm);
        AlarmRingActivity screen = Robolectric.buildActivity(AlarmRingActivity.class, ring).setup().get();
        // before and the current time after the click bracket the snooze time, which is set 10
        // minutes after the click.
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.ontime_nap_btn).performClick();

        Alarm snoozing = stored(alarm.getId());
        assertTrue(snoozing.isSnoozing());
        long snoozeAt = snoozing.getSnoozeTime();
        // For example, a click at time T gives a snooze time between T + 600000 and now + 600000
        // ms.
        assertTrue(snoozeAt >= before + 10 * 60_000L && snoozeAt <= System.currentTimeMillis() + 10 * 60_000L);
        ScheduledAlarm snooze = scheduledAt(snoozeAt);
        assertNotNull(snooze);

        // Its notification cancels the snooze.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the alarm's id.
        Notification notification = shadowOf(notifications).getNotification(alarm.getId());
        Intent cancel = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SnoozeNotificationActivity.class.getName(), cancel.getComponent().getClassName());

        // The snooze rings the same alarm again, counting the snooze.
        Intent again = fire(snooze);
        // nap_ran_times counts the snooze rings, so the first snooze ring carries 1, and the alarm
        // is no longer marked snoozing.
        assertEquals(1, again.getIntExtra("nap_ran_times", 0));
        assertFalse(stored(alarm.getId()).isSnoozing());
        // With every snooze used, the ring screen offers none.
        Intent last = new Intent(app, AlarmRingActivity.class).putExtra("alarm_clock", alarm)
                .putExtra("nap_ran_times", alarm.getNapTimes());
        AlarmRingActivity lastScreen = Robolectric.buildActivity(AlarmRingActivity.class, last).setup().get();
        assertFalse(lastScreen.findViewById(R.id.ontime_nap_btn).isShown());

        screen = Robolectric.buildActivity(AlarmRingActivity.class, ring).setup().get();
        screen.findViewById(R.id.ontime_nap_btn).performClick();
        // Counted after a second snooze, so cancelling from the notification should drop exactly
        // one scheduled alarm.
        long count = shadowOf(alarmManager).getScheduledAlarms().size();
        // Building the activity from the notification's saved intent performs the cancel.
        Robolectric.buildActivity(SnoozeNotificationActivity.class, cancel).setup();
        assertFalse(stored(alarm.getId()).isSnoozing());
        assertEquals(count - 1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void skippedOccurrenceIsSilentAndOneTimeAlarmSwitchesOff() {
        Alarm skipped = arm(0, "2,3,4,5,6");
        skipped.setSkip(true);
        repository.updateAlarm(skipped);
        // Scheduled again after setting skip, so the armed alarm carries the flag.
        AlarmUtils.scheduleAlarm(app, skipped);
        // The skipped occurrence starts no ring service; afterwards the skip flag is cleared and
        // the alarm stays on for its next occurrence.
        assertNull(fire(scheduledAt(AlarmUtils.computeNextTriggerTimeWithSkip(6, 30, "2,3,4,5,6", false))));
        assertFalse(stored(skipped.getId()).isSkip());
        assertTrue(stored(skipped.getId()).isOnOff());

        Alarm once = arm(2, null);
        PreferenceHelper.putBoolean("precautions_no_tip", true);
        CrazyAlarmClockActivity main = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
        // A one-time alarm switches itself off in storage once it fires.
        Intent start = fire(scheduledAt(AlarmUtils.computeNextTriggerTimeWithSkip(9, 0, null, false)));
        assertEquals(once.getId(), ((Alarm) start.getParcelableExtra("alarm_clock")).getId());
        assertFalse(stored(once.getId()).isOnOff());
        // An open main screen shows the one-time alarm switched off.
        View row = laidOut(main.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(2).itemView;
        assertFalse(((Switch) row.findViewById(R.id.toggle_btn)).isChecked());
    }

    @Test
    public void withoutOverlayPermissionTheRingWaitsForTheApp() {
        ShadowSettings.setCanDrawOverlays(false);
        Alarm alarm = arm(0, "2,3,4,5,6");
        // peekNextScheduledAlarm takes the earliest pending alarm instead of computing its trigger
        // time.
        Intent start = fire(shadowOf(alarmManager).peekNextScheduledAlarm());
        AlarmRingService service = Robolectric.buildService(AlarmRingService.class, start).create().startCommand(0, 1).get();
        // Without overlay permission no ring screen is started, yet the sound plays and App
        // records that an alarm is set.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(player().isPlaying());
        assertTrue(App.isAlarmSet());
        Intent fromNotification = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The foreground notification's content intent carries prompt_open_floating_window.
        assertTrue(fromNotification.getBooleanExtra("prompt_open_floating_window", false));
        // A later ring's notification opens that ring, here a snooze with its count.
        service.onStartCommand(new Intent(start).putExtra("nap_ran_times", 1), 0, 2);
        fromNotification = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(1, fromNotification.getIntExtra("nap_ran_times", 0));

        // Opening the app asks the service to show the ring screen.
        shadowOf(app).clearStartedServices();
        // Opening the main screen while an alarm is set starts the service with extra_open_alarm.
        Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup();
        Intent open = shadowOf(app).getNextStartedService();
        assertTrue(open.getBooleanExtra("extra_open_alarm", false));
        service.onStartCommand(open, 0, 3);
        Intent ring;
        // Other activity starts may come first; the loop skips to the ring screen's start.
        do {
            ring = shadowOf(app).getNextStartedActivity();
        } while (!AlarmRingActivity.class.getName().equals(ring.getComponent().getClassName()));
        assertEquals(alarm.getId(), ((Alarm) ring.getParcelableExtra("alarm_clock")).getId());

        // The ring screen then offers the overlay permission, unless told never to.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(AlarmRingActivity.class, ring).setup();
        assertEquals(QRequiredPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PreferenceHelper.putBoolean("never_prompt_open_floating_window", true);
        Robolectric.buildActivity(AlarmRingActivity.class, ring).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void previewOfACrazyAlarmPlaysItsSoundsTogetherAndStoresNothing() {
        Alarm alarm = repository.getAlarms().get(0);
        alarm.isCrazyMode = true;
        alarm.setVibrate(true);
        String owl = app.getString(R.string.owl);
        // The key is the prefix plus the alarm id; the JSON lists sounds by display name, which is
        // resolved to raw resources, as the checks below show.
        PreferenceHelper.putString("crazy_mode_sounds" + alarm.getId(), "{\"sounds\":[{\"name\":\"Ringtone 2\"},{\"name\":\"" + owl
                + "\"},{\"name\":\"" + app.getString(R.string.frog2) + "\"}]}");
        alarm.setTest(true);
        // extra_preview_alarm marks the ring as a preview.
        Intent preview = new Intent(app, AlarmRingActivity.class).putExtra("alarm_clock", alarm).putExtra("extra_preview_alarm", true);
        AlarmRingActivity screen = Robolectric.buildActivity(AlarmRingActivity.class, preview).setup().get();

        List<Sound> sounds = SoundManager.getInstance().getSounds();
        assertEquals(3, sounds.size());
        assertEquals(R.raw.ringtone2, sounds.get(0).getRawId());
        assertEquals(R.raw.animal_owl, sounds.get(1).getRawId());
        // "Frogs" plays what the picker plays for it.
        assertEquals(R.raw.bird3, sounds.get(2).getRawId());
        // In crazy mode the listed sounds play at the same time, not one after another.
        assertTrue(sounds.get(0).isPlaying() && sounds.get(1).isPlaying());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // A preview offers no snooze.
        assertFalse(screen.findViewById(R.id.ontime_nap_btn).isShown());

        screen.findViewById(R.id.close_alarm_btn).performClick();
        assertTrue(SoundManager.getInstance().getSounds().isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());
        // Closing a preview starts no service, schedules nothing and leaves the stored alarm off,
        // since the preview's in-memory changes were never stored.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        assertFalse(stored(alarm.getId()).isOnOff());

        // Leaving a preview by Back or Home ends it too.
        Robolectric.buildActivity(AlarmRingActivity.class, preview).setup().pause().stop();
        assertTrue(SoundManager.getInstance().getSounds().isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void nextAlarmNotificationFollowsBootAndRearmsAlarms() {
        Alarm alarm = arm(2, "7,1");
        // Cancelled so that only the boot path can arm it again.
        AlarmUtils.cancelAlarm(app, alarm.getId());
        // setPackage makes the broadcast explicit to this app, so its receiver gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), update.getComponent().getClassName());
        long next = AlarmUtils.computeNextTriggerTimeWithSkip(9, 0, "7,1", false);
        // The extra carries the next trigger time, here the coming 9:00 on day 7 or 1.
        assertEquals(next, update.getLongExtra("extra_latest_alarm_time", 0));

        ForegroundService service = Robolectric.buildService(ForegroundService.class, update).create().startCommand(0, 1).get();
        String text = shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString();
        // The text is passed as the assertion message, so a failure shows what the notification
        // said.
        assertTrue(text, text.contains(AlarmUtils.formatClockTime(next)));
        // Creating the service re-arms the enabled alarms on its own thread.
        long until = System.currentTimeMillis() + 5000;
        while (scheduledAt(next) == null && System.currentTimeMillis() < until) {
            Thread.yield();
        }
        assertNotNull(scheduledAt(next));
        assertEquals(alarm.getId(), stored(alarm.getId()).getId());
    }
}

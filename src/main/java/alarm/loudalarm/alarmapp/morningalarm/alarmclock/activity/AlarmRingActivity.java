/*
 * Shows a ringing alarm's time, tag and today's date, with a close button and, when allowed, a
 * snooze button. Either button first calls stopRinging, which stops the players and the service
 * and restores the music volume held in App. Snooze then arms the same alarm again through
 * AlarmManager and posts a notification for it. The App ringing and alarm-set flags are cleared on
 * every stop. onNewIntent reruns initViews, so a second ring reuses the open screen.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.AlarmRingService;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmChangedEvent;
import unnamed.AlarmRepository;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmUtils;
import unnamed.PreferenceHelper;
import unnamed.SoundManager;

/**
 * The ring screen. AlarmRingService plays the sound; with "extra_preview_alarm" (the list's
 * preview) this screen plays it itself and stores or schedules nothing.
 */
public class AlarmRingActivity extends BaseActivity implements View.OnClickListener {
    private Alarm alarm;
    /**
     * How many snoozes have already rung for this alarm: 0 on the first ring, compared with
     * napTimes, and passed on plus one.
     */
    private int napRanTimes;
    private boolean preview;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_ring;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // alarm may be null; the time and tag then keep their layout text and snooze stays hidden.
        alarm = intent.getParcelableExtra("alarm_clock");
        napRanTimes = intent.getIntExtra("nap_ran_times", 0);
        preview = intent.getBooleanExtra("extra_preview_alarm", false);
        if (alarm != null) {
            ((TextView) findViewById(R.id.ontime_time)).setText(AlarmUtils.formatTime(alarm.getHour(), alarm.getMinute())
                    + " " + AlarmUtils.getAmPmSuffix(alarm.getHour(), alarm.getMinute()));
            ((TextView) findViewById(R.id.ontime_tag_tv)).setText(alarm.getTag());
        }
        ((TextView) findViewById(R.id.ontime_date)).setText(DateFormat.format("EEEE, MMMM d", System.currentTimeMillis()));
        View snooze = findViewById(R.id.ontime_nap_btn);
        // Snooze is offered while the alarm has snooze on and snoozes are left.
        boolean canSnooze = !preview && alarm != null && alarm.isNap() && napRanTimes < alarm.getNapTimes();
        // With napTimes 3, snooze shows on the first ring and on the snooze rings with counts 1
        // and 2, and is hidden on the ring with count 3.
        snooze.setVisibility(canSnooze ? View.VISIBLE : View.GONE);
        snooze.setOnClickListener(this);
        findViewById(R.id.close_alarm_btn).setOnClickListener(this);
        // Only a real ring sets the App ringing flag, which stopRinging clears again.
        if (preview) {
            AlarmRingService.playAlarmSound(this, alarm);
        } else {
            App.setRinging(true);
        }
        // This prompt repeats on each such ring until the user opts out with
        // never_prompt_open_floating_window.
        if (intent.getBooleanExtra("prompt_open_floating_window", false)
                && !PreferenceHelper.getBoolean("never_prompt_open_floating_window", false)) {
            startActivity(new Intent(this, QRequiredPermissionActivity.class));
        }
    }

    /** A ring that arrives while this screen is up replaces the alarm it shows. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that initViews reads the new extras instead of the launch
        // intent.
        setIntent(intent);
        initViews();
    }

    /** A preview ends however the screen is left, as its buttons end it. */
    @Override
    protected void onStop() {
        super.onStop();
        // isChangingConfigurations excludes a rotation, which stops and recreates the screen
        // without the user leaving it.
        if (preview && !isChangingConfigurations()) {
            stopRinging();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Every button stops the ring; only snooze then arms the next ring, and the screen always
        // closes.
        stopRinging();
        if (v.getId() == R.id.ontime_nap_btn) {
            snooze();
        }
        finish();
    }

    /**
     * Stops every sound, the vibration, the volume ramp and the service, and gives the music
     * stream back the volume it had before the alarm.
     */
    private void stopRinging() {
        AlarmSoundPlayer.getInstance(this).stop();
        SoundManager.getInstance().stopAndClear();
        App.setRampActive(false);
        if (!preview) {
            // A preview never started the service, so only a real ring sends it extra_stop.
            startService(new Intent(this, AlarmRingService.class).putExtra("extra_stop", true));
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 sets the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, App.getAlarmVolume(), 0);
        App.setRinging(false);
        App.setAlarmSet(false);
    }

    /**
     * The same alarm rings again after napInterval minutes, armed under request code -id, which is
     * what SnoozeNotificationActivity and the list cancel.
     */
    private void snooze() {
        // napInterval is in minutes, so 10 gives now plus 600,000 ms; multiplying by a long keeps
        // large intervals from overflowing int.
        long snoozeTime = System.currentTimeMillis() + alarm.getNapInterval() * 60_000L;
        Intent intent = new Intent("alarm.loudalarm.alarmapp.morningalarm.alarmclock.ontime");
        // AlarmRingReceiver parses the alarm from Gson JSON, so it travels here as a string rather
        // than as a Parcelable.
        intent.putExtra("alarm_clock", new Gson().toJson(alarm));
        // A nonzero count makes the receiver treat the ring as a snooze, and the count reaches
        // initViews again as nap_ran_times.
        intent.putExtra("nap_ran_times", napRanTimes + 1);
        // The same request code and intent identify one PendingIntent, so with FLAG_UPDATE_CURRENT
        // a repeated snooze of one alarm replaces the earlier extras instead of adding a second
        // entry.
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), -alarm.getId(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Fires at the exact time even in Doze, where a plain set may be deferred.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, snoozeTime, broadcast);
        // Stores the snooze state and time; AlarmRingReceiver clears it when the snooze rings.
        AlarmRepository.getInstance().updateSnoozing(true, snoozeTime, alarm.getId());

        Intent cancel = new Intent(this, SnoozeNotificationActivity.class);
        cancel.putExtra("alarm_clock", alarm);
        // The positive id serves as the request code here and as the notification id below, so
        // each alarm has at most one snooze notification.
        PendingIntent content = PendingIntent.getActivity(this, alarm.getId(), cancel,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "alarm.loudalarm.alarmapp.morningalarm.alarmclock";
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one whose id already exists does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Alarm Clock", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(alarm.getId(), new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.snooze_until, AlarmUtils.formatClockTime(snoozeTime)))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
        EventBus.getDefault().post(new AlarmChangedEvent());
    }
}

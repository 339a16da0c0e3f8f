/*
 * Finishes at once without showing a screen. When an Alarm arrives under alarm_clock, it cancels
 * the alarm registered under that alarm's negated id and marks the alarm as not snoozing. Either
 * way it posts SnoozeCancelledEvent on the default EventBus.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import unnamed.SnoozeCancelledEvent;

public final class SnoozeNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Alarm alarm = this.getIntent().getParcelableExtra("alarm_clock");
        if (alarm != null) {
            // The negated id is cancelled, not the alarm's own id, so only the alarm registered
            // under the negative id is removed.
            AlarmUtils.cancelAlarm(this, -alarm.getId());
            AlarmRepository.getInstance().updateSnoozing(false, 0L, alarm.getId());
        }
        EventBus.getDefault().post(new SnoozeCancelledEvent());
        this.finish();
    }
}

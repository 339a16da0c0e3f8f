/*
 * Decides what a fired alarm broadcast does. A skipped first ring is cleared, stored and re-armed
 * without sound. Any other ring updates storage, then starts AlarmRingService with the alarm. A
 * snooze ring clears the snooze state, a repeating alarm is armed for its next day, and a one-time
 * alarm is switched off. Both paths end by rebuilding the notification from every stored alarm.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.receiver;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.AlarmRingService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmChangedEvent;
import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import unnamed.Logger2;

/**
 * Receives the "ontime" broadcast that AlarmUtils.scheduleAlarm and the snooze arm. The alarm
 * comes as Gson JSON and goes on to AlarmRingService as a Parcelable; "nap_ran_times" marks a
 * snooze ring.
 */
public class AlarmRingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is missing, Gson returns null and the method stops after logging.
        Alarm alarm = new Gson().fromJson(intent.getStringExtra("alarm_clock"), Alarm.class);
        Logger2.log("ring: " + alarm);
        if (alarm == null) {
            return;
        }
        AlarmRepository repository = AlarmRepository.getInstance();
        int napRanTimes = intent.getIntExtra("nap_ran_times", 0);
        // Only a first ring can be skipped; a snooze ring of a skipped alarm still sounds.
        if (napRanTimes == 0 && alarm.isSkip()) {
            // The skipped occurrence passes in silence; the alarm is armed for the one after it.
            alarm.setSkip(false);
            repository.updateAlarm(alarm);
            AlarmUtils.scheduleAlarm(context, alarm);
        } else {
            Intent ring = new Intent(context, AlarmRingService.class);
            ring.putExtra("alarm_clock", alarm);
            // A snooze ring re-arms nothing, because a repeating alarm was already armed for its
            // next day when it first rang.
            if (napRanTimes != 0) {
                ring.putExtra("nap_ran_times", napRanTimes);
                repository.updateSnoozing(false, 0L, alarm.getId());
            } else if (alarm.getWeeks() != null) {
                AlarmUtils.scheduleAlarm(context, alarm);
            } else {
                repository.updateOnOff(false, alarm.getId());
            }
            // From Android O, a service started from a receiver in the background must be started
            // with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(ring);
            } else {
                context.startService(ring);
            }
        }
        AlarmUtils.updateAlarmNotification(context, repository.getAlarms());
        // An open main screen shows the stored skip, snooze and on/off state again.
        EventBus.getDefault().post(new AlarmChangedEvent());
    }
}

/*
 * Carries out one of four actions picked from an alarm's row menu, using that row's alarm, adapter
 * and view holder. Action 3 saves a duplicate of the alarm, action 2 toggles skipping its next
 * ring, action 1 opens the ring screen as a preview, and action 0 hands removal to the adapter.
 * Actions that change stored alarms post an AlarmChangedEvent so other listeners refresh. Any id
 * outside 0–3 does nothing.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.AlarmRingActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.content.Intent;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmChangedEvent;
import unnamed.AlarmRepository;
import unnamed.PreferenceHelper;
import unnamed.AlarmUtils;
import unnamed.ToastHelper;
import unnamed.OnSelectListener;

class AlarmItemListener implements OnSelectListener {
    final BaseViewHolder viewHolder;
    final Alarm alarm;
    final AlarmAdapter alarmAdapter;

    AlarmItemListener(AlarmAdapter adapter, Alarm alarm, BaseViewHolder viewHolder) {
        this.alarmAdapter = adapter;
        this.alarm = alarm;
        this.viewHolder = viewHolder;
    }

    @Override
    public void handleAction(int actionId, String tag) {
        switch (actionId) {
            case 3: {
                // The copy takes each setting listed here. This code never sets skip, snooze or
                // test on it, so the duplicate carries none of those flags over.
                Alarm clonedAlarm = new Alarm();
                clonedAlarm.setVolume(alarm.getVolume());
                clonedAlarm.setOnOff(alarm.isOnOff());
                clonedAlarm.setNap(alarm.isNap());
                clonedAlarm.setVibrate(alarm.isVibrate());
                clonedAlarm.setNapTimes(alarm.getNapTimes());
                clonedAlarm.setNapInterval(alarm.getNapInterval());
                clonedAlarm.setRingName(alarm.getRingName());
                clonedAlarm.setRingUrl(alarm.getRingUrl());
                clonedAlarm.setRepeat(alarm.getRepeat());
                clonedAlarm.setWeeks(alarm.getWeeks());
                clonedAlarm.setHour(alarm.getHour());
                clonedAlarm.setMinute(alarm.getMinute());
                clonedAlarm.setFadeVolume(alarm.isFadeVolume());
                clonedAlarm.setCrazyMode(alarm.isCrazyMode());
                clonedAlarm.setTag(alarm.getTag());

                AlarmRepository.getInstance().saveAlarm(clonedAlarm);

                // The key below reads the clone's id only after saveAlarm has run. If the original
                // has no stored selection, the clone is given an empty string.
                if (alarm.isCrazyMode) {
                    // copy the crazy mode sound selection over to the cloned alarm
                    PreferenceHelper.putString("crazy_mode_sounds" + clonedAlarm.getId(),
                                               PreferenceHelper.getString("crazy_mode_sounds"
                                                                          + alarm.getId(),
                                                                          ""));
                }
                // A copy that is on rings: armed, with the notification, as the switch does.
                alarmAdapter.rescheduleAlarms();
                EventBus.getDefault().post(new AlarmChangedEvent());
                break;
            }
            case 2: {
                // Clearing a skip needs no checks. The flag is dropped and stored, then
                // scheduleAlarm runs, so the scheduler works from the updated record.
                if (alarm.isSkip()) {
                    alarm.setSkip(false);
                    AlarmRepository.getInstance().updateAlarm(alarm);
                    AlarmUtils.scheduleAlarm(alarmAdapter.context, alarm);
                    EventBus.getDefault().post(new AlarmChangedEvent());
                    // The notification is rebuilt from a fresh read of every alarm so it includes
                    // the change just stored.
                    List<Alarm> alarms = AlarmRepository.getInstance().getAlarms();
                    AlarmUtils.updateAlarmNotification(alarmAdapter.context, alarms);
                } else if (!alarm.isOnOff() && !alarm.isSnoozing()) {
                    ToastHelper.showToast(alarmAdapter.context.getString(R.string.skip_alarm_tips));
                } else if (alarm.getWeeks() == null) {
                    ToastHelper.showToast(alarmAdapter.context.getString(R.string.skip_alarm_tips2));
                } else {
                    // Setting a skip runs the same store, schedule, event and notification
                    // sequence as clearing one. updateAlarm runs before scheduleAlarm so the
                    // stored record matches what gets scheduled.
                    alarm.setSkip(true);
                    AlarmRepository.getInstance().updateAlarm(alarm);
                    AlarmUtils.scheduleAlarm(alarmAdapter.context, alarm);
                    EventBus.getDefault().post(new AlarmChangedEvent());
                    List<Alarm> alarms = AlarmRepository.getInstance().getAlarms();
                    AlarmUtils.updateAlarmNotification(alarmAdapter.context, alarms);
                }
                break;
            }
            case 1: {
                Intent intent = new Intent(alarmAdapter.context, AlarmRingActivity.class);
                // The test flag is on only while the alarm is put into the intent. It is cleared
                // after startActivity so the adapter's own instance is not left marked as a test.
                alarm.setTest(true);
                intent.putExtra("alarm_clock", alarm);
                intent.putExtra("extra_preview_alarm", true);
                alarmAdapter.context.startActivity(intent);
                alarm.setTest(false);
                break;
            }
            case 0: {
                // Removal is left to the adapter. This is the only action that uses the stored
                // view holder.
                alarmAdapter.removeAlarm(alarm, viewHolder);
                break;
            }
        }
    }
}

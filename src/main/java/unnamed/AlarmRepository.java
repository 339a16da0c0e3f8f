/*
 * Stores and loads Alarm records through LitePal's DataSupport, behind a lazily created
 * process-wide singleton whose constructor opens the database first. Reads go through getAlarms,
 * which first seeds three default alarms once, guarded by a boolean preference flag, then returns
 * every row ordered by hour and then minute. Writes either save a whole entity, overwrite all
 * mapped columns of an existing row by id through toContentValues, or touch only the on/off or
 * snooze columns. Callers must obtain the repository with getInstance because the constructor is
 * private.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.content.ContentValues;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class AlarmRepository {

    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly built repository.
     */
    private static volatile AlarmRepository instance;

    private AlarmRepository() {
        // Makes LitePal open or create the database and its tables before any query runs through
        // this repository.
        Connector.getDatabase();
    }

    /**
     * 这里使用单列实例
     */
    public static AlarmRepository getInstance() {
        if (instance == null) {
            synchronized (AlarmRepository.class) {
                // Checked again under the lock because a second thread may have built the instance
                // while this one waited.
                if (instance == null) {
                    instance = new AlarmRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Keys must match the column names LitePal maps from Alarm's fields; the id is left out, so an
     * update by id keeps the row's identity.
     */
    private ContentValues toContentValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.getHour());
        values.put("minute", alarm.getMinute());
        values.put("repeat", alarm.getRepeat());
        values.put("weeks", alarm.getWeeks());
        values.put("tag", alarm.getTag());
        values.put("ringName", alarm.getRingName());
        values.put("ringUrl", alarm.getRingUrl());
        values.put("ringPager", alarm.getRingPager());
        values.put("volume", alarm.getVolume());
        values.put("vibrate", alarm.isVibrate());
        values.put("nap", alarm.isNap());
        values.put("napInterval", alarm.getNapInterval());
        values.put("napTimes", alarm.getNapTimes());
        values.put("weaPrompt", alarm.isWeaPrompt());
        values.put("onOff", alarm.isOnOff());
        values.put("isSkip", alarm.isSkip());
        values.put("isFadeVolume", alarm.isFadeVolume());
        values.put("isSnoozing", alarm.isSnoozing());
        values.put("snoozeTime", alarm.getSnoozeTime());
        values.put("isCrazyMode", alarm.isCrazyMode);
        return values;
    }

    /**
     * 设置一些默认的alarm参数
     */
    private void setDefaultValues(Alarm alarm){
        // Defaults shared by all seeded alarms: full music volume, switched off, vibration and
        // snooze on with 3 snoozes at interval 10.
        alarm.setVolume(AlarmUtils.getMaxMusicVolume(App.getAppContext()));
        alarm.setOnOff(false);
        alarm.setNap(true);
        alarm.setVibrate(true);
        alarm.setNapTimes(3);
        alarm.setNapInterval(10);
        alarm.setRingName(App.getAppContext().getString(R.string.default_ring));
        alarm.setRingUrl("default_ring_url");
    }
    //更新贪睡时间
    public void updateSnoozing(boolean isSnoozing, long snoozeTime, int id){
        ContentValues values = new ContentValues();
        values.put("isSnoozing",isSnoozing);
        values.put("snoozeTime",snoozeTime);
        DataSupport.update(Alarm.class,values,id);
    }

    public void updateOnOff(boolean isOnOff,int id){
        ContentValues values = new ContentValues();
        values.put("onOff",isOnOff);
        // Any toggle also clears the skip flag and snooze state, so a snooze from before the
        // toggle does not carry over.
        values.put("isSkip",false);
        values.put("isSnoozing",false);
        values.put("snoozeTime",0);
        DataSupport.update(Alarm.class,values,id);
    }

    public void updateAlarm(Alarm alarm) {
        if (alarm != null) {
            ContentValues values = toContentValues(alarm);
            // Updates by the entity's id; if no row has that id nothing is written.
            DataSupport.update(Alarm.class, values, alarm.getId());
        }
    }

    public boolean saveAlarm(Alarm alarm) {
        if (alarm != null) {
            // Returns LitePal's save result, so false means the insert or update failed; a null
            // alarm also yields false.
            return alarm.save();
        }
        return false;
    }

    //获取List<Alarm>并返回
    public List<Alarm> getAlarms() {
        // Runs on every read, but after the first successful seeding it returns at once because of
        // the preference flag.
        createDefaultAlarms();
        return DataSupport.order("hour,minute asc").find(Alarm.class);
    }
    //创建默认的闹钟
    public void createDefaultAlarms() {
        boolean create = PreferenceHelper.getBoolean("create_default_alarm_clock", false);
        if (create) {//为true 不创建
            return;
        }
        Logger2.reset();
        //提供默认闹钟1 6:30
        Alarm alarm = new Alarm();
        setDefaultValues(alarm);
        alarm.setRepeat(App.getAppContext().getString(R.string.week_day));
        // Weekday numbers stored as a comma-separated list, paired with the repeat label set
        // above.
        alarm.setWeeks("2,3,4,5,6");
        alarm.setHour(6);
        alarm.setMinute(30);
        alarm.setFadeVolume(true);
        alarm.setTag(App.getAppContext().getString(R.string.wake_up));
        if (!alarm.isSaved()) {
            Logger2.info("save Alarm 1: 6:00 AM");
            alarm.save();
        }
        //提供默认闹钟2 7:00
        Alarm alarm2 = new Alarm();
        setDefaultValues(alarm2);
        alarm2.setRepeat(App.getAppContext().getString(R.string.week_day));
        alarm2.setWeeks("2,3,4,5,6");
        alarm2.setHour(7);
        alarm2.setMinute(0);
        alarm2.setTag(App.getAppContext().getString(R.string.wake_up));
        if (!alarm2.isSaved()) {
            Logger2.info(" save Alarm 2: 7:30 AM Weekdays");
            alarm2.save();
        }
        //提供默认闹钟3 9:00
        Alarm alarm3 = new Alarm();
        setDefaultValues(alarm3);
        alarm3.setRepeat(App.getAppContext().getString(R.string.week_end));
        alarm3.setWeeks("7,1");
        alarm3.setHour(9);
        alarm3.setMinute(0);
        alarm3.setFadeVolume(true);
        alarm3.setTag(App.getAppContext().getString(R.string.wake_up));
        if (!alarm3.isSaved()) {
            Logger2.info(" save Alarm 3: 10:00 AM Weekends");
            alarm3.save();
        }

        // The flag is set only after all three saves, so if the process stops midway the next read
        // seeds again.
        PreferenceHelper.putBoolean("create_default_alarm_clock", true);
    }

    public void deleteAlarm(Alarm alarm) {
        if (alarm != null) {
            // Removes the alarm's row through LitePal; null is ignored.
            alarm.delete();
        }
    }

}

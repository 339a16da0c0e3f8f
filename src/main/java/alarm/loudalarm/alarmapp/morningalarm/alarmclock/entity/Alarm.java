/*
 * Holds one alarm in three roles: a LitePal DataSupport row, a Parcelable for intent extras
 * between screens, and a MultiItemEntity whose item type the list adapter reads. The ring
 * broadcast also carries it as Gson JSON. Plain getters and setters cover most columns, but id,
 * weaPrompt, isSnoozing and snoozeTime have no setters here. The parcel writes the ints, strings
 * and long in a fixed order, then all nine flags as one boolean array.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.DataSupport;

/**
 * One alarm row. The field names are the column names that AlarmRepository's ContentValues use.
 * weeks holds Calendar day numbers such as "2,3,4,5,6", or null for a one-time alarm. The
 * transient fields are not stored; the Parcel carries every field.
 */
public class Alarm extends DataSupport implements Parcelable, MultiItemEntity {
    /**
     * The edit screen, ring screen and receiver key preferences, request codes and notifications
     * on this id.
     */
    private int id;
    /**
     * 0–23 as TimePicker.getHour gives it, whatever the display format.
     */
    private int hour;
    private int minute;
    private String repeat;
    private String weeks;
    private String tag;
    private String ringName;
    private String ringUrl;
    private int ringPager;
    private int volume;
    private boolean vibrate;
    private boolean nap;
    private int napInterval;
    /**
     * Snoozes allowed per ring; the ring screen hides snooze once nap_ran_times reaches this
     * value.
     */
    private int napTimes;
    private boolean weaPrompt;
    private boolean onOff;
    /**
     * When set, AlarmRingReceiver lets the next first ring pass silently and then clears the flag.
     */
    private boolean isSkip;
    private boolean isFadeVolume;
    /**
     * Set together with snoozeTime by AlarmRepository.updateSnoozing: true with the snooze's epoch
     * millis when snoozed, false with 0 when the snooze rings.
     */
    private boolean isSnoozing;
    private long snoozeTime;
    public boolean isCrazyMode;
    /**
     * Gson skips transient fields, so this flag is lost on the JSON trip through the ring
     * broadcast, though the Parcel keeps it.
     */
    private transient boolean test;
    /**
     * With no setter here, an alarm built by the constructor or by Gson reports item type 0.
     */
    private transient int itemType;

    public Alarm() {
    }

    public int getId() {
        return id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isNap() {
        return nap;
    }

    public void setNap(boolean nap) {
        this.nap = nap;
    }

    public int getNapInterval() {
        return napInterval;
    }

    public void setNapInterval(int napInterval) {
        this.napInterval = napInterval;
    }

    public int getNapTimes() {
        return napTimes;
    }

    public void setNapTimes(int napTimes) {
        this.napTimes = napTimes;
    }

    public boolean isWeaPrompt() {
        return weaPrompt;
    }

    public boolean isOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public void setSkip(boolean skip) {
        isSkip = skip;
    }

    public boolean isFadeVolume() {
        return isFadeVolume;
    }

    public void setFadeVolume(boolean fadeVolume) {
        isFadeVolume = fadeVolume;
    }

    public boolean isSnoozing() {
        return isSnoozing;
    }

    public long getSnoozeTime() {
        return snoozeTime;
    }

    public boolean isCrazyMode() {
        return isCrazyMode;
    }

    public void setCrazyMode(boolean crazyMode) {
        isCrazyMode = crazyMode;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Used for the receiver's log line; it leaves out the ring name, volume and snooze settings.
     */
    @Override
    public String toString() {
        return "Alarm{id=" + id + ", " + hour + ":" + minute + ", weeks=" + weeks + ", tag=" + tag
                + ", ringUrl=" + ringUrl + ", onOff=" + onOff + ", isSkip=" + isSkip
                + ", isSnoozing=" + isSnoozing + ", isCrazyMode=" + isCrazyMode + ", test=" + test + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are read back by position, so the order here must match Alarm(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeString(repeat);
        dest.writeString(weeks);
        dest.writeString(tag);
        dest.writeString(ringName);
        dest.writeString(ringUrl);
        dest.writeInt(ringPager);
        dest.writeInt(volume);
        dest.writeInt(napInterval);
        dest.writeInt(napTimes);
        dest.writeLong(snoozeTime);
        dest.writeInt(itemType);
        // writeBooleanArray writes the array's length before the values, and the reader indexes
        // the result 0 to 8 in this order.
        dest.writeBooleanArray(new boolean[]{vibrate, nap, weaPrompt, onOff, isSkip, isFadeVolume,
                isSnoozing, isCrazyMode, test});
    }

    /**
     * Shows why the two sides must stay in step: swapping napInterval and napTimes on one side
     * only would silently exchange their values, because both are ints.
     */
    protected Alarm(Parcel in) {
        id = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        repeat = in.readString();
        weeks = in.readString();
        tag = in.readString();
        ringName = in.readString();
        ringUrl = in.readString();
        ringPager = in.readInt();
        volume = in.readInt();
        napInterval = in.readInt();
        napTimes = in.readInt();
        snoozeTime = in.readLong();
        itemType = in.readInt();
        // createBooleanArray reads back the length written first, so flags has nine entries when
        // the writer matches.
        boolean[] flags = in.createBooleanArray();
        vibrate = flags[0];
        nap = flags[1];
        weaPrompt = flags[2];
        onOff = flags[3];
        isSkip = flags[4];
        isFadeVolume = flags[5];
        isSnoozing = flags[6];
        isCrazyMode = flags[7];
        test = flags[8];
    }

    /**
     * Android finds this static field by name when it rebuilds an Alarm from an extra.
     */
    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}

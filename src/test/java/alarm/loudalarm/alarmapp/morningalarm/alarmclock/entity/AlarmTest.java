/*
 * Checks that an alarm comes out of both a Parcel round trip and a Gson JSON round trip with every
 * stored field intact. The stored second alarm is edited through the repository and marked
 * snoozing, then a space-joined string of its toString and getter values is compared with the same
 * string built from each copy.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmRepository;

/**
 * The alarm travels as Gson JSON to the receiver and as a Parcel to the service, the ring screen
 * and the snooze notification; both must carry every stored field.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void jsonAndParcelCarryEveryField() {
        AlarmRepository repository = AlarmRepository.getInstance();
        // get(1) needs at least two stored alarms.
        Alarm alarm = repository.getAlarms().get(1);
        alarm.setRingName("Ringtone 4");
        alarm.setRingUrl("raw_2131820600");
        alarm.setRingPager(2);
        alarm.setNapInterval(20);
        alarm.setNapTimes(5);
        alarm.setOnOff(true);
        alarm.setSkip(true);
        alarm.setCrazyMode(true);
        repository.updateAlarm(alarm);
        // The snooze time 1234 is set only through updateSnoozing, so the copies must also carry a
        // value that the setters never wrote.
        repository.updateSnoozing(true, 1234L, alarm.getId());
        Alarm stored = repository.getAlarms().get(1);
        // setTest is applied to the stored alarm and again to each copy, so the comparison does
        // not depend on whether that flag survives the round trip.
        stored.setTest(true);

        Parcel parcel = Parcel.obtain();
        stored.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the first written field.
        parcel.setDataPosition(0);
        Alarm parcelled = Alarm.CREATOR.createFromParcel(parcel);
        Alarm fromJson = new Gson().fromJson(new Gson().toJson(stored), Alarm.class);

        String expected = stored + " " + stored.getRepeat() + " " + stored.getRingName() + " " + stored.getRingPager()
                + " " + stored.getVolume() + " " + stored.isVibrate() + " " + stored.isNap() + " " + stored.getNapInterval()
                + " " + stored.getNapTimes() + " " + stored.isFadeVolume() + " " + stored.getSnoozeTime();
        for (Alarm copy : new Alarm[]{parcelled, fromJson}) {
            copy.setTest(true);
            assertEquals(expected, copy + " " + copy.getRepeat() + " " + copy.getRingName() + " " + copy.getRingPager()
                    + " " + copy.getVolume() + " " + copy.isVibrate() + " " + copy.isNap() + " " + copy.getNapInterval()
                    + " " + copy.getNapTimes() + " " + copy.isFadeVolume() + " " + copy.getSnoozeTime());
        }
        // Pins two values to their exact inputs, since the joined string shows only that the
        // copies agree with the stored alarm.
        assertEquals(1234L, parcelled.getSnoozeTime());
        assertEquals(2, parcelled.getRingPager());
    }
}

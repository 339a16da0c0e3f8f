/*
 * Immutable pair fixed at construction; neither value is checked, so alarm may be null.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

/**
 * An alarm was deleted from the list row at position (NO_POSITION when the row was detached).
 */
public class AlarmPositionEvent {
    public final int position;
    public final Alarm alarm;

    public AlarmPositionEvent(int position, Alarm alarm) {
        this.position = position;
        this.alarm = alarm;
    }
}

/*
 * Plain holder pairing a name with a selection flag, both public.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

public class RandomPlay {
    public String name;
    public boolean isSelected;
}

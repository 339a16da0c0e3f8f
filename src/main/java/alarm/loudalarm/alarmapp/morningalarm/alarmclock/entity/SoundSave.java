/*
 * Wraps one sound name, set once by the constructor and never changed, as an entry of the
 * crazy-mode list.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

/**
 * One sound of a crazy-mode selection, stored by its display name inside SelectedSound's JSON.
 */
public class SoundSave {
    private String name;

    public SoundSave(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

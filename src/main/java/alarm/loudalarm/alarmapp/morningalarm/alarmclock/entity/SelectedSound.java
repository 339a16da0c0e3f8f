/*
 * Wraps a list of SoundSave entries, and the getter returns that same list, not a copy.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

import java.util.ArrayList;

public class SelectedSound {
    private ArrayList<SoundSave> sounds;
    public SelectedSound(ArrayList<SoundSave> mSounds){
        this.sounds = mSounds;
    }

    public ArrayList<SoundSave> getSounds() {
        return sounds;
    }
}

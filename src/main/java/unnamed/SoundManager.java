/*
 * Keeps one shared list of Sound objects and drives their players together. initPlayers attaches a
 * fresh LoopingSoundPlayer to each sound. The play methods start every sound that has a player and
 * is not yet marked playing, and the stop methods halt them. stopAndClear also detaches players
 * and empties the list. Both stop methods end vibration, which only playAllAndNotify starts.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Sound;

import java.util.ArrayList;

public class SoundManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SoundManager instance;
    private ArrayList<Sound> sounds = new ArrayList<>();

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            synchronized (SoundManager.class) {
                if (instance == null) {
                    instance = new SoundManager();
                }
            }
        }
        return instance;
    }

    public void setSounds(ArrayList<Sound> sounds) {
        // The old players are stopped before the list is replaced, and the new sounds get no
        // players until initPlayers is called.
        releasePlayers();
        this.sounds.clear();
        this.sounds.addAll(sounds);
    }

    public void releasePlayers() {
        for (Sound sound : sounds) {
            if (sound.getAudioPlayer() != null) {
                sound.getAudioPlayer().stop();
                sound.setAudioPlayer(null);
            }
        }
    }

    public void stopAndClear() {
        for (Sound sound : sounds) {
            if (sound.getAudioPlayer() != null) {
                sound.getAudioPlayer().stop();
                sound.setAudioPlayer(null);
            }
            sound.setPlaying(false);
        }
        sounds.clear();
        VibrationHelper.getInstance(App.getAppContext()).stopVibration();
    }

    public void playAll() {
        for (Sound sound : sounds) {
            // Sounds without a player are skipped, so nothing plays until initPlayers has run.
            if (sound.getAudioPlayer() != null && !sound.isPlaying()) {
                sound.getAudioPlayer().reset();
                sound.getAudioPlayer().play(sound.getRawId(), true);
                sound.setPlaying(true);
            }

        }
    }

    public void playAllAndNotify(boolean vibrate) {
        for (Sound sound : sounds) {
            if (sound.getAudioPlayer() != null && !sound.isPlaying()) {
                sound.getAudioPlayer().reset();
                sound.getAudioPlayer().play(sound.getRawId(), true);
                sound.setPlaying(true);
            }
        }
        if (vibrate) VibrationHelper.getInstance(App.getAppContext()).startVibration();
    }

    public void stopAll() {
        for (Sound sound : sounds) {
            if (sound.getAudioPlayer() != null) {
                sound.getAudioPlayer().stop();
            }
            sound.setPlaying(false);
        }

        VibrationHelper.getInstance(App.getAppContext()).stopVibration();
    }

    public void initPlayers() {
        for (Sound sound : sounds) {
            if (sound != null) {
                sound.setAudioPlayer(new LoopingSoundPlayer());
            }
        }
    }

    public ArrayList<Sound> getSounds() {
        // Returns the live list, so any change the caller makes affects this manager.
        return sounds;
    }

    public void clearSounds() {
        // Unlike stopAndClear, this does not stop players or vibration.
        sounds.clear();
    }
}

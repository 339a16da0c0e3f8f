/*
 * Describes one sound by name, image resource id and raw resource id, together with a volume
 * level, a selected flag, a playing flag and an attached player reference. Both constructors set
 * the volume to 1.0f, and every other field keeps its Java default (null, 0 or false) until a
 * setter runs. The class only stores state and starts or stops nothing itself.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

import unnamed.LoopingSoundPlayer;

public class Sound {
    private String name;
    private int imageResId;
    private float volume; // Volume level, 1.0f by default
    private boolean selected;
    private LoopingSoundPlayer audioPlayer ;
    private boolean isPlaying;
    private int rawId;

    public Sound() {
        this.volume = 1.0f;
    }
    public Sound(String name) {
        this.name = name;
        this.volume = 1.0f;
    }
    public LoopingSoundPlayer getAudioPlayer() {
        return audioPlayer;
    }
    public int getImageResId() {
        return imageResId;
    }

    public String getName() {
        return name;
    }


    public int getRawId() {
        return rawId;
    }

    public float getVolume() {
        return volume;
    }
    public boolean isPlaying() {
        return isPlaying;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setAudioPlayer(LoopingSoundPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Stores the value as given with no range check, so callers decide the scale.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Leaves out the player reference and lists only the plain values.
     */
    @Override
    public String toString() {
        return "Sound{" +
                "name='" + name + '\'' +
                ", imageResId=" + imageResId +
                ", volume=" + volume +
                ", selected=" + selected +
                ", isPlaying=" + isPlaying +
                ", rawId=" + rawId +
                '}';
    }
}

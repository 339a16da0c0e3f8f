/*
 * Models one ringtone entry for a list that mixes item kinds. Each entry carries a type code, a
 * display name, a URL string, an optional icon resource id, a selection flag, and a player
 * reference with a playing flag. The three constructors differ only in how many of these fields
 * they fill, and omitted fields stay null or zero. Selection has no setter, so callers write the
 * public field directly.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import unnamed.LoopingSoundPlayer;

public class DefaultRing implements MultiItemEntity {
    private String ringName;
    private String ringUrl;
    public boolean isSelected = false;
    private int itemType;
    private int iconId;

    private LoopingSoundPlayer audioPlayer ;
    private boolean isPlaying;
    public DefaultRing(int itemType){
        this.itemType = itemType;
    }

    public DefaultRing(int itemType, String name, String url) {
        this.itemType = itemType;
        this.ringName = name;
        this.ringUrl = url;
    }

    public DefaultRing(int itemType, String name, String url ,int iconId) {
        this.itemType = itemType;
        this.ringName = name;
        this.ringUrl = url;
        this.iconId  = iconId;
    }
    public LoopingSoundPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Required by MultiItemEntity so a multi-type adapter can pick a layout for each entry. It
     * returns the value fixed at construction, since no setter changes it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getRingName() {
        return ringName;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isSelected() {
        return isSelected;
    }
    public void setAudioPlayer(LoopingSoundPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public void setRingUrl(String ringUrl) {
        this.ringUrl = ringUrl;
    }
    @Override
    public String toString() {
        return "DefaultRing{" +
                "itemType=" + itemType +
                ", ringName='" + ringName + '\'' +
                ", ringUrl='" + ringUrl + '\'' +
                '}';
    }
}

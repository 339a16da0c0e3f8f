/*
 * Keeps one process-wide picker selection: the name, url, page and crazy flag all live on a single
 * instance that every caller reaches through getInstance.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity;

/**
 * The sound picker's current choice, shared by its pages. ringPager is the page it was picked on:
 * 0 default sounds, 1 system ringtones, 2 local music.
 */
public class SelectedRingtone {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final SelectedRingtone instance = new SelectedRingtone();

    public boolean mIsCrazyMode;
    private String name;
    private String url;
    private int ringPager;

    private SelectedRingtone() {
    }

    public static SelectedRingtone getInstance() {
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRingPager() {
        return ringPager;
    }

    public void setRingPager(int ringPager) {
        this.ringPager = ringPager;
    }
}

/*
 * Static helpers shared by Robolectric tests: lookups in AlarmRepository and in the shadow
 * AlarmManager, list layout, sound registration for MediaPlayer, and a recursive click by text.
 * They read live singletons, so each result reflects whatever the calling test has already done in
 * that run.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import unnamed.AlarmRepository;

/**
 * Lookups shared by the alarm tests: the stored alarm, the alarm armed at a time, a view by text.
 */
public final class AlarmTestSupport {

    /**
     * Searches the repository's current list linearly by id and returns null when no alarm has
     * that id, which tests use to assert that an alarm was deleted.
     */
    public static Alarm stored(int id) {
        for (Alarm alarm : AlarmRepository.getInstance().getAlarms()) {
            if (alarm.getId() == id) return alarm;
        }
        return null;
    }

    /**
     * Compares trigger times in milliseconds for exact equality, so the caller must compute the
     * time the way the app does; returns the first match, or null when nothing is armed at that
     * time.
     */
    public static ScheduledAlarm scheduledAt(long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() == triggerAt) return alarm;
        }
        return null;
    }

    /** Lays the list out on a phone-sized screen, so its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        // Drains main-looper work first, so adapter updates posted there are applied before the
        // list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // EXACTLY specs force a 1080 by 1920 size whatever the layout params say; the layout call
        // that follows then binds only the rows that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Lets MediaPlayer.create open every raw sound under Robolectric. */
    public static void registerSounds() throws IllegalAccessException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Each public static int in R.raw is a raw resource id, read with getInt(null) because the
        // fields are static.
        for (Field raw : R.raw.class.getFields()) {
            // Gives every raw sound a 4000 ms duration and a preparation delay of 0, so opening
            // the android.resource URI under Robolectric succeeds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
    }

    /** Clicks the view showing exactly this text under root (e.g. a popup item), then runs the looper. */
    public static boolean clickText(View root, String text) {
        // A depth-first search in child order; the first view whose text matches exactly is
        // clicked and the search stops there. Buttons are TextViews, so they match as well.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            // Idles the looper so that work posted by the click handler has run before the caller
            // asserts.
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

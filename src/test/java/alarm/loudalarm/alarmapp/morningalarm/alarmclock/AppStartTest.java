/*
 * Boots LaunchActivity under Robolectric and checks that the next activity it starts is
 * CrazyAlarmClockActivity. It then builds that screen from the captured intent and checks its
 * alarm list. A final loop prints each visible row's time, time zone, repeat and tag text to
 * standard output.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.CrazyAlarmClockActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.LaunchActivity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the launcher activity, as Android launches it, leads to the main screen, which lists
 * the default alarms. Printing what the screen shows makes this the README's start command too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithDefaultAlarms() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // getNextStartedActivity pops the recorded intent; building the main screen from this same
        // intent keeps any extras the launcher passed.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(CrazyAlarmClockActivity.class.getName(), next.getComponent().getClassName());

        // setup() drives the activity through create, start, resume and visible before the list is
        // read.
        ActivityController<CrazyAlarmClockActivity> main = Robolectric.buildActivity(CrazyAlarmClockActivity.class, next).setup();
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        // Zero specs mean UNSPECIFIED with size 0, so the list takes the size it wants before
        // layout creates its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertNotNull(list.getAdapter());
        // Robolectric gives each test fresh app storage and preferences, so three is the count an
        // untouched first run produces.
        assertEquals(3, list.getAdapter().getItemCount());
        System.out.println("Main screen: " + main.get().getTitle());
        // getChildCount counts only the rows actually laid out, so a row that falls below 1920 px
        // would not be printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_time)).getText()
                    + " " + ((TextView) row.findViewById(R.id.time_zone_tv)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tv_repeat)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tv_tag)).getText());
        }
    }
}

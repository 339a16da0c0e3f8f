package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SettingsActivityTest.idle;
import static alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SettingsActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.CrazyAlarmClockActivity;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmRepository;
import unnamed.MenuBuilder;

/** The row menu of the main screen: MenuBuilder's list popup over the activity's window. */
@RunWith(RobolectricTestRunner.class)
public class RowMenuPopupTest {

    private static MenuBuilder.ListPopup shownMenu(CrazyAlarmClockActivity main) {
        idle(0);
        return popup(main, MenuBuilder.ListPopup.class);
    }

    @Test
    public void rowMenuShowsItsItemsWithIconsAndActsOnTheTappedOne() {
        CrazyAlarmClockActivity main = Robolectric.buildActivity(CrazyAlarmClockActivity.class).setup().get();
        idle(0);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.getChildAt(0).findViewById(R.id.alarm_more_iv).performClick();
        MenuBuilder.ListPopup menu = shownMenu(main);
        ViewGroup items = (ViewGroup) menu.getChildAt(0);
        String[] texts = {main.getString(R.string.delete_alarm), main.getString(R.string.preview_alarm),
                main.getString(R.string.skip_alarm), main.getString(R.string.copy_alarm)};
        assertEquals(texts.length, items.getChildCount());
        for (int i = 0; i < texts.length; i++) {
            TextView item = (TextView) items.getChildAt(i);
            assertEquals(texts[i], item.getText().toString());
            assertNotNull(item.getCompoundDrawables()[0]);
        }
        // A tap outside closes the menu and does nothing else.
        menu.performClick();
        assertNull(shownMenu(main));

        list.getChildAt(0).findViewById(R.id.alarm_more_iv).performClick();
        ((ViewGroup) shownMenu(main).getChildAt(0)).getChildAt(3).performClick();
        assertNull(shownMenu(main));
        assertEquals(4, AlarmRepository.getInstance().getAlarms().size());
    }
}

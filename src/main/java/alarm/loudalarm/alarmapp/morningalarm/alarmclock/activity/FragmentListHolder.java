/*
 * Holds one static fragment list: SelectSoundActivity replaces it with a fresh list during setup,
 * its pager adapter reads it, and onDestroy sets it to null.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class FragmentListHolder {
    private static ArrayList<Fragment> fragmentList = new ArrayList<>();

    public static final ArrayList<Fragment> getFragmentList() {
        return fragmentList;
    }

    public static final void setFragmentList(ArrayList<Fragment> list) {
        fragmentList = list;
    }
}

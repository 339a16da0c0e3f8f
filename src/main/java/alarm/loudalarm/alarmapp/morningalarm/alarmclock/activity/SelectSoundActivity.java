/*
 * Lets the user pick an alarm sound from a three-page pager and returns the choice to the caller.
 * initViews copies the intent extras into static fields, exposed through static getters and
 * Companion. It then fills the shared FragmentListHolder list and only afterwards attaches the
 * adapter, because the adapter reads that list. On save, the choice in the SelectedRingtone
 * singleton is checked, written to preferences when requested, and sent back as a result.
 * onDestroy stops playback and clears the static state so the next launch starts fresh.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.ResourceIds;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedRingtone;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedSound;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.MyPagerTable;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AlarmSoundPlayer;
import unnamed.AlarmUtils;
import unnamed.DefaultRingtoneFragment;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.SystemRingtoneFragment;
import unnamed.LocalMusicFragment;
import unnamed.ToastHelper;

public final class SelectSoundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Forwards to the static getters below, so the static state can be read as
     * SelectSoundActivity.Companion.
     */
    public static final SelectSoundActivity.Companion Companion = new SelectSoundActivity.Companion((DefaultConstructorMarker)null);
    /**
     * -1 means no alarm id arrived with the intent. It is reset to -1 in onDestroy.
     */
    private static int alarmId = -1;
    private static Boolean crazyMode;
    private static String ringName;
    /**
     * -1 means the intent carried no ring_pager_position, so setupPager falls back to the stored
     * preference.
     */
    private static int pagerPosition;
    private DefaultRingtoneFragment defaultFragment;
    /**
     * Taken from ring_request_type. Only the value 10 makes a save also write the choice into
     * preferences.
     */
    private int requestType;
    /**
     * Backs findCachedView. It is created in the constructor, so it is never null.
     */
    public Map<Integer, View> viewCache;

    public static final String getRingName() {
        return SelectSoundActivity.ringName;
    }

    public static final Boolean getCrazyMode() {
        return SelectSoundActivity.crazyMode;
    }

    public static final int getAlarmId() {
        return SelectSoundActivity.alarmId;
    }

    /**
     * An explicit position extra wins. Otherwise the stored ring_pager_position is used, but
     * forced to page 0 when the stored crazy_mode flag is true. For example, with no extra, a
     * stored position of 2 and crazy_mode true, the pager opens on page 0. An offscreen limit of 3
     * is at least the page count, so all three fragments stay alive while the user switches tabs.
     */
    private final void setupPager() {
        ViewPager pager = (ViewPager)this.findCachedView(ResourceIds.fragment_ring_select_sort);
        pager.setAdapter(new SelectSoundActivity.SoundPagerAdapter(this.getSupportFragmentManager()));
        pager.setOffscreenPageLimit(3);
        int position;
        if (pagerPosition != -1) {
            pager.setCurrentItem(pagerPosition);
            position = pagerPosition;
        } else {
            position = PreferenceHelper.getInt("ring_pager_position", 0);
            if (PreferenceHelper.getBoolean("crazy_mode", false)) {
                position = 0;
            }

            pager.setCurrentItem(position);
        }

        // The tab strip is given the same position, so the highlighted tab matches the page shown.
        MyPagerTable tabstrip = (MyPagerTable)this.findCachedView(ResourceIds.tabstrip);
        tabstrip.setViewPager(pager);
        tabstrip.setCurrentIndex(position);
        tabstrip.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        tabstrip.setIndicatorColor(AlarmUtils.getAccentColor());
    }

    /**
     * Must run before setupPager, because SoundPagerAdapter.getItem and getCount read the shared
     * list. The insertion order (defaults, system, local) has to match the order of titles in
     * SoundPagerAdapter. The default fragment is also kept in a field so onActivityResult can
     * reach it.
     */
    private final void initFragments() {
        this.defaultFragment = new DefaultRingtoneFragment();
        SystemRingtoneFragment systemFragment = new SystemRingtoneFragment();
        LocalMusicFragment localFragment = new LocalMusicFragment();
        FragmentListHolder.setFragmentList(new ArrayList<>());
        ArrayList<Fragment> fragments = FragmentListHolder.getFragmentList();
        fragments.add(this.defaultFragment);
        fragments = FragmentListHolder.getFragmentList();
        fragments.add(systemFragment);
        fragments = FragmentListHolder.getFragmentList();
        fragments.add(localFragment);
    }

    /**
     * Caches only views that were found. A miss is not stored, so a later call tries findViewById
     * again.
     */
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public void initViews() {
        Intent intent = this.getIntent();
        // Stored statically, so other code can read it through getRingName or Companion while this
        // screen is open.
        ringName = intent.getStringExtra("ring_name");
        intent.getStringExtra("ring_url");
        pagerPosition = intent.getIntExtra("ring_pager_position", -1);
        this.requestType = intent.getIntExtra("ring_request_type", 0);
        alarmId = intent.getIntExtra("alarm_id", -1);
        // crazyMode is the crazy_mode extra for an alarm, and null without one, so the default page
        // falls back to the stored crazy_mode preference.
        Boolean crazyModeTemp;
        if (intent.getBooleanExtra("crazy_mode", false)) {
            crazyModeTemp = true;
        } else if (alarmId != -1) {
            crazyModeTemp = intent.getBooleanExtra("crazy_mode", false);
        } else {
            crazyModeTemp = null;
        }

        crazyMode = crazyModeTemp;
        // Fragments first, then the pager, because the adapter needs the filled list.
        this.initFragments();
        this.setupPager();
        ((ImageView)this.findCachedView(ResourceIds.ring_select_cancel)).setOnClickListener(this);
        ((Button)this.findCachedView(ResourceIds.ring_select_save)).setOnClickListener(this);
        Drawable cancelIcon = this.getResources().getDrawable(R.mipmap.ic_action_cancel);
        // White or black, so the cancel icon contrasts with the theme.
        cancelIcon.setColorFilter(AlarmUtils.isDarkThemeEnabled() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        ImageView imageView = (ImageView)this.findCachedView(ResourceIds.ring_select_cancel);
        imageView.setImageDrawable(cancelIcon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ringtone_select;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the default-ringtone page receives activity results; the system and local pages do
        // not get them here.
        Fragment fragment = this.defaultFragment;
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ring_select_cancel) {
            this.finish();
        } else if (id == R.id.ring_select_save) {
            // The selection is read from the SelectedRingtone singleton rather than from the
            // pages, so the pages are expected to have stored the choice there.
            String ringtoneName = SelectedRingtone.getInstance().getName();
            String ringtoneUrl = SelectedRingtone.getInstance().getUrl();
            boolean crazyMode = SelectedRingtone.getInstance().mIsCrazyMode;
            // A crazy-mode choice always records page 0, both in preferences and in the result.
            int pagerPosition = SelectedRingtone.getInstance().getRingPager();
            if (crazyMode) {
                pagerPosition = 0;
            }

            if (crazyMode) {
                // an existing alarm opened in crazy mode keeps its selection under the temporary key
                String soundsPrefKey;
                // A null static crazyMode, as from the defaults screen, is treated like a new alarm.
                if (alarmId != -1 && SelectSoundActivity.crazyMode != null) {
                    Boolean editingCrazyMode = SelectSoundActivity.crazyMode;
                    if (editingCrazyMode) {
                        soundsPrefKey = "crazy_mode_sounds_temp";
                    } else {
                        soundsPrefKey = "crazy_mode_sounds";
                    }
                } else {
                    soundsPrefKey = "crazy_mode_sounds";
                }

                // The crazy-mode sound list is stored as JSON under the key chosen above. It is
                // parsed into SelectedSound below.
                String selectedSoundsJson = PreferenceHelper.getString(soundsPrefKey, "");
                Logger2.log(selectedSoundsJson);
                if (selectedSoundsJson == null) {
                    ToastHelper.showToast(this.getString(R.string.select_one_ringtone));
                    return;
                }

                // An unparsable or empty sound list keeps the activity open and shows the
                // select-one toast, so no result is sent.
                SelectedSound selection = (new Gson()).fromJson(selectedSoundsJson, SelectedSound.class);
                if (selection == null || selection.getSounds() == null || selection.getSounds().size() < 1) {
                    ToastHelper.showToast(this.getString(R.string.select_one_ringtone));
                    return;
                }

                // Without an alarm id, the current crazy_mode_sounds list is copied to
                // crazy_mode_sounds_new.
                if (alarmId == -1) {
                    PreferenceHelper.putString("crazy_mode_sounds_new", PreferenceHelper.getString("crazy_mode_sounds", ""));
                }
            }

            // Request type 10 also stores the choice as the default settings, which setupPager
            // reads on a later launch.
            if (this.requestType == 10) {
                PreferenceHelper.putBoolean("crazy_mode", crazyMode);
                PreferenceHelper.putString("ring_name", ringtoneName);
                PreferenceHelper.putString("ring_url", ringtoneUrl);
                PreferenceHelper.putInt("ring_pager_position", pagerPosition);
            }

            // The result uses the same extra keys the activity reads in initViews, so the caller
            // can pass them back in unchanged.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("crazy_mode", crazyMode);
            resultIntent.putExtra("ring_name", ringtoneName);
            resultIntent.putExtra("ring_url", ringtoneUrl);
            resultIntent.putExtra("ring_pager_position", pagerPosition);
            this.setResult(RESULT_OK, resultIntent);
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped here unless the AlarmSoundPlayer.enabled flag is set.
        if (!AlarmSoundPlayer.enabled) {
            AlarmSoundPlayer.getInstance(this).stop();
        }

        // Clearing the shared list makes SoundPagerAdapter.getCount return 0 if it is asked again.
        // Resetting crazyMode and alarmId stops a later launch from seeing this session's values.
        FragmentListHolder.setFragmentList(null);
        crazyMode = null;
        alarmId = -1;
    }

    public SelectSoundActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    public static final class Companion {
        public final String getRingName() {
            return SelectSoundActivity.getRingName();
        }

        public final Boolean getCrazyMode() {
            return SelectSoundActivity.getCrazyMode();
        }

        public final int getAlarmId() {
            return SelectSoundActivity.getAlarmId();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Serves pages from the shared FragmentListHolder list, not from a list of its own.
     */
    private static final class SoundPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        @Override
        public Fragment getItem(int position) {
            ArrayList<Fragment> fragments = FragmentListHolder.getFragmentList();
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed 0 to 2 in the same order initFragments adds the fragments.
            return this.titles[position];
        }

        @Override
        public int getCount() {
            int count;
            // The list is null after onDestroy, so the page count falls back to 0 instead of
            // failing.
            if (FragmentListHolder.getFragmentList() != null) {
                ArrayList<Fragment> fragments = FragmentListHolder.getFragmentList();
                count = fragments.size();
            } else {
                count = 0;
            }

            return count;
        }

        public SoundPagerAdapter(FragmentManager fm) {
            super(fm);
            // The titles are resolved once, through the application context, when the adapter is
            // built.
            String[] pageTitles = new String[]{"", "", ""};
            String title = App.getAppContext().getString(R.string.defaults);
            pageTitles[0] = title;
            title = App.getAppContext().getString(R.string.system_ring);
            pageTitles[1] = title;
            title = App.getAppContext().getString(R.string.local_music);
            pageTitles[2] = title;
            this.titles = pageTitles;
        }
    }
}

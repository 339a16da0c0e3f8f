/*
 * Tests open SelectSoundActivity from the defaults screen, from the alarm editor, or directly.
 * They drive its three pages: a RecyclerView of built-in sounds, plus two ListFragment pages fed
 * by a content provider registered under the "media" authority. Every MediaPlayer is recorded as
 * it is created, so previews can be checked by source and state. pickerControl holds the latest
 * picker so that @After can destroy it. Outcomes are read from the picker's result intent and from
 * preferences, and the result is then passed to the caller through receiveResult.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.AlarmTestSupport;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.DefaultRing;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmRepository;
import unnamed.DefaultRingtoneFragment;
import unnamed.PreferenceHelper;
import unnamed.UpgradeEvent;

/**
 * The sound picker as its two callers open it: the defaults screen's ring row and the alarm
 * editor's. Sounds are previewed through MediaPlayers recorded as they are created.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSoundActivityTest {

    /** MediaStore stand-in: the same rows for internal and external audio, a title twice. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Uses only the first path segment (the volume) and the projection; selection and order
         * are ignored. Each path embeds the cursor's row count before the row is added, so the
         * volume "external" yields /external/0Alpha.ogg, /external/1Alpha.ogg, /external/2Beta.mp3
         * and /external/3ringtone1.mp3. Each row holds two values, so the projection must have two
         * columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String volume = uri.getPathSegments().get(0);
            for (String name : new String[]{"Alpha.ogg", "Alpha.ogg", "Beta.mp3", "ringtone1.mp3"}) {
                cursor.addRow(new Object[]{name, "/" + volume + "/" + cursor.getCount() + name});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Filled in creation order by the create listener, so the last element is always the newest
     * preview.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() throws IllegalAccessException {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AlarmTestSupport.registerSounds();
        for (String path : new String[]{"/internal/0Alpha.ogg", "/external/2Beta.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loaders query on a worker thread and report back on the main looper. */
    private static void awaitLoad(ListView list) throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, until the loader sets the adapter, and then idles
        // once more for work posted after that. It does not fail on timeout; the row assertions
        // that follow do.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    private ActivityController<SelectSoundActivity> pickerControl;

    /**
     * Expects the row click to call startActivityForResult aimed at the picker, then builds the
     * picker from that same intent.
     */
    private SelectSoundActivity openPicker(Activity caller, int rowId) {
        caller.findViewById(rowId).performClick();
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(SelectSoundActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    private SelectSoundActivity start(Intent intent) {
        // setup runs create, start and resume. The idle then runs the work they posted, so the
        // pages have their items before the test looks at them.
        pickerControl = Robolectric.buildActivity(SelectSoundActivity.class, intent).setup();
        idle();
        return pickerControl.get();
    }

    /** Pages stay registered with EventBus until their activity is destroyed. */
    @After
    public void closePicker() {
        // Skips tests that never opened a picker, and tests that already destroyed theirs.
        if (pickerControl != null && !pickerControl.get().isDestroyed()) {
            pickerControl.destroy();
        }
    }

    private static RecyclerView defaultList(Activity picker) {
        // Searches the ViewPager for the first recycler_view, which is the Defaults page's list.
        return ((ViewPager) picker.findViewById(R.id.fragment_ring_select_sort)).findViewById(R.id.recycler_view);
    }

    private static ListView pageList(int page) {
        // Indexes the shared fragment list by page, following the tab order: 1 is System and 2 is
        // Local music. Only those two pages are ListFragments.
        return ((androidx.fragment.app.ListFragment) FragmentListHolder.getFragmentList().get(page)).getListView();
    }

    private static int rowOf(String name) {
        // Finds the position by ring name in the adapter data, so tests never hard-code positions.
        // A name that is not found throws an AssertionError carrying that name.
        List<DefaultRing> rows = ((DefaultRingtoneFragment) FragmentListHolder.getFragmentList().get(0)).getRingAdapter().getData();
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).getRingName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static View defaultRow(RecyclerView list, String name) {
        int position = rowOf(name);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls first and the idle lets layout run.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, String name) {
        defaultRow(list, name).performClick();
        idle();
    }

    private static void switchCrazyMode(RecyclerView list) {
        // The crazy-mode switch is in the row at adapter position 1. Scrolling to the top lays
        // that row out, and the click goes to the switch's first child.
        list.scrollToPosition(0);
        idle();
        ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.craze_mode_switch)).getChildAt(0).performClick();
        idle();
    }

    private static boolean marked(RecyclerView list, String name) {
        // A row counts as marked when its selected-mark image has a drawable.
        return ((ImageView) defaultRow(list, name).findViewById(R.id.selected_mark_iv)).getDrawable() != null;
    }

    /** Names of the rows of a list page, a "*" after the marked one. */
    private static String rows(ListView list) {
        // Reads only the rows currently laid out. For example, Alpha, a marked Beta and ringtone1
        // give "Alpha Beta* ringtone1".
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            text.append(((TextView) row.findViewById(R.id.ring_list_display_name)).getText())
                    .append(((ImageView) row.findViewById(R.id.ring_list_select_mark)).getDrawable() != null ? "* " : " ");
        }
        return text.toString().trim();
    }


    private ShadowMediaPlayer lastPlayer() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    @Test
    public void defaultsRingRowPicksAndPreviewsDefaultSoundAndSaveStoresIt() {
        DefaultParametersActivity defaults = Robolectric.buildActivity(DefaultParametersActivity.class).setup().get();
        SelectSoundActivity picker = openPicker(defaults, R.id.ring_llyt);

        // The tab strip: the adapter's titles, the current one in the accent colour, follows taps.
        ViewGroup tabs = picker.findViewById(R.id.tabstrip);
        ViewPager pager = picker.findViewById(R.id.fragment_ring_select_sort);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"Defaults", "System", "Local music"};
        int accent = unnamed.AlarmUtils.getAccentColor();
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(i == 0, ((TextView) tabs.getChildAt(i)).getCurrentTextColor() == accent);
        }
        // A tab tap moves the pager and moves the accent colour to that tab.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(accent, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        // The reverse direction: changing the pager page also updates the tab colours.
        pager.setCurrentItem(0);
        idle();
        assertEquals(accent, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertFalse(accent == ((TextView) tabs.getChildAt(1)).getCurrentTextColor());

        // The default entry previews a sound of the random-play choice.
        PreferenceHelper.putString("random_sound", "[\"Ringtone 7\"]");
        RecyclerView list = defaultList(picker);
        assertTrue(marked(list, "Default ringtone"));
        tap(list, "Default ringtone");
        // With random_sound holding only Ringtone 7, the default entry previews ringtone7.
        assertEquals(R.raw.ringtone7, lastPlayer().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        tap(list, "Ringtone 2");
        assertTrue(marked(list, "Ringtone 2"));
        assertFalse(marked(list, "Default ringtone"));
        assertEquals(R.raw.ringtone2, lastPlayer().getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());

        picker.findViewById(R.id.ring_select_save).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("Ringtone 2", PreferenceHelper.getString("ring_name", null));
        assertEquals("raw_" + R.raw.ringtone2, PreferenceHelper.getString("ring_url", null));
        // Page 0 is the Defaults page, where Ringtone 2 was chosen.
        assertEquals(0, PreferenceHelper.getInt("ring_pager_position", -1));
        assertFalse(PreferenceHelper.getBoolean("crazy_mode", true));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Ringtone 2", result.getStringExtra("ring_name"));
        assertEquals("raw_" + R.raw.ringtone2, result.getStringExtra("ring_url"));
        assertFalse(result.getBooleanExtra("crazy_mode", true));

        pickerControl.destroy();
        // Destroying the picker releases the preview player, which takes it to END.
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());
        // Passes the result back to the defaults screen as if the picker had returned. The ring
        // description then shows the chosen name.
        shadowOf(defaults).receiveResult(shadowOf(defaults).peekNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals("Ringtone 2", ((TextView) defaults.findViewById(R.id.ring_describe)).getText().toString());
    }

    @Test
    public void defaultsCrazyModeIsStoredAndShownAgainOnReopen() {
        DefaultParametersActivity defaults = Robolectric.buildActivity(DefaultParametersActivity.class).setup().get();
        SelectSoundActivity picker = openPicker(defaults, R.id.ring_llyt);
        RecyclerView list = defaultList(picker);
        // With crazy mode on, taps tick several sounds instead of replacing the choice.
        switchCrazyMode(list);
        tap(list, "Ringtone 3");
        tap(list, "Ringtone 5");
        picker.findViewById(R.id.ring_select_save).performClick();
        assertTrue(PreferenceHelper.getBoolean("crazy_mode", false));
        // The sounds are stored as JSON in tap order.
        assertEquals("{\"sounds\":[{\"name\":\"Ringtone 3\"},{\"name\":\"Ringtone 5\"}]}", PreferenceHelper.getString("crazy_mode_sounds_new", ""));
        shadowOf(defaults).receiveResult(shadowOf(defaults).peekNextStartedActivity(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // A crazy-mode selection is described as "Custom", not by a sound name.
        assertEquals("Custom", ((TextView) defaults.findViewById(R.id.ring_describe)).getText().toString());
        pickerControl.destroy();

        // The stored crazy mode opens again with its sounds ticked.
        list = defaultList(openPicker(defaults, R.id.ring_llyt));
        // Scrolls to the top so the switch row is laid out before the switch is looked up.
        defaultRow(list, "Default ringtone");
        assertTrue(((com.rey.material.widget.Switch) list.findViewById(R.id.craze_mode_switch)).isChecked());
        assertTrue(((android.widget.CheckBox) defaultRow(list, "Ringtone 3").findViewById(R.id.selected_mark_cb)).isChecked());
        assertFalse(((android.widget.CheckBox) defaultRow(list, "Ringtone 4").findViewById(R.id.selected_mark_cb)).isChecked());
    }

    @Test
    public void editorCrazyModeLoopsUpToTenSoundsAndSaveHandsThemBack() {
        Alarm alarm = new Alarm();
        alarm.setCrazyMode(true);
        alarm.setRingName("Ringtone 1");
        alarm.setRingUrl("raw_" + R.raw.ringtone1);
        AlarmRepository.getInstance().saveAlarm(alarm);
        // The alarm's own sounds are stored under "crazy_mode_sounds" followed by its id.
        PreferenceHelper.putString("crazy_mode_sounds" + alarm.getId(), "{\"sounds\":[{\"name\":\"Ringtone 1\"}]}");
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class,
                new Intent().putExtra("alarm_clock", alarm)).setup().get();
        SelectSoundActivity picker = openPicker(editor, R.id.ring_select_llyt);
        RecyclerView list = defaultList(picker);

        // The alarm's own selection is shown; with none chosen, Save is refused.
        assertTrue(((android.widget.CheckBox) defaultRow(list, "Ringtone 1").findViewById(R.id.selected_mark_cb)).isChecked());
        // Tapping the only ticked sound unticks it, which leaves nothing chosen.
        tap(list, "Ringtone 1");
        picker.findViewById(R.id.ring_select_save).performClick();
        assertEquals("Select at least one ringtone.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Cleared so that the count below covers only the players created by the loop.
        players.clear();
        // Ringtone 1 is ticked again, and Ringtones 2 to 10 bring the total to ten. Ringtone 11 is
        // refused with a toast, so exactly ten players are created and all of them play at once.
        for (int n = 1; n <= 11; n++) {
            tap(list, "Ringtone " + n);
        }
        assertEquals("You can pick at most 10 sounds.", ShadowToast.getTextOfLatestToast());
        assertFalse(((android.widget.CheckBox) defaultRow(list, "Ringtone 11").findViewById(R.id.selected_mark_cb)).isChecked());
        assertEquals(10, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        }
        assertEquals(R.raw.ringtone10, lastPlayer().getSourceResId());
        // An edited crazy alarm keeps its choice aside from the defaults' sounds.
        assertTrue(PreferenceHelper.getString("crazy_mode_sounds_temp", "").contains("Ringtone 10"));
        // The defaults' crazy_mode_sounds key is left untouched.
        assertEquals("", PreferenceHelper.getString("crazy_mode_sounds", ""));

        picker.findViewById(R.id.ring_select_save).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getBooleanExtra("crazy_mode", false));
        assertEquals(0, result.getIntExtra("ring_pager_position", -1));
        // The editor gets crazy mode back through the intent, while the defaults' crazy_mode
        // preference stays unset.
        assertFalse(PreferenceHelper.getBoolean("crazy_mode", false));
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals("Custom", ((TextView) editor.findViewById(R.id.ring_describe)).getText().toString());

        pickerControl.destroy();
        // Destroying the picker ends every one of the ten preview players.
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void systemPageListsEachSoundOnceMarksCurrentPreviewsTapAndClearsOtherPages() throws Exception {
        // MediaStore audio URIs use the "media" authority, so the system and local pages query the
        // provider defined above. Granting storage up front lets both pages load without a
        // permission request.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Alarm alarm = new Alarm();
        alarm.setRingName("Beta");
        alarm.setRingUrl("/external/2Beta.mp3");
        // Page 2 is Local music, and the picker is expected to open on it.
        alarm.setRingPager(2);
        AlarmRepository.getInstance().saveAlarm(alarm);
        AlarmEditActivity editor = Robolectric.buildActivity(AlarmEditActivity.class,
                new Intent().putExtra("alarm_clock", alarm)).setup().get();
        SelectSoundActivity picker = openPicker(editor, R.id.ring_select_llyt);
        awaitLoad(pageList(1));
        awaitLoad(pageList(2));
        assertEquals(2, ((ViewPager) picker.findViewById(R.id.fragment_ring_select_sort)).getCurrentItem());
        // The local page leaves out the app's own ringtone1.mp3.
        assertEquals("Alpha Beta* ringtone1", rows(pageList(1)));
        assertEquals("Alpha Beta*", rows(pageList(2)));

        // A default sound tried, then crazy mode on: a system tap still previews its own sound.
        RecyclerView list = defaultList(picker);
        tap(list, "Ringtone 2");
        switchCrazyMode(list);
        ListView system = pageList(1);
        // Taps the first system row, Alpha.
        system.performItemClick(system.getChildAt(0), 0, 0);
        idle();
        // The tap marks Alpha on its own page and clears the marks on the local page and the
        // Defaults page.
        assertEquals("Alpha* Beta ringtone1", rows(system));
        assertEquals("Alpha Beta", rows(pageList(2)));
        assertFalse(marked(list, "Ringtone 2"));
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        // The preview uses the first Alpha row's internal path.
        assertEquals(DataSource.toDataSource("/internal/0Alpha.ogg"), lastPlayer().getDataSource());

        picker.findViewById(R.id.ring_select_save).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Alpha", result.getStringExtra("ring_name"));
        assertEquals("/internal/0Alpha.ogg", result.getStringExtra("ring_url"));
        // Page 1 is the System page.
        assertEquals(1, result.getIntExtra("ring_pager_position", -1));
        // A list-page sound is returned as a single sound, with crazy_mode false, even though the
        // switch was turned on.
        assertFalse(result.getBooleanExtra("crazy_mode", true));
        shadowOf(editor).receiveResult(shadowOf(editor).peekNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals("Alpha", ((TextView) editor.findViewById(R.id.ring_describe)).getText().toString());
    }

    @Test
    public void localPageAsksForStorageThenListsExternalAudioAndPreviewsTap() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        DefaultParametersActivity defaults = Robolectric.buildActivity(DefaultParametersActivity.class).setup().get();
        SelectSoundActivity picker = openPicker(defaults, R.id.ring_llyt);
        ((ViewGroup) picker.findViewById(R.id.tabstrip)).getChildAt(2).performClick();
        idle();
        // Opening the local page without storage permission leaves it without an adapter and makes
        // the picker request the permission.
        assertNull(pageList(2).getAdapter());
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ListView local = pageList(2);
        awaitLoad(local);
        // The local page lists only the external rows: Alpha once, Beta, and no ringtone1.
        assertEquals("Alpha Beta", rows(local));

        // Taps the second row, Beta.
        local.performItemClick(local.getChildAt(1), 1, 1);
        idle();
        assertEquals("Alpha Beta*", rows(local));
        assertEquals(DataSource.toDataSource("/external/2Beta.mp3"), lastPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
        // Choosing a local sound clears the Defaults page's mark.
        assertFalse(marked(defaultList(picker), "Default ringtone"));

        picker.findViewById(R.id.ring_select_save).performClick();
        assertEquals("Beta", PreferenceHelper.getString("ring_name", null));
        assertEquals("/external/2Beta.mp3", PreferenceHelper.getString("ring_url", null));
        // Page 2, Local music, is stored as the pager position.
        assertEquals(2, PreferenceHelper.getInt("ring_pager_position", -1));
    }

    @Test
    public void premiumSoundOpensPremiumDialogWhileRewardedAdsOnAndNotUpgraded() {
        PreferenceHelper.putBoolean("show_rewarded_ads", true);
        // Started with an empty intent, without a calling screen.
        SelectSoundActivity picker = start(new Intent());
        RecyclerView list = defaultList(picker);
        View decor = picker.getWindow().getDecorView();
        // While rewarded ads are on and the user is not upgraded, Owl carries the premium badge.
        assertEquals(View.VISIBLE, defaultRow(list, "Owl").findViewById(R.id.vip_iv).getVisibility());
        tap(list, "Owl");
        assertTrue(shows(decor, "Premium sounds"));
        assertFalse(marked(list, "Owl"));
        // The premium dialog replaces the preview, so no player is created.
        assertTrue(players.isEmpty());
        findText(decor, "Upgrade").performClick();
        idle();
        assertEquals(PremiumUpgradeActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());

        // Sounds outside the premium set, and every sound for an upgraded user, play at once.
        tap(list, "Flute");
        assertTrue(marked(list, "Flute"));
        // A purchase on the premium screen unlocks the open picker's sounds.
        PreferenceHelper.putBoolean("upgrade_user", true);
        // Posts the event that a purchase posts; the open page redraws without the badges.
        EventBus.getDefault().post(new UpgradeEvent());
        assertEquals(View.GONE, defaultRow(list, "Owl").findViewById(R.id.vip_iv).getVisibility());
        tap(list, "Owl");
        assertTrue(marked(list, "Owl"));
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());
    }

    @Test
    public void likeThenRatePromptsFollowTheUseCount() {
        PreferenceHelper.putInt("used_times", 12);
        SelectSoundActivity picker = start(new Intent());
        RecyclerView list = defaultList(picker);
        View decor = picker.getWindow().getDecorView();
        tap(list, "Ringtone 3");
        assertFalse(shows(decor, "Do you like this app?"));
        // One tap adds one use, from 12 to 13, with no prompt. The next tap, at 14, asks the like
        // question.
        assertEquals(13, PreferenceHelper.getInt("used_times", 0));
        tap(list, "Ringtone 4");
        assertTrue(shows(decor, "Do you like this app?"));
        findText(decor, "Yes").performClick();
        idle();
        assertTrue(shows(decor, "Rate us"));

        // After the question, each tap counts and the rate prompt returns at 30.
        findText(decor, "Later").performClick();
        idle();
        // The next tap brings the count to 29 with no prompt; the one after that reaches 30 and
        // shows the rate prompt.
        PreferenceHelper.putInt("used_times", 28);
        tap(list, "Ringtone 5");
        assertFalse(shows(decor, "Rate us"));
        tap(list, "Ringtone 6");
        assertTrue(shows(decor, "Rate us"));
        assertEquals(30, PreferenceHelper.getInt("used_times", 0));

        // A five-star rating ends the prompts.
        decor.findViewById(R.id.star_iv5).performClick();
        idle();
        // One more tap takes the count to 80, and no rate prompt appears after the five-star
        // rating.
        PreferenceHelper.putInt("used_times", 79);
        tap(list, "Ringtone 7");
        assertFalse(shows(decor, "Rate us"));
    }

    private static boolean shows(View view, String text) {
        return findText(view, text) != null;
    }

    private static View findText(View view, String text) {
        // Matches only a shown TextView whose whole text equals the given string. contentEquals
        // compares against the CharSequence without converting it. The search is depth-first and
        // returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Lists the device's built-in sounds, marks the current ringtone, and on tap previews a sound and
 * makes it the selection. onViewCreated registers with EventBus and starts the loader.
 * onCreateLoader queries internal audio, and onLoadFinished turns the cursor into one name/URL map
 * per distinct display name, finds the row that matches the current ring name, installs the
 * adapter and scrolls to that row. onListItemClick updates this adapter and plays the sound, then
 * clears the highlight on ViewPager pages 0 and 2. An OverlayPromptEvent runs the loader again.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SelectSoundActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.DefaultRingAdapter;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.RingtoneListAdapter;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedRingtone;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SystemRingtoneFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Index in the loaded list of the row matching the current ring name; it stays 0 until a load
     * finds a match.
     */
    private int selectedPosition;
    private RingtoneListAdapter adapter;
    /**
     * onLoadFinished ignores any loader whose id differs from this one.
     */
    private final int loaderId = 1;
    public Map<Integer, View> viewCache = new LinkedHashMap();

    private final void initLoader() {
        LoaderManager loaderManager = this.getLoaderManager();
        Intrinsics.checkNotNull(loaderManager, "loaderManager");
        // If a loader with this id already exists, LoaderManager reuses it instead of starting a
        // new query.
        loaderManager.initLoader(this.loaderId, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        String ringName;
        Intrinsics.checkNotNullParameter(loader, "loader");
        if (loader.getId() == this.loaderId) {
            // A ring name held by SelectSoundActivity takes precedence over the stored "ring_name"
            // preference, which falls back to the default_ring string.
            if (SelectSoundActivity.Companion.getRingName() != null) {
                ringName = SelectSoundActivity.Companion.getRingName();
            } else {
                ringName = PreferenceHelper.getString("ring_name", this.getString(R.string.default_ring));
            }

            // display names already added, so each ringtone is listed once
            HashSet processedNames = new HashSet();
            List<Map<String, String>> ringtoneList = new ArrayList<>();
            if (cursor != null) {
                // Rows arrive sorted by display name, so the list keeps that order, and the first
                // row for each name is the one kept. For example, two rows both named "Beep.ogg"
                // produce a single entry.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("_display_name"));
                    if (title != null && !processedNames.contains(title)) {
                        processedNames.add(title);
                        // The duplicate check uses the name before stripExtension, but the
                        // comparison with ringName uses the stripped title.
                        title = AlarmUtils.stripExtension(title);
                        String url = cursor.getString(cursor.getColumnIndex("_data"));
                        Map<String, String> ringtone = new HashMap();
                        ringtone.put("ring_name", title);
                        ringtone.put("ring_url", url);
                        ringtoneList.add(ringtone);
                        if (Intrinsics.areEqual(title, ringName)) {
                            // The index is that of the row just added. A match on the third
                            // distinct name gives size 3 and therefore position 2. If several rows
                            // match, the last one wins.
                            this.selectedPosition = ringtoneList.size() - 1;
                            // Outside crazy mode, a match also records page 1 as holding the
                            // selected ringtone.
                            if (!SelectedRingtone.getInstance().mIsCrazyMode) {
                                SelectedRingtone.getInstance().setRingPager(1);
                            }
                        }
                    }
                }
            }

            this.adapter = new RingtoneListAdapter(this.getActivity(), ringtoneList, ringName, true);
            this.setListAdapter(this.adapter);

            // Any exception from scrolling is printed and swallowed, so the list still shows.
            try {
                this.setSelection(this.selectedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final RingtoneListAdapter getAdapter() {
        return this.adapter;
    }

    public void clearViews() {
        this.viewCache.clear();
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        Intrinsics.checkNotNullParameter(listView, "l");
        Intrinsics.checkNotNullParameter(view, "v");
        super.onListItemClick(listView, view, position, id);
        ArrayAdapter arrayAdapter = this.adapter;
        Intrinsics.checkNotNull(arrayAdapter);
        // Each row is a map built in onLoadFinished, holding the keys "ring_name" and "ring_url".
        Map row = (Map)arrayAdapter.getItem(position);
        Intrinsics.checkNotNull(row);
        String ringName = (String)row.get("ring_name");
        String ringUrl = (String)row.get("ring_url");
        RingtoneListAdapter adapter = this.adapter;
        Intrinsics.checkNotNull(adapter);
        // The tapped name becomes both the selected and the default name, and notifyDataSetChanged
        // then redraws the rows with the new highlight.
        adapter.setSelectedName(ringName);
        adapter = this.adapter;
        Intrinsics.checkNotNull(adapter);
        adapter.setDefaultName(ringName);
        arrayAdapter = this.adapter;
        Intrinsics.checkNotNull(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        // Records page 1 as the source of the selection, then previews the file at the row's URL.
        SelectedRingtone.getInstance().setRingPager(1);
        AlarmSoundPlayer.getInstance(this.getActivity()).playUri(ringUrl, false, false);
        FragmentActivity activity = this.getActivity();
        Intrinsics.checkNotNull(activity);
        View sortView = activity.findViewById(R.id.fragment_ring_select_sort);
        Intrinsics.checkNotNullExpressionValue(sortView, "activity!!.findViewById(\u2026ragment_ring_select_sort)");
        ViewPager viewPager = (ViewPager)sortView;
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        Intrinsics.checkNotNull(pagerAdapter);
        // clear the selection shown on the other ringtone pages
        DefaultRingtoneFragment defaultRingtoneFragment = (DefaultRingtoneFragment)pagerAdapter.instantiateItem(viewPager, 0);
        // The casts assume page 0 holds a DefaultRingtoneFragment and page 2 a
        // LocalMusicFragment.
        LocalMusicFragment localMusicFragment = (LocalMusicFragment)pagerAdapter.instantiateItem(viewPager, 2);
        // Each sibling page is cleared only if its adapter exists, that is, once its list has
        // loaded. RingtoneChangeEvent is posted only from the page-0 branch.
        if (defaultRingtoneFragment.getRingAdapter() != null) {
            DefaultRingAdapter defaultRingAdapter = defaultRingtoneFragment.getRingAdapter();
            Intrinsics.checkNotNull(defaultRingAdapter);
            defaultRingAdapter.setSelectedName("");
            RecyclerView.Adapter recyclerAdapter = defaultRingtoneFragment.getRingAdapter();
            Intrinsics.checkNotNull(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new RingtoneChangeEvent());
        }

        if (localMusicFragment.getAdapter() != null) {
            RingtoneListAdapter listAdapter = localMusicFragment.getAdapter();
            Intrinsics.checkNotNull(listAdapter);
            listAdapter.setSelectedName("");
            ArrayAdapter listArrayAdapter = localMusicFragment.getAdapter();
            Intrinsics.checkNotNull(listArrayAdapter);
            listArrayAdapter.notifyDataSetChanged();
        }

        // Choosing a system ringtone always leaves crazy mode.
        SelectedRingtone.getInstance().mIsCrazyMode = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // The view can be created again while the fragment lives, and EventBus throws on a second
        // registration of the same subscriber, so it registers only when not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        this.initLoader();
    }

    @Subscribe
    public final void onEvent(OverlayPromptEvent event) {
        // Reloads the list; because the id is the same, the existing loader is reused.
        this.initLoader();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed view hierarchy, so they are dropped with it.
        this.clearViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onDestroyView, so events still arrive
        // while the view is being recreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_system_ringtone, container, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // onLoadFinished has already copied every cursor value into maps, so a reset needs no
        // cleanup here.
        Intrinsics.checkNotNullParameter(loader, "loader");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        FragmentActivity activity = this.getActivity();
        Intrinsics.checkNotNull(activity);
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_display_name", "_data"};
        return new CursorLoader(activity, uri, projection, null, null, "_display_name");
    }
}

/*
 * Lists external audio files for the sound picker as a ListFragment fed by a CursorLoader. Loading
 * starts in onViewCreated when read permission is present, from the visibility hint after a grant,
 * or on a ReloadRingtonesEvent. onLoadFinished turns the cursor into a de-duplicated list of name
 * and path maps, marks the saved selection and scrolls to it. A click records the choice in the
 * adapter and in SelectedRingtone, plays it, and clears the selection on the pager's pages 0 and
 * 1. EventBus registration lasts from the first onViewCreated until onDestroy.
 */
package unnamed

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SelectSoundActivity
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.RingtoneListAdapter
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedRingtone

import android.Manifest
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.ListFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.viewpager.widget.ViewPager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.HashSet

class LocalMusicFragment : ListFragment(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Public to read, with a private setter; every finished load replaces it.
     */
    var adapter: RingtoneListAdapter? = null
        private set
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * The fixed id makes repeat initLoader calls reuse one loader instead of adding another.
     */
    private val loaderId = 1
    /**
     * Index into the filtered list of the row that matches the saved name; it is the scroll target
     * after a load.
     */
    private var selectedPosition = 0


    private fun initLoader() {
        try {
            // Exceptions from starting the loader are swallowed.
            loaderManager.initLoader(loaderId, null, this)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Fetches only the display name and file path of all external audio, with no filter, ordered
     * by display name. activity!! throws if the fragment is detached.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(
            activity!!,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA),
            null,
            null,
            MediaStore.Audio.Media.DISPLAY_NAME
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        if (loader.id == loaderId) {
            // The name held by SelectSoundActivity takes precedence. The stored "ring_name"
            // preference is used only when that name is null.
            val selectedName = if (SelectSoundActivity.getRingName() != null) {
                SelectSoundActivity.getRingName()
            } else {
                PreferenceHelper.getString("ring_name", "")
            }

            val ringtones = mutableListOf<Map<String, String>>()
            val existingNames = HashSet<String>()

            // A null cursor yields an empty list, but the adapter is still created and set.
            cursor?.apply {
                // On an empty cursor isAfterLast is already true after moveToFirst, so the loop
                // body never runs.
                moveToFirst()
                while (!isAfterLast) {
                    val name = getString(getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                    val url = getString(getColumnIndex(MediaStore.MediaColumns.DATA))

                    // Rows with a null name, a name already seen, or the name "ringtone1.mp3" are
                    // skipped. Because the cursor is sorted by DISPLAY_NAME, only the first row
                    // for each name is kept.
                    if (name != null && !existingNames.contains(name) && name != "ringtone1.mp3") {
                        existingNames.add(name)
                        val formattedName = AlarmUtils.stripExtension(name)
                        ringtones += hashMapOf(
                            "ring_name" to formattedName,
                            "ring_url" to url
                        )
                        // The match uses the name without its extension. selectedPosition indexes
                        // the filtered list, not the cursor. For example, rows a.mp3, a.mp3, b.mp3
                        // put b at position 1.
                        if (formattedName == selectedName) {
                            selectedPosition = ringtones.size - 1
                            // In crazy mode, a match does not switch the ring pager to 2.
                            if (!SelectedRingtone.getInstance().mIsCrazyMode) {
                                SelectedRingtone.getInstance().setRingPager(2)
                            }
                        }
                    }
                    moveToNext()
                }
            }

            // A new adapter is built and set on every finished load, replacing the previous one
            // and its selection state.
            adapter = RingtoneListAdapter(activity, ringtones, selectedName, false)
            listAdapter = adapter
            try {
                // This can throw before the list view exists, so failures are only logged.
                setSelection(selectedPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    fun clearViews() {
        viewCache.clear()
    }

    override fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        super.onListItemClick(listView, view, position, id)

        // Rows exist only after a load has set the adapter, so the adapter is set whenever a click
        // can arrive.
        adapter!!.apply {
            // Items are the maps built in onLoadFinished, with keys "ring_name" and "ring_url".
            val item = getItem(position) as Map<String, String>
            val selectedName = item["ring_name"]
            val soundUrl = item["ring_url"]

            // Both the selected name and the default name take the clicked row's name, then the
            // rows redraw to show it.
            setSelectedName(selectedName)
            setDefaultName(selectedName)
            notifyDataSetChanged()

            SelectedRingtone.getInstance().setRingPager(2)
            AlarmSoundPlayer.getInstance(activity)
                .playUri(soundUrl, false, false)

            // Pager pages 0 and 1 are cast to DefaultRingtoneFragment and SystemRingtoneFragment.
            // A different page type throws ClassCastException.
            val pager = activity!!.findViewById<View>(R.id.fragment_ring_select_sort) as ViewPager
            val pagerAdapter = pager.adapter
            val defaultFragment = pagerAdapter!!.instantiateItem(
                pager,
                0
            ) as DefaultRingtoneFragment
            val systemFragment = pagerAdapter.instantiateItem(
                pager,
                1
            ) as SystemRingtoneFragment
            // clear the selection shown on the other ringtone pages
            if (defaultFragment.ringAdapter != null) {
                defaultFragment.ringAdapter!!.setSelectedName("")
                defaultFragment.ringAdapter!!.notifyDataSetChanged()
                // The change event is posted only when the default page's adapter exists; clearing
                // the system page posts none.
                EventBus.getDefault().post(RingtoneChangeEvent())
            }
            if (systemFragment.adapter != null) {
                systemFragment.adapter!!.setSelectedName("")
                systemFragment.adapter!!.notifyDataSetChanged()
            }
            // Picking a sound on this page always turns crazy mode off.
            SelectedRingtone.getInstance().mIsCrazyMode = false
        }
    }

    override fun setUserVisibleHint(isVisible: Boolean) {
        // Nothing happens when the page is hidden or read permission is already held; in that case
        // onViewCreated is the one that starts the loader.
        super.setUserVisibleHint(isVisible)
        // The check covers only read permission, but the request asks for both write and read. The
        // loader starts only once they are granted.
        if (isVisible
            && PermissionUtils.isPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            try {
                // If the request throws, the error is logged and the page stays empty until
                // another trigger starts the loader.
                PermissionRequester(this)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onResult { granted ->
                        if (granted) {
                            Logger2.logDebug("permission granted")
                            initLoader()
                        } else {
                            Logger2.warn("permission denied!")
                        }
                    }
            } catch (e: Exception) {
                Logger2.error(e.toString())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again whenever the view is rebuilt while the fragment lives on, and
        // registering twice makes EventBus throw, hence the check. Unregistering waits for
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Without read permission nothing loads here. Loading then waits for the grant in the
        // visibility override above.
        if (PermissionUtils.isPermissionMissing(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger2.warn("lack write storage permission")
        } else {
            initLoader()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the view being destroyed, so the cache is emptied with it.
        clearViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ListFragment needs this layout to hold a ListView with id android.R.id.list, or
        // listAdapter and setSelection fail.
        return inflater.inflate(R.layout.fragment_my_ringtone, container, false)
    }

    @Subscribe
    fun onEvent(event: ReloadRingtonesEvent) {
        initLoader()
    }
}

/*
 * Lists every stored alarm and keeps that list current through EventBus. Each change event refills
 * the one ArrayList the adapter holds and notifies the adapter, while theme events recolour or
 * rebuild it. Tapping a row opens AlarmEditActivity with that alarm, the add button opens it with
 * none, and the settings icon opens SettingsActivity. On resume the screen asks AlarmRingService
 * to show a ring screen that is still pending. On a fresh start it shows the tips screen unless
 * the user has turned it off.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.AlarmAdapter
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.AlarmRingService
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.WrapContentLinearLayoutManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.AccentColorChangedEvent
import unnamed.AlarmChangedEvent
import unnamed.AlarmPositionEvent
import unnamed.AlarmRepository
import unnamed.AlarmUpdateEvent
import unnamed.DarkThemeEvent
import unnamed.SnoozeCancelledEvent
import unnamed.PreferenceHelper
import unnamed.PromptEvent

/**
 * The main screen: the alarms of AlarmRepository, sorted by time, through AlarmAdapter, which
 * handles the switch and the row menu. The list reloads on the events those post.
 */
class CrazyAlarmClockActivity : BaseActivity() {

    private val alarms = ArrayList<Alarm>()
    private var adapter: AlarmAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_crazy_alarm_clock
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // screen is stopped in the background.
        EventBus.getDefault().register(this)
        // savedInstanceState is null only on a fresh start, so a rotation does not show the tips
        // again.
        if (savedInstanceState == null && !PreferenceHelper.getBoolean("precautions_no_tip", false)) {
            startActivity(Intent(this, ImportantTipsActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initViews() {
        findViewById<View>(R.id.settings_iv).setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        findViewById<View>(R.id.create_new_alarm_btn).setOnClickListener {
            startActivity(Intent(this, AlarmEditActivity::class.java))
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = WrapContentLinearLayoutManager(this)
        setupAdapter()
    }

    /**
     * AlarmAdapter counts the list it was given, so reloads refill that same list.
     */
    private fun setupAdapter() {
        val alarmAdapter = AlarmAdapter(this, alarms)
        // position indexes alarms directly, which is why reloads must keep this same list object.
        alarmAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, AlarmEditActivity::class.java).putExtra("alarm_clock", alarms[position]))
        }
        adapter = alarmAdapter
        findViewById<RecyclerView>(R.id.recycler_view).adapter = alarmAdapter
        reloadAlarms()
    }

    private fun reloadAlarms() {
        alarms.clear()
        alarms.addAll(AlarmRepository.getInstance().alarms)
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // An alarm rang while its screen could not be shown: ask the service to show it now.
        if (App.isAlarmSet()) {
            startService(Intent(this, AlarmRingService::class.java).putExtra("extra_open_alarm", true))
        }
    }

    @Subscribe
    fun onEvent(event: AlarmChangedEvent) = reloadAlarms()

    @Subscribe
    fun onEvent(event: AlarmUpdateEvent) = reloadAlarms()

    @Subscribe
    fun onEvent(event: AlarmPositionEvent) = reloadAlarms()

    @Subscribe
    fun onEvent(event: SnoozeCancelledEvent) = reloadAlarms()

    @Subscribe
    fun onEvent(event: AccentColorChangedEvent) {
        // A colour change keeps the adapter and only repaints its rows; a dark-mode change below
        // needs a new adapter.
        adapter?.updateThemeColor()
        adapter?.notifyDataSetChanged()
    }

    /**
     * The adapter tints its icons for the theme when it is built, so a new one draws the new mode.
     */
    @Subscribe
    fun onEvent(event: DarkThemeEvent) = setupAdapter()

    /**
     * An alarm was switched on: ask once for the overlay permission that lets the ring screen open.
     */
    @Subscribe
    fun onEvent(event: PromptEvent) {
        if (!Settings.canDrawOverlays(this) && !PreferenceHelper.getBoolean("never_prompt_open_floating_window", false)) {
            startActivity(Intent(this, QRequiredPermissionActivity::class.java))
        }
        // Recorded whether or not the permission screen opened.
        PreferenceHelper.putBoolean("already_showed_fw_prompt", true)
    }

    companion object {
        /**
         * Set by the sound picker after its "do you like this app" question.
         */
        var resumeFlag = false
    }
}

/*
 * Rings an alarm from a started service. Each start intent that is not an open request is kept in
 * pendingAlarmIntent. The service then either opens AlarmRingActivity through a 1x1 overlay
 * window, or falls back to a foreground notification plus sound and flags App as having an alarm
 * set. A later start with extra_open_alarm reuses the kept intent to launch the activity and stop
 * the service, so it only acts after a regular start. An extra_stop start just refreshes the
 * notification and stops, while playAlarmSound is shared and picks the sound source from the
 * alarm's settings.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.service

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.AlarmRingActivity
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedSound
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Sound

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.media.AudioManager
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.google.gson.Gson

import unnamed.AlarmSoundPlayer
import unnamed.Logger2
import unnamed.PreferenceHelper
import unnamed.SoundManager
import unnamed.SoundRawMapping

class AlarmRingService : Service() {

    /**
     * Fixed id passed to every startForeground call, so each call replaces the same notification
     * instead of adding another.
     */
    private val notificationId = -1002
    /**
     * Last start intent that was not an open request; showFloatingWindow, handleAlarmIntent and
     * the open branch all read it, and the open branch returns early while it is null.
     */
    private var pendingAlarmIntent: Intent? = null
    /**
     * Overlay view currently attached to the WindowManager, kept so it can be removed before a new
     * one is added and again in onDestroy.
     */
    private var floatingView: View? = null

    /**
     * Start-only service; binding returns no interface.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @SuppressLint("NewApi")
    override fun onCreate() {
        super.onCreate()
        Logger2.log("onCreate")
        // Goes foreground immediately with a notification that has no tap action; later calls with
        // an intent replace it with one that opens the alarm screen.
        startForegroundNotification(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log("onDestroy")
        // Clears the flag set in onStartCommand and showFloatingWindow.
        App.setAlarmSet(false)
        // Detaches the overlay so the 1x1 window does not outlive the service.
        floatingView?.let { (getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(it) }
    }

    @SuppressLint("NewApi")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log("onStartCommand")
        if (intent != null) {
            // Open request: the launch intent is rebuilt from the stored alarm intent, not from
            // this one, and also carries prompt_open_floating_window.
            if (intent.getBooleanExtra("extra_open_alarm", false)) {
                // No alarm intent has arrived since creation, so there is nothing to open and the
                // service keeps running.
                if (pendingAlarmIntent == null) return super.onStartCommand(intent, START_STICKY, startId)
                val alarmIntent = Intent(this, AlarmRingActivity::class.java)
                val alarm: Alarm? = pendingAlarmIntent!!.getParcelableExtra("alarm_clock")
                Logger2.log("alarmClock: $alarm")
                val napTimesRan = pendingAlarmIntent!!.getIntExtra("nap_ran_times", 0)
                Logger2.log("napTimesRan: $napTimesRan")
                alarmIntent.putExtra("alarm_clock", alarm)
                // nap_ran_times is copied only when non-zero; for example, 2 is passed on as 2,
                // while 0 leaves the extra absent.
                if (pendingAlarmIntent!!.getIntExtra("nap_ran_times", 0) != 0) {
                    alarmIntent.putExtra("nap_ran_times", napTimesRan)
                }
                alarmIntent.putExtra("prompt_open_floating_window", true)
                alarmIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(alarmIntent)
                // Refreshes the notification so its tap action points at the same alarm before the
                // service stops.
                startForegroundNotification(pendingAlarmIntent)
                stopSelf()
            } else {
                // Every non-open intent replaces the stored one, stop requests included.
                pendingAlarmIntent = intent
                if (intent.getBooleanExtra("extra_stop", false)) {
                    startForegroundNotification(pendingAlarmIntent)
                    stopSelf()
                } else {
                    // Any exception from the overlay path, such as addView being refused, falls
                    // through to the notification-and-sound path.
                    try {
                        showFloatingWindow()
                    } catch (e: Exception) {
                        handleAlarmIntent(pendingAlarmIntent)
                        App.setAlarmSet(true)
                    }
                }
            }
        }
        return super.onStartCommand(intent, 1, startId)
    }

    @SuppressLint("NewApi")
    private fun showFloatingWindow() {
        // The overlay is attempted only with draw-over-apps permission; otherwise the same
        // fallback as the catch in onStartCommand runs.
        if (Settings.canDrawOverlays(this)) {
            Logger2.log("get WindowManager:")
            val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val view = LayoutInflater.from(this).inflate(R.layout.layout_floating_window, null)

            val wmParams = WindowManager.LayoutParams()
            //设置window type
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE
            }
            //设置图片格式，效果为背景透明
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            wmParams.format = PixelFormat.TRANSLUCENT
            //调整悬浮窗显示的停靠位置为左侧置顶
            val gravity = Gravity.TOP or Gravity.LEFT // 悬浮窗的停靠位置,这里选择为左侧置顶
            wmParams.gravity = gravity
            // A 1x1 window at the top-left that is not focusable, so it shows no visible content
            // and does not take key input.
            wmParams.width = 1
            wmParams.height = 1
            wmParams.x = 0
            wmParams.y = 0

            // Removes any overlay left from an earlier alarm first, so this service keeps at most
            // one view attached.
            floatingView?.let { windowManager.removeView(it) }
            windowManager.addView(view, wmParams)
            floatingView = view

            val alarmIntent = Intent(applicationContext, AlarmRingActivity::class.java)
            // onStartCommand sets pendingAlarmIntent just before calling this method, so the !!
            // holds on that path.
            val alarm: Alarm? = pendingAlarmIntent!!.getParcelableExtra("alarm_clock")
            Logger2.log("alarmClock: $alarm")
            val napTimesRan = pendingAlarmIntent!!.getIntExtra("nap_ran_times", 0)
            Logger2.log("napTimesRan: $napTimesRan")
            alarmIntent.putExtra("alarm_clock", alarm)
            if (pendingAlarmIntent!!.getIntExtra("nap_ran_times", 0) != 0) {
                alarmIntent.putExtra("nap_ran_times", napTimesRan)
            }
            alarmIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(alarmIntent)
            // This path never calls startForegroundNotification with the intent, so the
            // notification stays the one from onCreate, without a tap action.
            playAlarmSound(this, alarm)
        } else {
            handleAlarmIntent(pendingAlarmIntent)
            App.setAlarmSet(true)
        }
    }

    /**
     * Fallback path: a foreground notification that opens the alarm screen, then the sound, then
     * cancelling any notification posted under the alarm's id. The id is cut to Int, so a Long id
     * beyond Int range wraps.
     */
    private fun handleAlarmIntent(intent: Intent?) {
        startForegroundNotification(intent)
        // Throws if intent is null; both callers pass pendingAlarmIntent after it has been set.
        val alarmClock: Alarm? = intent!!.getParcelableExtra("alarm_clock")
        playAlarmSound(this, alarmClock)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (alarmClock != null) {
            notificationManager.cancel(alarmClock.id.toInt())
        }
    }

    private fun startForegroundNotification(intent: Intent?) {
        val channelId: String = "alarm.loudalarm.alarmapp.morningalarm.alarmclock"
        val channelName = "Alarm Clock"
        val notificationChannel: NotificationChannel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW).apply {
                enableVibration(false)
                enableLights(false)
                setShowBadge(true)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android keeps one channel per id, so recreating it on each call does not add duplicates.
        manager.createNotificationChannel(notificationChannel)

        val builder = Notification.Builder(applicationContext, channelId)
            .setChannelId(channelId)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.snooze_or_close_alarm))
            .setSmallIcon(R.mipmap.ic_notification)
        // With an intent, tapping the notification opens the alarm screen for that alarm; with
        // null, as from onCreate, the notification has no tap action.
        if (intent != null) {
            val alarmIntent = Intent(applicationContext, AlarmRingActivity::class.java)
            val alarm: Alarm? = intent.getParcelableExtra("alarm_clock")
            Logger2.log("alarmClock: $alarm")
            val napTimesRan = intent.getIntExtra("nap_ran_times", 0)
            Logger2.log("napTimesRan: $napTimesRan")
            alarmIntent.putExtra("alarm_clock", alarm)
            if (intent.getIntExtra("nap_ran_times", 0) != 0) {
                alarmIntent.putExtra("nap_ran_times", napTimesRan)
            }
            alarmIntent.putExtra("prompt_open_floating_window", true)
            alarmIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

            // Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
            // overwrites its extras with the latest alarm.
            val pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                alarmIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Android 12 and later require a mutability flag; immutable is enough because
                    // nothing fills in the intent later.
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            builder.setContentIntent(pendingIntent)
        }

        val notification = builder.build()

        startForeground(notificationId, notification)
    }

    companion object {
        /**
         * Also used by AlarmRingActivity to preview an alarm with the same sound rules.
         */
        @JvmStatic
        fun playAlarmSound(context: Context, alarm: Alarm?) {
            // Saves the music volume in App, sets the alarm's volume (directly, or through
            // App.ringAlarm when fading), then starts one sound choice: the crazy-mode list, a raw
            // resource, silence with optional vibration, a URI, a random sound, or ringtone1 when
            // alarm is null.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // While an alarm is already ringing, the stream volume may already have been changed by
            // the setStreamVolume below or by App.ringAlarm, so the value saved on the first ring
            // is kept instead of being overwritten with it.
            val volume = if (App.isRinging()) {
                App.getAlarmVolume()
            } else {
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            }
            App.setAlarmVolume(volume)
            if (alarm != null) {
                if (alarm.isFadeVolume) {
                    App.ringAlarm(alarm, audioManager)
                } else {
                    try {
                        // alarm.volume is used as a STREAM_MUSIC index; a failure is only printed,
                        // so playback below still starts.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.volume, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                Logger2.log("ringUrl: " + alarm.ringUrl)
                if (alarm.isCrazyMode) {
                    // per-alarm selection, falling back to the global crazy mode selection
                    val json = PreferenceHelper.getString(
                        "crazy_mode_sounds" + alarm.id,
                        PreferenceHelper.getString("crazy_mode_sounds", "")
                    )
                    Logger2.logValue(json)
                    // With no JSON under either key, or JSON that parses to nothing or has no
                    // sound list, ringtone1 plays instead.
                    if (json == null) {
                        AlarmSoundPlayer.getInstance(context)
                            .playResource(null, R.raw.ringtone1, true, true)
                    } else {
                        val save = Gson().fromJson(json, SelectedSound::class.java)
                        if (save == null || save.sounds == null) {
                            AlarmSoundPlayer.getInstance(context)
                                .playResource(null, R.raw.ringtone1, true, true)
                        } else {
                            // Each saved name becomes a Sound with its raw id assigned;
                            // SoundManager then gets the list, prepares its players and plays them
                            // all, vibrating if the alarm asks.
                            val sounds = ArrayList<Sound>()
                            for (soundSave in save.sounds) {
                                val sound = Sound(soundSave.name)
                                SoundRawMapping.INSTANCE.assignRawId(sound, App.getAppContext())
                                sounds.add(sound)
                            }
                            SoundManager.getInstance().sounds = sounds
                            SoundManager.getInstance().initPlayers()
                            SoundManager.getInstance().playAllAndNotify(alarm.isVibrate)
                        }
                    }
                } else {
                    if ("default_ring_url" != alarm.ringUrl && !TextUtils.isEmpty(
                            alarm.ringUrl
                        )
                    ) {
                        // The raw_ prefix marks a resource id stored as text: raw_42 plays
                        // resource 42 after the four prefix characters are dropped, and a
                        // non-numeric remainder throws NumberFormatException.
                        if (!TextUtils.isEmpty(alarm.ringUrl) && alarm.ringUrl.startsWith("raw_")) {
                            if (alarm.isVibrate)
                                AlarmSoundPlayer.getInstance(context)
                                    .playResource(alarm.ringName, alarm.ringUrl.substring(4).toInt(), true, true)
                            else
                                AlarmSoundPlayer.getInstance(context)
                                    .playResource(alarm.ringName, alarm.ringUrl.substring(4).toInt(), true, false)
                        } else if ("no_ring_url" == alarm.ringUrl) {
                            // no_ring_url means silence: any playing sound is stopped, and only
                            // vibration starts if it is enabled.
                            if (alarm.isVibrate) {
                                AlarmSoundPlayer.getInstance(context).stop()
                                AlarmSoundPlayer.getInstance(context).startVibration()
                            } else {
                                AlarmSoundPlayer.getInstance(context).stop()
                            }
                        } else {
                            // Any other non-empty ringUrl is treated as a URI string and played,
                            // with vibration following the alarm's setting.
                            if (alarm.isVibrate) {
                                AlarmSoundPlayer.getInstance(context).playUri(alarm.ringUrl, true, true)
                            } else {
                                AlarmSoundPlayer.getInstance(context).playUri(alarm.ringUrl, true, false)
                            }
                        }
                    } else {
                        // An empty ringUrl or default_ring_url picks a random sound.
                        AlarmSoundPlayer.playRandomSound(true, alarm.isVibrate)
                    }
                }
            } else {
                // No alarm: default ringtone1 with both flags true, the same call as the
                // crazy-mode fallbacks.
                AlarmSoundPlayer.getInstance(context).playResource(null, R.raw.ringtone1, true, true)
            }
        }
    }
}

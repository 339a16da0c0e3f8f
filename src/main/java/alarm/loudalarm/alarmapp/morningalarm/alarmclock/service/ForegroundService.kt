/*
 * Runs a foreground service that keeps a low-importance ongoing notification showing the next
 * alarm time, and on creation re-registers every enabled alarm on a background thread. onCreate
 * starts the reschedule thread and posts the notification with no alarm time (-1). Later start
 * intents either update the text from extra_latest_alarm_time or stop the service.
 * showNotification builds the notification in a platform-version branch and passes it to
 * startForeground under one fixed id. If handling a start intent throws, the service logs the
 * error, clears the text and stops itself.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.service

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.CrazyAlarmClockActivity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import unnamed.AlarmRepository
import unnamed.AlarmUtils
import unnamed.Logger2
import unnamed.TimeFormatter

class ForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.log("onCreate")

        try {
            startRescheduleThread()
        } catch (ex: Exception) {
            Logger2.logError(ex.toString())
        }

        showNotification(-1)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.log("onDestroy")
    }

    /**
     * A stop request is checked before an update. An update whose time is 0, the default when the
     * extra is absent, is handled like a stop. A null intent, or one with neither extra, changes
     * nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log("onStartCommand")

        try {
            if (intent != null) {
                if (intent.getBooleanExtra("extra_stop", false)) {
                    showNotification(-1)
                    stopSelf()
                } else {
                    if (intent.getBooleanExtra("extra_update", false)) {
                        val nearestAlarmTime =
                            intent.getLongExtra("extra_latest_alarm_time", 0)
                        // For example, a nonzero extra_latest_alarm_time is formatted into the
                        // notification text, while 0 clears the text and stops the service.
                        if (nearestAlarmTime != 0L) {
                            showNotification(nearestAlarmTime)
                        } else {
                            showNotification(-1)
                            stopSelf()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception here falls back to the same clear-and-stop path as an explicit stop
            // request.
            Logger2.logError(ex.toString())

            showNotification(-1)
            stopSelf()
        }

        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId)
    }

    /**
     * rescheduleAlarms runs on a new plain thread, so onCreate does not wait for it. The try in
     * onCreate covers only starting the thread.
     */
    private fun startRescheduleThread() {
        Thread(Runnable {
            rescheduleAlarms(this@ForegroundService)
        }).start()
    }

    /**
     * A latestAlarmTime of -1 means there is no alarm time to show.
     */
    private fun showNotification(latestAlarmTime: Long) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val notificationBuilder = NotificationCompat.Builder(applicationContext)

            notificationBuilder.setContentTitle(getString(R.string.app_name))
            // On these versions a value of -1 returns before startForeground, so this call posts
            // no notification and does not move the service to the foreground.
            if (-1L == latestAlarmTime) {
                return
            }
            val nextAlarmTime =
                getString(
                    R.string.next_alarm_time,
                    TimeFormatter.formatDate(latestAlarmTime),
                    AlarmUtils.formatClockTime(latestAlarmTime)
                )

            notificationBuilder.setContentText(nextAlarmTime)
            notificationBuilder.setSmallIcon(R.mipmap.ic_notification)
            notificationBuilder.setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    R.mipmap.ic_launcher
                )
            )

            val notification = notificationBuilder.build()

            val intent = Intent(
                applicationContext,
                CrazyAlarmClockActivity::class.java
            )
            // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the activity at
            // the top of the task when the notification is tapped, instead of stacking a new one.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

            val pendingIntent = PendingIntent.getActivity(
                applicationContext, 0, intent, 0
            )
            notification.contentIntent = pendingIntent

            // Reusing notificationId makes each call replace the earlier ongoing notification.
            startForeground(notificationId, notification)
        } else {
            val Old_CHANNEL_ID = "alarm.loudalarm.alarmapp.morningalarm.alarmclock"

            // Creating the channel on every call is harmless, because re-creating an existing
            // channel id keeps the channel's current settings. IMPORTANCE_LOW shows the
            // notification without sound.
            val mChannel = NotificationChannel(
                Old_CHANNEL_ID,
                "Alarm Clock",
                NotificationManager.IMPORTANCE_LOW
            )
            mChannel.enableVibration(false)
            mChannel.enableLights(false)
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            ((getSystemService(NOTIFICATION_SERVICE)) as NotificationManager).createNotificationChannel(
                mChannel
            )
            val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val notificationBuilder =
                Notification.Builder(getApplicationContext(), Old_CHANNEL_ID)
                    .setChannelId(Old_CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))

            // When latestAlarmTime is -1 the text stays blank, but unlike the older branch the
            // notification is still posted and startForeground still runs.
            var contentText = ""
            if (-1L != latestAlarmTime) {
                val nextAlarmTime =
                    getString(
                        R.string.next_alarm_time,
                        TimeFormatter.formatDate(latestAlarmTime),
                        AlarmUtils.formatClockTime(latestAlarmTime)
                    )
                contentText = nextAlarmTime
            }

            val notification = notificationBuilder.setContentText(contentText)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(icon)
                .build()

            val intent = Intent(
                getApplicationContext(),
                CrazyAlarmClockActivity::class.java
            )
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

            notification.contentIntent =
                PendingIntent.getActivity(
                    getApplicationContext(),
                    0,
                    intent,
                    when {
                        // From Android 12 a PendingIntent must declare its mutability, so
                        // FLAG_IMMUTABLE is set there. Older versions pass no flags.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_IMMUTABLE
                        else -> 0
                    }
                );
            startForeground(notificationId, notification)
        }
    }

    /**
     * Fixed id shared by both branches of showNotification, so every startForeground call updates
     * the same notification.
     */
    private val notificationId = -1001

    companion object {
        /**
         * Reads the full alarm list and schedules only the alarms that are switched on. Disabled
         * alarms are skipped, not cancelled. The service serves as the Context for scheduling.
         */
        private fun rescheduleAlarms(service: ForegroundService) {
            val alarms = AlarmRepository.getInstance().alarms
            for (alarm in alarms) {
                if (alarm.isOnOff) {
                    AlarmUtils.scheduleAlarm(service, alarm)
                }
            }
        }
    }
}

/*
 * Refreshes the alarm notification when a broadcast arrives, passing every alarm held by the
 * repository singleton, unless the show_notification preference is turned off; the intent itself
 * is never read.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import unnamed.PreferenceHelper;
import unnamed.Logger2;

public final class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Logger2.log("onReceive ");

		// An unset preference counts as true, so the notification is refreshed by default.
		if (!PreferenceHelper.getBoolean("show_notification", true)) return;
		try {

			AlarmUtils.updateAlarmNotification(context, AlarmRepository.getInstance().getAlarms());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

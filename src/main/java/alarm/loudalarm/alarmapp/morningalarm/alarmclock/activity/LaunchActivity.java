/*
 * Acts as an invisible entry point: it applies the stored night mode, updates launch bookkeeping
 * in preferences, then starts CrazyAlarmClockActivity with no transition and finishes itself.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import unnamed.PreferenceHelper;
import unnamed.AlarmUtils;
import unnamed.PrefKeys;

public final class LaunchActivity extends AppCompatActivity
{


    private final void trackLaunchCount()
    {
        // Once the reputation dialog flag is set, launches are no longer counted.
        if (PreferenceHelper.getBoolean("give_reputation_dialog_appeared", false))
        {
            return;
        }
        else
        {
            // A stored 0 means no time was recorded yet, so the first counted launch stamps the
            // current time and turns on rewarded ads.
            if (0L==PreferenceHelper.getLong(PrefKeys.LAST_PROMPT_TIME, 0L))
            {
                PreferenceHelper.putLong(PrefKeys.LAST_PROMPT_TIME, System.currentTimeMillis());
                PreferenceHelper.putBoolean("show_rewarded_ads", true);
            }
            int launchCount = PreferenceHelper.getInt(PrefKeys.LAUNCH_COUNT, 0);
            // The count is capped at 200: a stored 199 becomes 200 and then stays there.
            if (launchCount >= 200)
            {
                return;
            }
            else
            {
                PreferenceHelper.putInt(PrefKeys.LAUNCH_COUNT, launchCount + 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // This is set before super.onCreate so the activity is created in the resolved mode.
        AppCompatDelegate.setDefaultNightMode(AlarmUtils.resolveThemeMode());
        super.onCreate(savedInstanceState);
        trackLaunchCount();
        startActivity(new Intent(this, CrazyAlarmClockActivity.class));
        overridePendingTransition(0,0);
        this.finish();
    }

}

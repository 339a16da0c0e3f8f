/*
 * Holds process-wide alarm state in static fields and, on startup, sets up logging, the LitePal
 * database and the on-time alarm broadcast receiver. Other code reads and writes the ringing, set,
 * enabled and volume flags through the static accessors. ringAlarm either sets the music stream
 * volume at once or starts a ramp that a Handler repeats until the target is reached.
 * setRampActive(false) stops that ramp and drops the Handler. getAppContext and getContext return
 * the same instance, which is null until onCreate has run.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.receiver.AlarmRingReceiver;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDexApplication;

import com.savegame.SavesRestoringPortable;

import org.litepal.LitePal;

import unnamed.AlarmUtils;
import unnamed.Logger2;

public class App extends MultiDexApplication {
    public static boolean ringing = false;
    public static boolean isAlarmEnabled() {
        return alarmEnabled;
    }

    public static boolean isAlarmSet() {
        return alarmSet;
    }

    public static boolean isRampActive() {
        return rampActive;
    }

    public static boolean isRinging() {
        return ringing;
    }

    private static boolean alarmEnabled;
    private static boolean rampActive;
    private static Context appContext;
    private static Handler volumeHandler;
    private static Runnable volumeRunnable;
    /**
     * Next volume level the ramp will apply; it starts at 1 and grows after each applied step, so
     * ringAlarm must reset it before every new ramp.
     */
    private static int volumeStep = 1;
    /**
     * Highest level the ramp applies; the ramp stops once volumeStep exceeds it.
     */
    private static int targetVolume;

    private static boolean alarmSet;
    private static int alarmVolume;
    public static void ringAlarm(Alarm alarm, AudioManager audioManager){
        rampActive = false;
        int volume = alarm.getVolume();
        // Volumes of 0 or 1 are set directly; anything higher is reached gradually, starting from
        // level 1.
        if(volume > 1)
        {
            try{
                // Cancels any pending step of an earlier ramp, so a new ring does not leave the
                // old steps running alongside the new ones.
                if(volumeHandler != null) {
                    volumeHandler.removeCallbacks(volumeRunnable);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

            rampActive = true;
            volumeStep = 1; // Reset step counter for fresh ramp-up
            targetVolume = volume;
            startVolumeRamp(audioManager);
        }
        else {
            try{
                // Flag 0 changes the volume without showing the volume UI or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, alarm.getVolume(), 0);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    public static void setAlarmSet(boolean alarmSet) {
        App.alarmSet = alarmSet;
    }

    public static void setRampActive(boolean rampActive) {
        App.rampActive = rampActive;
        // Turning the ramp off also cancels the pending step and clears the Handler and Runnable,
        // so the next ramp builds fresh ones.
        if(!rampActive){
            try{
                if(volumeHandler != null)
                {
                    volumeHandler.removeCallbacks(volumeRunnable);
                    volumeHandler = null;
                    volumeRunnable = null;
                }

            }
            catch (Exception e)
            {
                Logger2.logError(e.toString());
            }
        }
    }

    public static void setRinging(boolean ringing) {
        App.ringing = ringing;
    }

    public static void setAlarmVolume(int alarmVolume) {
        App.alarmVolume = alarmVolume;
    }

    // Registers the alarm ring receiver for the on-time action
    private void registerAlarmReceiver() {
        // Create an IntentFilter for the custom action
        IntentFilter filter = new IntentFilter("alarm.loudalarm.alarmapp.morningalarm.alarmclock.ontime");
        // Register the receiver, not exported, so only this app's own armed alarms reach it
        registerReceiver(new AlarmRingReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private static void startVolumeRamp(AudioManager audioManager) {
        int maxSteps = 15;
        long delayMillis = 5000; // base delay between volume steps, shortened for larger volume ranges

        long maxVolume = AlarmUtils.getMaxMusicVolume(App.getAppContext());
        // Only devices with more than 15 music levels get a shorter delay, divided by the whole
        // number of 15-level blocks. A maximum of 30 gives 5000 / 2 = 2500 ms, while a maximum of
        // 20 gives 20 / 15 = 1 and keeps 5000 ms.
        if(maxVolume > 15)
        {
            delayMillis /= (maxVolume / maxSteps);
        }
        final long finalDelayMillis = delayMillis;

        Logger2.logDebug("delay: "+delayMillis);
        // The no-argument Handler binds to the calling thread's Looper, so ringAlarm has to run on
        // a thread that has one, such as the main thread.
        volumeHandler = new Handler();
        volumeRunnable = () -> {
            try{
                // Each run sets the stream to volumeStep, schedules itself again and then
                // increments. With targetVolume 3, levels 1, 2 and 3 are applied, and the fourth
                // run sees step 4 and stops without reposting.
                if (!rampActive || volumeStep > targetVolume) {
                    return; // Stop if ramp-up should not continue or target volume reached
                }
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStep, 0);
                volumeHandler.postDelayed(volumeRunnable, finalDelayMillis);
                volumeStep++;

            }
            catch (Exception e)
            {
                Logger2.logError(e.toString());
            }



        };
        volumeHandler.post(volumeRunnable);
    }

    public static int getAlarmVolume() {
        return alarmVolume;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        // The static context is stored before the remaining setup, so code run from here on can
        // use getAppContext.
        appContext = this;
        registerLifecycleLogger();

        Logger2.init(false, getPackageName());
        Logger2.setup();

        LitePal.initialize(this);
        registerAlarmReceiver();
    }

    private void registerLifecycleLogger() {
        // Every lifecycle callback logs the activity under the same marker tag, giving a trace of
        // activity transitions.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger2.log("=========", activity + "  onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger2.log("=========", activity + "  onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger2.log("=========", activity + "  onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger2.log("=========", activity + "  onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger2.log("=========", activity + "  onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger2.log("=========", activity + "  onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger2.log("=========", activity + "  onActivityDestroyed");
            }
        });
    }
}

/*
 * A lazily created, process-wide singleton around the system Vibrator. It is built from the
 * application context, so the instance keeps no activity alive. Callers pair startVibration with
 * stopVibration, because the pattern repeats until it is cancelled.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Drives the crazy-mode vibration: SoundManager starts it with the vibrate flag when the sounds
 * start and stops it when they stop.
 */
public class VibrationHelper {
    private static VibrationHelper instance;
    private final Vibrator vibrator;

    private VibrationHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once the instance
     * exists, the context argument is ignored.
     */
    public static synchronized VibrationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VibrationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A repeat index of 0 loops the whole two-step pattern indefinitely.
     */
    public void startVibration() {
        // Same pattern as AlarmSoundPlayer.startVibration: 1 s off, 1 s on, repeated.
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }

    /**
     * cancel ends the repeating vibration that startVibration began.
     */
    public void stopVibration() {
        vibrator.cancel();
    }
}

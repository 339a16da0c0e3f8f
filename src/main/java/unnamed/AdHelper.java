package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Despite its name, it drives the crazy-mode vibration: SoundManager shows it with the vibrate
 * flag when the sounds start and hides it when they stop.
 */
public class AdHelper {
    private static AdHelper instance;
    private final Vibrator vibrator;

    private AdHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void showAd() {
        // Same pattern as AlarmSoundPlayer.startVibration: 1 s off, 1 s on, repeated.
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }

    public void hideAd() {
        vibrator.cancel();
    }
}

/*
 * Plays alarm sounds and vibration through one shared player object. playRandomSound reads a JSON
 * list of sound names from preferences. playSelectedSound then picks one at random, maps it by
 * position to a bundled raw resource and passes it to playResource; playUri plays a path or URI
 * string instead. The fields hold at most one MediaPlayer and one Vibrator at a time, because each
 * play call first calls stop(), which releases both, and non-looping playback releases the player
 * when it completes.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AlarmSoundPlayer {
    /**
     * Current player, or null once stop() or a completion has released it; the listeners below
     * read this field, not their callback argument.
     */
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AlarmSoundPlayer instance = null;

    public static boolean enabled;

    private AlarmSoundPlayer() {

    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * A null array plays nothing. With one name the index is always 0; with three names nextInt(3)
     * yields 0, 1 or 2.
     */
    private static void playSelectedSound(boolean looping, boolean vibrating, String[] selectedSound) {
        if (selectedSound == null) return;

        int index = 0;
        if (selectedSound.length > 1) {
            Random rand = new Random();
            index = rand.nextInt(selectedSound.length);
        }

        Logger2.log("randomIndex: " + index);

        // Raw IDs listed in the same order as the readable names array, so a name at position i
        // plays the resource at position i.
        ArrayList<Integer> rng_raw_arr = new ArrayList<>();
        int rng_id = R.raw.ringtone1;//default
        rng_raw_arr.add(R.raw.ringtone1);
        rng_raw_arr.add(R.raw.ringtone2);
        rng_raw_arr.add(R.raw.ringtone3);
        rng_raw_arr.add(R.raw.ringtone4);
        rng_raw_arr.add(R.raw.ringtone5);
        rng_raw_arr.add(R.raw.ringtone6);
        rng_raw_arr.add(R.raw.ringtone7);
        rng_raw_arr.add(R.raw.ringtone8);
        rng_raw_arr.add(R.raw.ringtone9);
        rng_raw_arr.add(R.raw.ringtone10);
        rng_raw_arr.add(R.raw.ringtone11);
        rng_raw_arr.add(R.raw.ringtone12);

        String[] rng_readable_arr = App.getAppContext().getResources().getStringArray(R.array.random_sound_readable);
        for (int i = 0; i < rng_readable_arr.length; i++) {
            // If no name matches, rng_id keeps the ringtone1 default. A match past the twelfth
            // position makes get throw, which is logged, and the default is kept.
            if (selectedSound[index].equals(rng_readable_arr[i])) {
                try {
                    rng_id = rng_raw_arr.get(i);
                } catch (Exception e) {
                    Logger2.logError(e.toString());
                }
                break;
            }
        }

        // readable is null here, so if this ID fails to load, playResource falls back to
        // ringtone1.
        getInstance(App.getAppContext()).playResource(null, rng_id, looping, vibrating);
    }

    public static void playRandomSound(boolean looping, boolean vibrating) {
        String[] default_random_sound_option_arr = App.getAppContext().getResources().getStringArray(R.array.random_sound_readable);

        // Gson returns null for a null JSON string, so a missing preference and an empty array
        // both fall back to every readable name.
        String selected_sound = PreferenceHelper.getString("random_sound", null);

        Logger2.log("selected random sounds: " + selected_sound);

        String[] selected_sound_arr = new Gson().fromJson(selected_sound, String[].class);
        playSelectedSound(looping, vibrating, (selected_sound_arr != null && selected_sound_arr.length > 0) ? selected_sound_arr : default_random_sound_option_arr);
    }

    /**
     * Maps a readable name to the entry at the same position in the random_sound array; an
     * unmatched name is returned unchanged so it can still be tried as a resource name.
     */
    private String toResourceName(String readable) {
        String[] wav_arr = App.getAppContext().getResources().getStringArray(R.array.random_sound);
        String[] readable_arr = App.getAppContext().getResources().getStringArray(R.array.random_sound_readable);

        for (int i = 0; i < wav_arr.length; i++) {
            if (readable.equals(readable_arr[i])) {
                return wav_arr[i];
            }
        }

        return readable;
    }

    /**
     * Creates the object lazily once; later calls return the same object.
     */
    public static AlarmSoundPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmSoundPlayer.class) {
                if (instance == null) {
                    instance = new AlarmSoundPlayer();
                }
            }
        }
        return instance;
    }

    //phát rung
    public void startVibration() {
        vibrator = (Vibrator) App.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern of 1000 ms off, then 1000 ms on; repeat index 0 loops it from the start until
        // cancel() is called in stop().
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }

    /**
     * Nulls both fields after releasing them, so calling it again is a no-op.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    //phát nhạc tùy chọn
    public void playResource(String readable, int resoundId, boolean looping, boolean vibrating) {
        //buộc dừng trước
        stop();
        if (vibrating) {
            startVibration();
        }
        try {
            // MediaPlayer.create returns null rather than throwing on failure, so null is turned
            // into an exception to reach the fallback path below.
            mediaPlayer = MediaPlayer.create(App.getAppContext(), resoundId);
            if (mediaPlayer == null) {
                throw new Exception();
            }
        } catch (Exception e) {
            try {
                if (readable == null) {
                    mediaPlayer = MediaPlayer.create(App.getAppContext(), R.raw.ringtone1);
                } else {
                    String resourceName = toResourceName(readable);
                    //lấy resId
                    int resId = App.getAppContext().getResources().getIdentifier(resourceName, "raw", App.getAppContext().getPackageName());

                    // getIdentifier returns 0 when no raw resource has that name.
                    Logger2.log("fileName: " + resourceName + " ,id: " + resId);

                    mediaPlayer = MediaPlayer.create(App.getAppContext(), resId);
                }
            } catch (Exception ex) {
                Logger2.logError(e.toString());

                //emergency fallback
                mediaPlayer = MediaPlayer.create(App.getAppContext(), R.raw.ringtone1);
            }
        }

        // Reached only if every creation attempt returned null; any vibration started above keeps
        // running until stop().
        if (mediaPlayer == null) return;

        if (looping) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } else {
            mediaPlayer.start();
        }

        // A looping player never completes, so it is released only by stop().
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!AlarmSoundPlayer.this.mediaPlayer.isLooping()) {
                    releaseMediaPlayer();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastHelper.showToast(App.getAppContext(), App.getAppContext().getString(R.string.play_fail));

                // Returning false makes MediaPlayer call the completion listener next, which
                // releases a non-looping player.
                return false;
            }
        });
    }

    //phát nhạc tùy chỉnh
    public void playUri(String uriString, boolean looping, boolean vibrating) {
        //buộc dừng trước
        stop();
        if (vibrating) {
            startVibration();
        }
        // Unlike create(), a new MediaPlayer must be given a source and prepared before it can
        // start; prepareAsync returns at once and start waits for onPrepared.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(uriString);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // On failure the player stays in the field unprepared, so onPrepared never starts it,
            // and the next stop() releases it.
            ToastHelper.showToast(App.getAppContext(), App.getAppContext().getString(R.string.play_fail));
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer preparedPlayer) {
                // The field is null if stop() ran before preparation finished, so playback does
                // not start after a stop.
                if (mediaPlayer != null){
                if (looping) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                } else {
                    mediaPlayer.start();
                }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (!AlarmSoundPlayer.this.mediaPlayer.isLooping()) {
                    releaseMediaPlayer();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastHelper.showToast(App.getAppContext(), App.getAppContext().getString(R.string.play_fail));
                return false;
            }
        });
    }
}

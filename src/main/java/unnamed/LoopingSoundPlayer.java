/*
 * Plays a raw sound resource through two MediaPlayer instances that take turns, so that a sound
 * which does not loop on its own plays without a gap. play starts fallbackPlayer, then for most
 * sounds posts repeatRunnable, which starts player about 3000 ms before fallbackPlayer ends.
 * repeatRunnable then posts restartRunnable, which calls play again about 3000 ms before player
 * ends. Each handover pauses the outgoing player after a short overlap. The clock and heartbeat
 * sounds loop on fallbackPlayer alone. stop releases both players and cancels the pending
 * handovers.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;

import android.media.MediaPlayer;
import android.os.Handler;

public class LoopingSoundPlayer {
    private MediaPlayer player;
    /**
     * Created by play; for sounds that do not loop on their own it takes turns with player, each
     * one taking over shortly before the other ends.
     */
    private MediaPlayer fallbackPlayer;
    private Runnable repeatRunnable;
    private Handler repeatHandler;
    private Handler restartHandler;
    private Runnable restartRunnable;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Read by both prepared listeners; play resets it to full volume.
     */
    private float volume = 1.0f;

    /**
     * Pauses rather than releases, so the next handover can rewind and restart the same instance.
     */
    private void stopPlayer() {
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopFallback() {
        if (fallbackPlayer != null) {
            try {
                fallbackPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The field is nulled only after release succeeds, which lets the next startPlayer create a
     * fresh instance.
     */
    private void killPlayer() {
        if (player != null) {
            try {
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void killFallback() {
        if (fallbackPlayer != null) {
            try {
                fallbackPlayer.release();
                fallbackPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first call creates player with the same listeners as fallbackPlayer; later calls just
     * rewind and restart it. If creation fails, player stays null, and the caller's duration check
     * falls back to a 10000 ms delay.
     */
    private void startPlayer(int rawId, float startVolume, boolean autoStart) {
        if (player == null) {
            try {
                player = MediaPlayer.create(App.getContext(), rawId);
            } catch (Exception exception) {
                Logger2.log(exception.toString());
            }
            if (player == null) {
                return;
            }
            player.setOnPreparedListener(mediaPlayer -> {
                if (player != null) {
                    player.setVolume(volume, volume);
                    if (autoStart) {
                        player.start();
                    }
                }
            });
            player.setOnCompletionListener(mediaPlayer -> {
                Logger2.logCompletion();
                if (completionListener != null) {
                    completionListener.onCompletion(mediaPlayer);
                }
            });
            player.setOnErrorListener((mediaPlayer, what, extra) -> {
                Logger2.log("onError: " + what);
                return false;
            });
        } else {
            player.seekTo(0);
            player.start();
        }
    }

    // Delay before the other player is paused, depending on the sound.
    private int getDuration(int rawId) {
        // Both players sound together for this long at each handover; for example, for
        // nature_heavy_rain the outgoing player pauses 955 ms after the incoming one starts.
        switch (rawId) {
            case R.raw.hair_dryer:
            case R.raw.instrument_aircraft:
                return 1270;
            case R.raw.instrument_keyborad:
                return 950;
            case R.raw.nature_heavy_rain:
                return 955;
            default:
                return 960;
        }
    }

    /**
     * Releases both players and drops the handover runnables, so the next play builds them for its
     * own sound. Pause posts made with their own Handler stay queued, but do nothing while the
     * players are null.
     */
    public void stop() {
        killFallback();
        killPlayer();
        try {
            if (repeatHandler != null) {
                repeatHandler.removeCallbacks(repeatRunnable);
            }
            if (restartHandler != null) {
                restartHandler.removeCallbacks(restartRunnable);
            }
            repeatHandler = null;
            restartHandler = null;
        } catch (Exception e) {
            Logger2.log(e.toString());
        }
    }

    public void reset() {
    }

    /**
     * When autoStart is true, call this on a thread with a Looper, because Handlers are created with
     * the no-argument constructor.
     */
    public void play(int rawId, boolean autoStart) {
        // Reset on every call, so each cycle plays at full volume.
        volume = 1.0f;
        if (fallbackPlayer == null) {
            try {
                fallbackPlayer = MediaPlayer.create(App.getContext(), rawId);
            } catch (Exception exception) {
                Logger2.log(exception.toString());
                return;
            }
            if (fallbackPlayer == null) {
                return;
            }
            fallbackPlayer.setOnPreparedListener(mediaPlayer -> {
                if (fallbackPlayer != null) {
                    // These two sounds loop on this single player and skip the two-player handover
                    // below.
                    if (rawId == R.raw.instrument_clock || rawId == R.raw.heartbeat) {
                        fallbackPlayer.setLooping(true);
                    }
                    fallbackPlayer.setVolume(volume, volume);
                    if (autoStart) {
                        fallbackPlayer.start();
                    }
                }
            });
            fallbackPlayer.setOnCompletionListener(mediaPlayer -> {
                Logger2.logCompletion();
                if (completionListener != null) {
                    completionListener.onCompletion(mediaPlayer);
                }
            });
            fallbackPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                Logger2.log("onError: " + what);
                return false;
            });
        } else {
            // Reached from restartRunnable on later cycles: the paused fallbackPlayer rewinds and
            // plays again while player is still finishing.
            fallbackPlayer.seekTo(0);
            fallbackPlayer.start();
        }
        if (autoStart && rawId != R.raw.instrument_clock && rawId != R.raw.heartbeat) {
            if (repeatHandler == null) {
                repeatHandler = new Handler();
                // Captures rawId from the first call that creates it; later calls reuse this
                // runnable until stop drops it.
                repeatRunnable = () -> {
                    startPlayer(rawId, volume, true);
                    // Pauses rather than releases the outgoing player, so the next cycle can
                    // rewind it.
                    new Handler().postDelayed(() -> {
                        stopFallback();
                    }, getDuration(rawId));
                    if (restartHandler == null) {
                        restartHandler = new Handler();
                        restartRunnable = () -> {
                            play(rawId, true);
                            new Handler().postDelayed(() -> {
                                stopPlayer();
                            }, getDuration(rawId));
                        };
                    }
                    // Hands back to fallbackPlayer 3000 ms before player ends. For example, with a
                    // 20000 ms sound the restart comes at 17000 ms. That play call reposts
                    // repeatRunnable, so the cycle repeats until stop removes the callbacks.
                    restartHandler.postDelayed(restartRunnable, player != null && player.getDuration() != 0 ? (player.getDuration() - 3000) : 10000);
                };
            }
            // First handover: player starts 3000 ms before fallbackPlayer ends, or after 10000 ms
            // if fallbackPlayer is null or reports a duration of 0.
            repeatHandler.postDelayed(repeatRunnable, fallbackPlayer != null && fallbackPlayer.getDuration() != 0 ? (fallbackPlayer.getDuration() - 3000) : 10000);
        }
    }
}

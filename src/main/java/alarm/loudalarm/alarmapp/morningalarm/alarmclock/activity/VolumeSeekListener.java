/*
 * Saves the chosen alarm volume from a seek bar. Progress changes do nothing while dragging, and
 * the value is stored only when the touch ends.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import android.widget.SeekBar;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PreferenceHelper;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    VolumeSeekListener() {}

    @Override
    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        // Writes the final position once on release; a drag from 4 to 9 stores 9 and nothing in
        // between.
        PreferenceHelper.putInt("alarm_volume" , seekBar.getProgress());

    }
}

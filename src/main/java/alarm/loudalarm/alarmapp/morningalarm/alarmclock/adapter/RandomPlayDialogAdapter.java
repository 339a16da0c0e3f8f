/*
 * Shows a list of RandomPlay ringtone entries, each with its name and a checkbox. Ticking a row
 * stores the choice back into its RandomPlay item and plays that ringtone through the shared
 * AlarmSoundPlayer. Unticking stops the player. The checkbox listener is the single place where
 * logging, state change and playback happen, and tapping the row body just flips the checkbox to
 * reach it.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.RandomPlay;

import android.content.Context;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import unnamed.AlarmSoundPlayer;
import unnamed.Logger2;

public class RandomPlayDialogAdapter extends BaseQuickAdapter<RandomPlay, BaseViewHolder> {

    /**
     * Only the row layout and the backing list go to the base adapter, and convert is called with
     * items from that list.
     */
    public RandomPlayDialogAdapter(Context context, List<RandomPlay> data) {
        super(R.layout.item_random_play, data);
    }

    /**
     * When isPlay is true, the item's display name is matched against twelve fixed names and the
     * matching raw resource is played. Any other name falls to default and plays nothing. When
     * false, the one shared player is stopped, whichever row started the sound.
     */
    private void playRingtone(RandomPlay randomPlay, boolean isPlay) {
        if (isPlay) {
            switch (randomPlay.name) {
                case "Ringtone 1":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone1, false, false);
                    break;
                case "Ringtone 2":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone2, false, false);
                    break;
                case "Ringtone 3":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone3, false, false);
                    break;
                case "Ringtone 4":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone4, false, false);
                    break;
                case "Ringtone 5":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone5, false, false);
                    break;
                case "Ringtone 6":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone6, false, false);
                    break;
                case "Ringtone 7":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone7, false, false);
                    break;
                case "Ringtone 8":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone8, false, false);
                    break;
                case "Ringtone 9":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone9, false, false);
                    break;
                case "Ringtone 10":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone10, false, false);
                    break;
                case "Ringtone 11":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone11, false, false);
                    break;
                case "Ringtone 12":
                    AlarmSoundPlayer.getInstance(App.getAppContext()).playResource(null, R.raw.ringtone12, false, false);
                    break;
                default:
                    break;
            }
        } else {
            // Because the player is shared, unticking any row ends the current sound, even one
            // started by a different row.
            AlarmSoundPlayer.getInstance(App.getAppContext()).stop();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RandomPlay item) {
        helper.setText(R.id.ring_name_tv, item.name);
        // A recycled row still holds the listener of the item it showed before; it must not hear
        // this restore.
        helper.<CompoundButton>getView(R.id.selected_mark_cb).setOnCheckedChangeListener(null);
        // The listener is null at this point, so restoring the stored state neither logs a click
        // nor starts playback.
        helper.<CompoundButton>getView(R.id.selected_mark_cb).setChecked(item.isSelected);
        // Writing isChecked back into the item keeps the tick when the row is rebound later, since
        // convert restores it from item.isSelected.
        helper.<CompoundButton>getView(R.id.selected_mark_cb).setOnCheckedChangeListener((compoundButton, isChecked) -> {
            Logger2.logClick();
            item.isSelected = isChecked;
            playRingtone(item, isChecked);
        });
        // The row tap routes through the checkbox so its listener runs. For example, with
        // isSelected false, setChecked(true) fires the listener, which sets isSelected to true and
        // plays the ringtone.
        helper.itemView.setOnClickListener((view) -> {
            helper.<CompoundButton>getView(R.id.selected_mark_cb).setChecked(!item.isSelected);
        });
    }
}

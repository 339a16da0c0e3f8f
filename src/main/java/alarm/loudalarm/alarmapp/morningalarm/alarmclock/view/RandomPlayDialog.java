/*
 * Shows a centered popup where the user picks which of twelve ringtones may play at random, and
 * saves that choice. On creation it reads a saved JSON array of 0/1 flags from preferences, builds
 * the twelve entries with their selected state, and shows them in a RecyclerView through the
 * adapter. Confirming requires at least one selected entry, then stores the selected names and the
 * flag array as JSON under two preference keys and closes. Cancel closes without saving, and every
 * dismissal notifies the optional listener and stops the shared sound player.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.RandomPlayDialogAdapter;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.RandomPlay;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.MenuBuilder;
import unnamed.PopupAnimation;
import unnamed.PreferenceHelper;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmUtils;
import unnamed.ToastHelper;

public class RandomPlayDialog extends CenterPopupView {

    /**
     * Built over the same plays list instance that the confirm handler later reads isSelected
     * from.
     */
    private RandomPlayDialogAdapter adapter;

    private Context context;
    private List<RandomPlay> plays;
    /**
     * One 0/1 slot per ringtone, indexed by position in plays; the size of 12 matches the entries
     * loadPlays adds.
     */
    private Integer[] selectionFlags;
    /**
     * Names gathered on confirm and saved as JSON under "random_sound".
     */
    private ArrayList<String> selectedNames;
    /**
     * Flags read back from "random_sound_index"; null when nothing has been saved yet.
     */
    private Integer[] savedIndices;
    private DismissListener dismissListener;

    public RandomPlayDialog(Context context, DismissListener dismissListener) {
        super(context);
        this.selectionFlags = new Integer[12];
        this.selectedNames = new ArrayList<String>();
        this.plays = new ArrayList<>();
        this.context = context;
        this.dismissListener = dismissListener;
    }

    // With nothing saved yet, every sound counts as selected
    private boolean isSoundSelected(int index){
        if (savedIndices != null && savedIndices.length > 0)
            return savedIndices[index] == 1;
        return true;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {

        // Gson returns null for a null string, so on first run savedIndices stays null and every
        // ringtone starts selected; a saved "[1,0,…]" instead selects Ringtone 1 and leaves
        // Ringtone 2 unselected.
        Gson gson = new Gson();
        String jsonIndex = PreferenceHelper.getString("random_sound_index", null);
        savedIndices = gson.fromJson(jsonIndex, Integer[].class);
        // The list must be filled before the adapter is created, because the adapter is handed
        // this list.
        loadPlays();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new RandomPlayDialogAdapter(context, plays);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends the entries in a fixed order, and the index passed to isSoundSelected is each
     * entry's position, the same slot the confirm handler writes into selectionFlags.
     */
    private void loadPlays() {
        RandomPlay play1 = new RandomPlay();
        play1.name = "Ringtone 1";
        play1.isSelected = isSoundSelected(0);
        plays.add(play1);
        RandomPlay play2 = new RandomPlay();
        play2.name = "Ringtone 2";
        play2.isSelected = isSoundSelected(1);
        plays.add(play2);
        RandomPlay play3 = new RandomPlay();
        play3.name = "Ringtone 3";
        play3.isSelected = isSoundSelected(2);
        plays.add(play3);
        RandomPlay play4 = new RandomPlay();
        play4.name = "Ringtone 4";
        play4.isSelected = isSoundSelected(3);
        plays.add(play4);
        RandomPlay play5 = new RandomPlay();
        play5.name = "Ringtone 5";
        play5.isSelected = isSoundSelected(4);
        plays.add(play5);

        RandomPlay play6 = new RandomPlay();
        play6.name = "Ringtone 6";
        play6.isSelected = isSoundSelected(5);
        plays.add(play6);

        RandomPlay play7 = new RandomPlay();
        play7.name = "Ringtone 7";
        play7.isSelected = isSoundSelected(6);
        plays.add(play7);

        RandomPlay play8 = new RandomPlay();
        play8.name = "Ringtone 8";
        play8.isSelected = isSoundSelected(7);
        plays.add(play8);

        RandomPlay play9 = new RandomPlay();
        play9.name = "Ringtone 9";
        play9.isSelected = isSoundSelected(8);
        plays.add(play9);


        RandomPlay play10 = new RandomPlay();
        play10.name = "Ringtone 10";
        play10.isSelected = isSoundSelected(9);
        plays.add(play10);

        RandomPlay play11 = new RandomPlay();
        play11.name = "Ringtone 11";
        play11.isSelected = isSoundSelected(10);
        plays.add(play11);

        RandomPlay play12 = new RandomPlay();
        play12.name = "Ringtone 12";
        play12.isSelected = isSoundSelected(11);
        plays.add(play12);
    }

    public static class Builder {
        private RandomPlayDialog.DismissListener dismissListener;
        /**
         * Controls both touch-outside and back-press dismissal of the built dialog.
         */
        public boolean autoDismiss = true;
        private Context context;
        private BasePopupView popupView;
        private RandomPlayDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public RandomPlayDialog show() {
            RandomPlayDialog dialog = build();
            dialog.show();
            return dialog;
        }

        /**
         * Each call creates a new dialog carrying the current listener, applies the popup options,
         * and stores the dialog in the dialog and popupView fields.
         */
        public RandomPlayDialog build() {
            dialog = new RandomPlayDialog(context, dismissListener);

            MenuBuilder.Builder builder = new MenuBuilder.Builder(context);
            builder.setDismissOnTouchOutside(autoDismiss);
            builder.setDismissOnBackPress(autoDismiss);
            builder.setPopupAnimation(PopupAnimation.ScaleAlphaFromCenter);
            builder.setBackgroundColor(AlarmUtils.getBackgroundColor(context));


            popupView = dialog;
            builder.setPopupView(dialog);


            return dialog;
        }
    }

    @Override
    protected void onDismiss() {
        // Runs for confirm, cancel, outside touch and back press alike; the listener is called
        // before the sound player is stopped.
        super.onDismiss();
        if (dismissListener != null)
            dismissListener.onDismiss();
        AlarmSoundPlayer.getInstance(App.getAppContext()).stop();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Reads the saved flags and fills plays before the buttons are wired, so the handlers
        // always see a populated list.
        setupRecyclerView(findViewById(R.id.recycler_view));
        selectedNames.clear();

        findViewById(R.id.positive_tv).setOnClickListener(view -> {
            // Acts as a flag, not a count: it becomes 1 at the first selected entry and the scan
            // stops there.
            int countSelected = 0;
            for (int i = 0; i < plays.size(); i++)
                if (plays.get(i).isSelected){
                    countSelected = 1;
                    break;
                }
            if (countSelected != 1){
                ToastHelper.showToast(context.getString(R.string.select_at_least_one));
                return;
            }
            // Writes every slot as 0 or 1. Example: only entries 0 and 2 selected gives flags
            // [1,0,1,0,…] and names ["Ringtone 1","Ringtone 3"].
            for (int i = 0; i < plays.size(); i++) {
                if (plays.get(i).isSelected) {
                    selectionFlags[i] = 1;
                    selectedNames.add(plays.get(i).name);
                } else selectionFlags[i] = 0;
            }
            Gson gson = new Gson();
            String jsonName = gson.toJson(selectedNames);
            Logger2.log("select random sounds: " + jsonName);
            PreferenceHelper.putString("random_sound", jsonName);

            String jsonIndex = gson.toJson(selectionFlags);
            Logger2.log("select random sounds index: " + jsonIndex);
            PreferenceHelper.putString("random_sound_index", jsonIndex);

            // Stops any preview sound before closing; onDismiss stops the player again.
            AlarmSoundPlayer.getInstance(App.getAppContext()).stop();
            dismiss();
        });
        // Cancel closes without writing either preference key, so the previous selection stays in
        // effect.
        findViewById(R.id.negative_tv).setOnClickListener(view -> dismiss());
    }

    @Override
    protected void onShow() {
        super.onShow();
    }




    @Override
    protected int getImplLayoutId() {
        // This layout must contain recycler_view, positive_tv and negative_tv, since onCreate
        // looks up those ids.
        return R.layout.custom_dialog_random_play;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception raised while detaching is printed and not rethrown.
        try{
            super.onDetachedFromWindow();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

}

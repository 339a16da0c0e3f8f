/*
 * Builds the fragment's list of built-in sounds, shows it in a RecyclerView and turns row taps
 * into sound previews and a saved choice. onViewCreated reads the selected name and the mode, then
 * builds the rows through addDefaultEntries, which calls addRingtoneEntries and addNatureEntries
 * and restores the saved multi-select choice. It then creates the adapter, sets up the
 * RecyclerView and gives selected rows their players. In single-ring mode a tap plays one sound
 * through the shared AlarmSoundPlayer and blanks the selection on pager pages 1 and 2. In
 * multi-select mode (crazyMode) up to ten rows toggle, each looping in its own LoopingSoundPlayer,
 * and the chosen names are saved as Gson JSON in preferences. Taps also feed a use counter behind
 * the like-app, rate and feedback dialogs, EventBus events reset the selection, mode or premium
 * state, and the players are released when the view or the fragment is destroyed.
 */
package unnamed;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.CrazyAlarmClockActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.PremiumUpgradeActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.SelectSoundActivity;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.DefaultRingAdapter;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.RingtoneListAdapter;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.DefaultRing;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedRingtone;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedSound;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SoundSave;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared state lives in the fields at the end of the class. ringAdapter stays null until
 * onViewCreated, so releaseAudioPlayers, stopPreviews, startSelectedPreview, countSelectedRings
 * and the RefreshEvent and UpgradeEvent handlers all check it before use.
 */
public final class DefaultRingtoneFragment extends BaseRingtoneFragment {
    /**
     * Fills the first three stars and records the count for onRatePositiveClick. Re-enables the
     * positive button, which dimRatingButton disabled. ratingDialog is already assigned before any
     * star can be tapped.
     */
    private static void highlightThreeStars(DefaultRingtoneFragment defaultRingtoneFragment, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, View view) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.starCount = 3;
        star1.setImageResource(R.mipmap.ic_star_yellow);
        star2.setImageResource(R.mipmap.ic_star_yellow);
        star3.setImageResource(R.mipmap.ic_star_yellow);
        star4.setImageResource(R.mipmap.ic_star);
        star5.setImageResource(R.mipmap.ic_star);
        XDialog xDialog = defaultRingtoneFragment.ratingDialog;
        Intrinsics.checkNotNull(xDialog);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(1.0f);
    }

    /**
     * Handler for the rate dialog's positive button. Only a starCount of exactly 5 calls
     * AlarmUtils.rateApp. Every other value, including 0 when no star was tapped, only shows the
     * thank_feedback toast, so a 1 to 4 star rating never leaves the app.
     */
    private static void onRatePositiveClick(DefaultRingtoneFragment defaultRingtoneFragment, BasePopupView dialog, int which) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        if (defaultRingtoneFragment.starCount != 5) {
            ToastHelper.showToast(defaultRingtoneFragment.getString(R.string.thank_feedback));
        } else {
            AlarmUtils.rateApp(defaultRingtoneFragment.getActivity());
            ToastHelper.showToast(defaultRingtoneFragment.getString(R.string.thanks_five_star));
        }
    }

    /**
     * Works like highlightThreeStars with two stars filled: starCount becomes 2 and stars 3 to 5
     * get the empty image. Tapping a lower star after a higher one therefore shrinks the rating
     * instead of adding to it.
     */
    private static void highlightTwoStars(DefaultRingtoneFragment defaultRingtoneFragment, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, View view) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.starCount = 2;
        star1.setImageResource(R.mipmap.ic_star_yellow);
        star2.setImageResource(R.mipmap.ic_star_yellow);
        star3.setImageResource(R.mipmap.ic_star);
        star4.setImageResource(R.mipmap.ic_star);
        star5.setImageResource(R.mipmap.ic_star);
        XDialog xDialog = defaultRingtoneFragment.ratingDialog;
        Intrinsics.checkNotNull(xDialog);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(1.0f);
    }

    /**
     * Resets starCount to 0 before the star row is built, so a count from an earlier rating dialog
     * cannot reach onRatePositiveClick. The dialog has a title, a message, the star view from
     * createRatingView, a rate button and a later button with no listener.
     */
    private void showRateDialog() {
        this.starCount = 0;
        View view = this.createRatingView();
        FragmentActivity activity = this.getActivity();
        XDialog xDialog = null;
        if (activity != null) {
            XDialog.Builder builder = new XDialog.Builder(activity);
            builder.setTitle(R.string.rate_us);
            builder.setContent(R.string.rate_us_msg);
            builder.setCustomView(view);
            builder.setPositiveButton(R.string.to_rate, (dialog, which) -> onRatePositiveClick(this, dialog, which));
            builder.setNegativeButton(getString(R.string.later), null);
            builder.setCancelable(false);
            // show() both displays the dialog and returns it. The star handlers and
            // dimRatingButton reach it later through ratingDialog.
            xDialog = builder.show();
        }
        // Set after show() and before the delayed dim is posted. With no activity the field
        // becomes null, which dimRatingButton tolerates by skipping its work.
        this.ratingDialog = xDialog;
        // the rate button stays disabled until a star is picked
        new Handler().postDelayed(() -> dimRatingButton(this), 200L);
    }

    /**
     * Single-star rating: starCount becomes 1 and stars 2 to 5 are emptied. The dialog stays open,
     * and pressing rate afterwards only thanks the user.
     */
    private static void highlightOneStar(DefaultRingtoneFragment defaultRingtoneFragment, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, View view) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.starCount = 1;
        star1.setImageResource(R.mipmap.ic_star_yellow);
        star2.setImageResource(R.mipmap.ic_star);
        star3.setImageResource(R.mipmap.ic_star);
        star4.setImageResource(R.mipmap.ic_star);
        star5.setImageResource(R.mipmap.ic_star);
        XDialog xDialog = defaultRingtoneFragment.ratingDialog;
        Intrinsics.checkNotNull(xDialog);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(1.0f);
    }

    /**
     * Positive-button handler of the dialog from showFeedbackDialog. It passes the current
     * activity to AlarmUtils.sendFeedbackEmail.
     */
    private static void onFeedbackEmailClick(DefaultRingtoneFragment defaultRingtoneFragment, BasePopupView dialog, int which) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        AlarmUtils.sendFeedbackEmail(defaultRingtoneFragment.getActivity());
    }

    /**
     * Inflates the star layout and wires the five star images. Each listener captures all five
     * views, so any tap repaints the whole row. The static handlers receive the fragment as an
     * explicit argument, which lets them write starCount and read ratingDialog.
     */
    private View createRatingView() {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        
        // Inflated with no parent because the view is not attached here. It is handed to the
        // dialog through setCustomView in showRateDialog.
        View view = layoutInflater.inflate(R.layout.dialog_rate, null);

        ImageView star1 = view.findViewById(R.id.star_iv1);
        ImageView star2 = view.findViewById(R.id.star_iv2);
        ImageView star3 = view.findViewById(R.id.star_iv3);
        ImageView star4 = view.findViewById(R.id.star_iv4);
        ImageView star5 = view.findViewById(R.id.star_iv5);

        // Star n calls the handler that sets starCount to n. Stars 1 to 4 only repaint and enable
        // the rate button, while star 5's handler also dismisses the dialog and calls rateApp at
        // once.
        star1.setOnClickListener(clicked -> highlightOneStar(this, star1, star2, star3, star4, star5, clicked));
        star2.setOnClickListener(clicked -> highlightTwoStars(this, star1, star2, star3, star4, star5, clicked));
        star3.setOnClickListener(clicked -> highlightThreeStars(this, star1, star2, star3, star4, star5, clicked));
        star4.setOnClickListener(clicked -> highlightFourStars(this, star1, star2, star3, star4, star5, clicked));
        star5.setOnClickListener(clicked -> highlightFiveStars(this, star1, star2, star3, star4, star5, clicked));

        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }

    /**
     * Negative-button handler of the like-app dialog. It opens a second dialog that offers
     * feedback by email, with a feedback button and a no button.
     */
    private static void showFeedbackDialog(DefaultRingtoneFragment defaultRingtoneFragment, BasePopupView likeDialog, int which) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        // requireContext throws when the fragment is not attached. The other dialog builders in
        // this class check getActivity for null and skip the dialog instead.
        XDialog.Builder builder = new XDialog.Builder(defaultRingtoneFragment.requireContext());
        builder.setContent(R.string.tell_us_bad_places);
        builder.setPositiveButton(R.string.feedback, (dialog, feedbackWhich) -> onFeedbackEmailClick(defaultRingtoneFragment, dialog, feedbackWhich));
        builder.setNegativeButton(R.string.a_no, null);
        builder.show();

        // Written as soon as this dialog is shown, whichever button the user then presses.
        PreferenceHelper.putBoolean(Constants.KEY_RATE_SHOWN, true);
    }

    /**
     * Child-view clicks reported by the adapter are routed into the same toggleRingSelection as
     * whole-row clicks, so both act on the row at that position.
     */
    private static void onItemChildClick(DefaultRingtoneFragment defaultRingtoneFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
        defaultRingtoneFragment.toggleRingSelection(baseQuickAdapter, position);
    }

    /**
     * A yes to the like-app question leads straight to the star rating dialog.
     */
    private static void onLikeAppYes(DefaultRingtoneFragment defaultRingtoneFragment, BasePopupView dialog, int which) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.showRateDialog();
    }

    /**
     * Whole-row click handler. It has the same effect as onItemChildClick.
     */
    private static void onItemClick(DefaultRingtoneFragment defaultRingtoneFragment, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
        defaultRingtoneFragment.toggleRingSelection(baseQuickAdapter, position);
    }

    /**
     * Asks whether the user likes the app: yes goes to showRateDialog, no goes to
     * showFeedbackDialog. The already_showed_if_like_app flag is written even when there is no
     * activity and nothing is shown, so maybeShowRateDialog moves to its rate-counting phase
     * either way.
     */
    private void showLikeAppDialog() {
        FragmentActivity activity = this.getActivity();
        BasePopupView xDialog = null;
        if (activity != null) {
            XDialog.Builder builder = new XDialog.Builder(activity);
            builder.setContent(R.string.do_you_like_this_app);
            builder.setPositiveButton(R.string.a_yes, (dialog, which) -> onLikeAppYes(this, dialog, which));
            builder.setNegativeButton(R.string.a_no, (dialog, which) -> showFeedbackDialog(this, dialog, which));

            // create() builds the dialog without showing it. It is shown just below, and only when
            // one was built.
            xDialog = builder.create();
        }
        if (xDialog != null) {
            xDialog.show();
        }

        PreferenceHelper.putBoolean("already_showed_if_like_app", true);

        CrazyAlarmClockActivity.Companion.setResumeFlag(true);
    }


    /**
     * Called from setupRecyclerView after the adapter is attached, because both calls dereference
     * ringAdapter.
     */
    private void setAdapterListeners() {
        ringAdapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> onItemChildClick(this, baseQuickAdapter, view, position));
        ringAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> onItemClick(this, baseQuickAdapter, view, position));
    }

    /**
     * Counts rows of item type 1 whose isSelected is true and ignores every other type. n serves
     * first as the loop index and is then overwritten with the count. With no adapter the result
     * is 0. Example: item types [0, 2, 3, 1 selected, 1, 1 selected] give 2. toggleRingSelection
     * compares this count against its cap of 10.
     */
    private int countSelectedRings() {
        int n = 0;
        DefaultRingAdapter ringAdapter = this.ringAdapter;
        if (ringAdapter != null) {
            Intrinsics.checkNotNull(ringAdapter);
            int size = ringAdapter.getData().size();
            int ringCount = 0;
            while (n < size) {
                Intrinsics.checkNotNull(this.ringAdapter);
                DefaultRing selectedRingtone = this.ringAdapter.getData().get(n);
                if (selectedRingtone.getItemType() == 1 && (selectedRingtone.isSelected())) {
                    ringCount++;
                }
                n++;
            }
            n = ringCount;
        }
        return n;
    }

    /**
     * Gives each selected type-1 row a new LoopingSoundPlayer but plays nothing.
     * startSelectedPreview later starts rows that have a player and are not playing. onViewCreated
     * calls this after addDefaultEntries has restored the saved selection, so the previously
     * chosen sounds are ready to loop. It requires a non-null ringAdapter.
     */
    private void attachAudioPlayers() {
        Intrinsics.checkNotNull(this.ringAdapter);
        Iterator<DefaultRing> iterator = this.ringAdapter.getData().iterator();
        while (iterator.hasNext()) {
            DefaultRing selectedRingtone = iterator.next();
            if (selectedRingtone == null || selectedRingtone.getItemType() != 1 || !selectedRingtone.isSelected()) continue;
            selectedRingtone.setAudioPlayer(new LoopingSoundPlayer());
        }
    }

    /**
     * Stops every type-1 row's player, sets it to null and clears the row's playing flag. Unlike
     * stopPreviews, this drops the players, so startSelectedPreview skips these rows until
     * toggleRingSelection or attachAudioPlayers gives them new ones.
     */
    private void releaseAudioPlayers() {
        if (this.ringAdapter == null) {
            return;
        }
        Intrinsics.checkNotNull(this.ringAdapter);
        int size = this.ringAdapter.getData().size();
        int index = 0;
        while (index < size) {
            Intrinsics.checkNotNull(this.ringAdapter);
            DefaultRing ring = this.ringAdapter.getData().get(index);
            if (ring != null && ring.getItemType() == 1) {
                if (ring.getAudioPlayer() != null) {
                    ring.getAudioPlayer().stop();
                    ring.setAudioPlayer(null);
                }
                ring.setPlaying(false);
            }
            index++;
        }
    }

    /**
     * Appends twelve type-1 rows with fixed, non-localized names. selectRingPosition runs right
     * after each add, so a name match records that row's index. Example: addDefaultEntries has
     * already added three rows, so Ringtone 1 lands at index 3, and a selected name of Ringtone 1
     * sets pagerPosition to 3.
     */
    private void addRingtoneEntries(String selectedRingName, List<DefaultRing> list) {

        list.add(new DefaultRing(1, "Ringtone 1", "raw_2131820594"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 1");

        list.add(new DefaultRing(1, "Ringtone 2", "raw_2131820598"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 2");

        list.add(new DefaultRing(1, "Ringtone 3", "raw_2131820599"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 3");

        list.add(new DefaultRing(1, "Ringtone 4", "raw_2131820600"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 4");

        list.add(new DefaultRing(1, "Ringtone 5", "raw_2131820601"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 5");

        list.add(new DefaultRing(1, "Ringtone 6", "raw_2131820602"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 6");

        list.add(new DefaultRing(1, "Ringtone 7", "raw_2131820603"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 7");

        list.add(new DefaultRing(1, "Ringtone 8", "raw_2131820604"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 8");

        list.add(new DefaultRing(1, "Ringtone 9", "raw_2131820605"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 9");

        list.add(new DefaultRing(1, "Ringtone 10", "raw_2131820595"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 10");

        list.add(new DefaultRing(1, "Ringtone 11", "raw_2131820596"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 11");

        list.add(new DefaultRing(1, "Ringtone 12", "raw_2131820597"));
        this.selectRingPosition(selectedRingName, list, "Ringtone 12");
    }

    /**
     * Starts looping every type-1 row that has a player and is not marked playing. Rows whose
     * player was released are skipped, and the isPlaying check keeps running loops from
     * restarting. The existing player is reset and replayed in place, so a player that
     * stopPreviews stopped but kept is reused rather than replaced. Only type-1 rows are touched,
     * which keeps the type-0 default row and its non-numeric url out of the parse below.
     */
    private void startSelectedPreview() {
        if (this.ringAdapter == null) {
            return;
        }
        Intrinsics.checkNotNull(this.ringAdapter);
        int size = this.ringAdapter.getData().size();
        int index = 0;
        while (index < size) {
            Intrinsics.checkNotNull(this.ringAdapter);
            DefaultRing ring = this.ringAdapter.getData().get(index);
            if (ring != null && ring.getItemType() == 1 && ring.getAudioPlayer() != null && !ring.isPlaying()) {
                ring.getAudioPlayer().reset();
                LoopingSoundPlayer loopingSoundPlayer = ring.getAudioPlayer();
                
                String ringUrl = ring.getRingUrl();
                Intrinsics.checkNotNullExpressionValue(ringUrl, "item.ringUrl");
                // Drops the first four characters of the url and parses the rest as an int for
                // play. A url such as raw_42 yields 42, and a tail that is not numeric makes
                // Integer.valueOf throw NumberFormatException.
                String resIdText = ringUrl.substring(4);
                Intrinsics.checkNotNullExpressionValue(resIdText, "this as java.lang.String).substring(startIndex)");
                Number resId = Integer.valueOf(resIdText);
                Intrinsics.checkNotNullExpressionValue(resId, "valueOf(item.ringUrl.substring(4))");
                loopingSoundPlayer.play(resId.intValue(), true);
                ring.setPlaying(true);
            }
            index++;
        }
    }

    /**
     * Must be called right after the row named ringName is appended, because list.size() - 1 is
     * taken as that row's index. On a match it stores the index in pagerPosition and sets the
     * shared ring pager value to 0. If two rows share a name, the later call wins. Example: a list
     * of 5 rows after the add records index 4.
     */
    private void selectRingPosition(String selectedRingName, List<? extends DefaultRing> list, String ringName) {
        if (Intrinsics.areEqual(ringName, selectedRingName)) {
            this.pagerPosition = list.size() - 1;
            SelectedRingtone.getInstance().setRingPager(0);
        }
    }

    /**
     * Stops every type-1 row's player and clears its playing flag, but keeps the player.
     * startSelectedPreview can therefore restart these rows later without building new players.
     */
    private void stopPreviews() {
        if (this.ringAdapter == null) {
            return;
        }
        Intrinsics.checkNotNull(this.ringAdapter);
        int size = this.ringAdapter.getData().size();
        int index = 0;
        while (index < size) {
            Intrinsics.checkNotNull(this.ringAdapter);
            DefaultRing ring = this.ringAdapter.getData().get(index);
            if (ring != null && ring.getItemType() == 1) {
                if (ring.getAudioPlayer() != null) {
                    ring.getAudioPlayer().stop();
                }
                ring.setPlaying(false);
            }
            index++;
        }
    }

    /**
     * Handles a tap on the row at position. Rows with item type above 1 are ignored. In
     * multi-select mode the tap toggles the row, starts or stops the loops and saves the chosen
     * names. In single-ring mode the tapped ring becomes selectedRing and plays once through
     * AlarmSoundPlayer. Only taps that pass every early return end by setting previewOn and
     * counting toward the rate prompt.
     */
    private void toggleRingSelection(BaseQuickAdapter<?, ?> baseQuickAdapter, int position) {
        DefaultRing selectedRingtone = (DefaultRing)baseQuickAdapter.getItem(position);
        // A null item ends the tap with no effect.
        if (selectedRingtone == null) {return;}
        Logger2.log("position: " + position + " ,item：" + selectedRingtone);
        if (selectedRingtone.getItemType() > 1) {return;}
        // Tapping the type-0 default row leaves multi-select mode, both here and in the adapter.
        // The default ring is then handled by the single-ring branch below.
        if (selectedRingtone.getItemType() == 0 && this.crazyMode) {
            this.crazyMode = false;
            Intrinsics.checkNotNull(this.ringAdapter);
            this.ringAdapter.setCrazyMode(this.crazyMode);
        }
        // A tap on a not-yet-selected row from this premium set opens the upgrade dialog instead
        // of selecting it. This happens only while show_rewarded_ads is true and upgrade_user is
        // false. Names are compared with localized strings, the same ones addNatureEntries gives
        // the rows. An already-selected premium row can still be deselected.
        if (!selectedRingtone.isSelected && PreferenceHelper.getBoolean("show_rewarded_ads", false) && !PreferenceHelper.getBoolean("upgrade_user", false) && (Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.clock)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.keyboard)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.meditation_bell)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.violin)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.harp)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.wind_chime)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.cat_purring)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.whale)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.wiper)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.cars_passing)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.guzheng)) || Intrinsics.areEqual(selectedRingtone.getRingName(), App.getContext().getString(R.string.owl)))) {
            showPremiumDialog();
            return;
        }
        if (this.crazyMode) {
            // The cap is 10 selected rows. An 11th new selection is refused with a toast and the
            // list is redrawn from its unchanged data. Deselecting passes this check at any count.
            if (this.countSelectedRings() >= 10 && !selectedRingtone.isSelected) {
                ToastHelper.showToast(getString(R.string.maxium_sound_number));
                baseQuickAdapter.notifyDataSetChanged();
                return;
            }
            // isSelected changes only in multi-select mode. In single-ring mode the choice is
            // tracked through setSelectedName and selectedRing instead.
            selectedRingtone.isSelected = !selectedRingtone.isSelected;
        }
        this.ringAdapter.setSelectedName(selectedRingtone.getRingName());
        this.ringAdapter.notifyDataSetChanged();


        // Sets the shared ring pager value to 0. onPreviewToggled refreshes the other pages'
        // selection only while this value is 0.
        SelectedRingtone.getInstance().setRingPager(0);
        if (this.crazyMode) {
            // Stops the single-ring player so it does not overlap the loops started below.
            AlarmSoundPlayer.getInstance(getActivity()).stop();
            selectedRingtone.setPlaying(selectedRingtone.isSelected);
            if (selectedRingtone.isSelected()) {
                // Any old player on this row is stopped and dropped before a new one is made, so
                // the row never runs two loops.
                if (selectedRingtone.getAudioPlayer() != null) {
                    selectedRingtone.getAudioPlayer().stop();
                    selectedRingtone.setAudioPlayer(null);
                }
                LoopingSoundPlayer loopingSoundPlayer = new LoopingSoundPlayer();
                
                String ringUrl = selectedRingtone.getRingUrl();
                Intrinsics.checkNotNullExpressionValue(ringUrl, "item.ringUrl");
                String resIdText = ringUrl.substring(4);
                Intrinsics.checkNotNullExpressionValue(resIdText, "this as java.lang.String).substring(startIndex)");
                Number resId = Integer.valueOf(resIdText);
                Intrinsics.checkNotNullExpressionValue(resId, "valueOf(item.ringUrl.substring(4))");
                loopingSoundPlayer.play(resId.intValue(), true);
                selectedRingtone.setAudioPlayer(loopingSoundPlayer);
                // This row was marked playing just above, so startSelectedPreview skips it. It
                // only restarts other selected rows that still have a player but were stopped, for
                // example by an earlier deselect.
                startSelectedPreview();
                selectedRingtone.setPlaying(selectedRingtone.isSelected());
            } else {
                if ((selectedRingtone.getAudioPlayer()) != null) {
                    selectedRingtone.getAudioPlayer().stop();
                    selectedRingtone.setAudioPlayer(null);
                }
                selectedRingtone.setPlaying(selectedRingtone.isSelected());
                // Deselecting stops every loop, not only this row's. The others stay silent until
                // the next selection calls startSelectedPreview.
                stopPreviews();
            }
            // Collects the names of all selected type-1 rows in list order, because the whole
            // selection is saved again on every toggle.
            ArrayList<SoundSave> arrayList = new ArrayList<>();
            
            Intrinsics.checkNotNull(this.ringAdapter);
            for (DefaultRing ringWrapper : this.ringAdapter.getData()) {
                if (ringWrapper.getItemType() != 1 || !ringWrapper.isSelected) continue;
                SoundSave sound = new SoundSave(ringWrapper.getRingName());
                arrayList.add(sound);
            }
            SelectedSound selectedSound = new SelectedSound(arrayList);
            // Serialized with Gson as a SelectedSound. addDefaultEntries reads the same key back
            // with fromJson when the list is built.
            String gson = new Gson().toJson(selectedSound);
            Logger2.logJson(gson);

            String soundsKey;
            // When a specific alarm is being edited (alarm id not -1) and its crazy-mode value is
            // set and true, the selection goes to crazy_mode_sounds_temp. In every other case it
            // goes to crazy_mode_sounds. addDefaultEntries picks its key by the same rule, so both
            // places must change together.
            if (SelectSoundActivity.Companion.getAlarmId() == -1 || SelectSoundActivity.Companion.getCrazyMode() == null) {
                soundsKey = "crazy_mode_sounds";
            } else {
                Boolean crazyModeForAlarm = SelectSoundActivity.Companion.getCrazyMode();
                Intrinsics.checkNotNull(crazyModeForAlarm);
                soundsKey = crazyModeForAlarm ? "crazy_mode_sounds_temp" : "crazy_mode_sounds";
            }
            PreferenceHelper.putString(soundsKey, gson);
        } else {
            // The loops are silenced first. selectedRing is kept so that onPreviewToggled can
            // replay this ring when multi-select mode is turned off.
            this.stopPreviews();
            this.selectedRing = selectedRingtone;
            // The default row's url is not numeric, so it plays a random sound instead of going
            // through the parse below.
            if (Intrinsics.areEqual("default_ring_url", selectedRingtone.getRingUrl())) {
                AlarmSoundPlayer.playRandomSound(false, false);
            } else {
                AlarmSoundPlayer alarmSoundPlayer = AlarmSoundPlayer.getInstance(this.getActivity());
                
                String ringName = selectedRingtone.getRingName();
                
                String ringUrl = selectedRingtone.getRingUrl();
                Intrinsics.checkNotNullExpressionValue(ringUrl, "item.ringUrl");
                String resIdText = ringUrl.substring(4);
                Intrinsics.checkNotNullExpressionValue(resIdText, "this as java.lang.String).substring(startIndex)");
                Number resId = Integer.valueOf(resIdText);
                Intrinsics.checkNotNullExpressionValue(resId, "valueOf(item.ringUrl.substring(4))");
                // Plays the tapped ring once through the shared AlarmSoundPlayer, using the row's
                // name and the int parsed from its url.
                alarmSoundPlayer.playResource(ringName, resId.intValue(), false, false);
            }
        }
        // Set only on taps that get this far. Ignored rows, premium refusals and the cap refusal
        // leave it unchanged.
        this.previewOn = true;
        if (!this.crazyMode) {
            // In single-ring mode a choice on this page blanks the selected name on pager pages 1
            // and 2.
            this.clearRingFilters();
        }
        // Each completed tap counts as one use in the rating flow.
        this.maybeShowRateDialog();
    }

    /**
     * Listener the adapter calls when the multi-select switch changes, receiving the new mode,
     * which is stored first. Sounds change only after a ring has been tapped (previewOn). Turning
     * multi-select on stops the single ring and restarts the selected rows that still have
     * players. Turning it off stops the loops and replays selectedRing once, or a random sound for
     * the default row. With no selectedRing, turning it off leaves silence.
     */
    private static void onPreviewToggled(DefaultRingtoneFragment defaultRingtoneFragment, boolean crazyMode) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.crazyMode = crazyMode;
        if (defaultRingtoneFragment.previewOn) {
            if (crazyMode) {
                AlarmSoundPlayer.getInstance(defaultRingtoneFragment.getActivity()).stop();
                defaultRingtoneFragment.startSelectedPreview();
            } else {
                defaultRingtoneFragment.stopPreviews();
                DefaultRing selectedRingtone = defaultRingtoneFragment.selectedRing;
                if (selectedRingtone != null) {
                    Intrinsics.checkNotNull(selectedRingtone);
                    if (Intrinsics.areEqual("default_ring_url", selectedRingtone.getRingUrl())) {
                        AlarmSoundPlayer.playRandomSound(false, false);
                    } else {
                        AlarmSoundPlayer alarmSoundPlayer = AlarmSoundPlayer.getInstance(defaultRingtoneFragment.getActivity());
                        
                        DefaultRing ringWrapper = defaultRingtoneFragment.selectedRing;
                        Intrinsics.checkNotNull(ringWrapper);
                        String ringName = ringWrapper.getRingName();
                        DefaultRing ringWrapper2 = defaultRingtoneFragment.selectedRing;
                        Intrinsics.checkNotNull(ringWrapper2);
                        String ringUrl = ringWrapper2.getRingUrl();
                        Intrinsics.checkNotNullExpressionValue(ringUrl, "mItem!!.ringUrl");
                        String resIdText = ringUrl.substring(4);
                        Intrinsics.checkNotNullExpressionValue(resIdText, "this as java.lang.String).substring(startIndex)");
                        Number resId = Integer.valueOf(resIdText);
                        Intrinsics.checkNotNullExpressionValue(resId, "valueOf(mItem!!.ringUrl.substring(4))");
                        alarmSoundPlayer.playResource(ringName, resId.intValue(), false, false);
                    }
                }
            }
        }
        // While the pager value is 0, the other pages' names are blanked when multi-select turns
        // on and resetSelectedName is called on them when it turns off.
        if (SelectedRingtone.getInstance().getRingPager() == 0) {
            defaultRingtoneFragment.updateRingFilters(crazyMode);
        }
    }

    /**
     * Prefers the ring name that SelectSoundActivity holds. Otherwise it uses the saved ring_name
     * preference, which falls back to the localized default_ring string. The result is matched
     * against row names while the list is built.
     */
    private String getSelectedRingName() {
        String ringName;
        if (SelectSoundActivity.Companion.getRingName() != null) {
            ringName = SelectSoundActivity.Companion.getRingName();
            Intrinsics.checkNotNull(ringName);
        } else {
            ringName = PreferenceHelper.getString("ring_name", getString(R.string.default_ring));
            Intrinsics.checkNotNullExpressionValue(ringName, "getString(Constants.RING\u2026g(R.string.default_ring))");
        }
        return ringName;
    }

    // asks whether the user likes the app, then offers rating after a number of uses
    private void maybeShowRateDialog() {
        boolean rateAppShown = PreferenceHelper.getBoolean(Constants.KEY_RATE_SHOWN, false);
        // Once a rating or the feedback dialog has set KEY_RATE_SHOWN, nothing is counted or shown again.
        if (rateAppShown) return;
        // The like-app flag splits the flow into two phases that share the KEY_USED_TIMES counter.
        boolean showedIfLikeApp = PreferenceHelper.getBoolean("already_showed_if_like_app", false);
        if (showedIfLikeApp) {
            if (!rateAppShown) {
                // Phase two increments the counter while it reads at most 120, so a read of 120
                // stores 121, and from then on the counter no longer changes. The rate dialog
                // opens when the new value is 30, 50, 80 or 120. For example, a read of 29 stores
                // 30 and shows the dialog, and after 121 it never shows again.
                int usedTimes = PreferenceHelper.getInt(Constants.KEY_USED_TIMES, 0);
                Logger2.log("usedTimes: " + usedTimes);
                if (usedTimes <= 120) {
                    usedTimes++;
                    PreferenceHelper.putInt(Constants.KEY_USED_TIMES, usedTimes);
                }
                if (usedTimes == 30 || usedTimes == 50 || usedTimes == 80 || usedTimes == 120) {
                    showRateDialog();
                }
            }
        } else {
            // Phase one counts up to 13: a read of 12 stores 13. The next call reads 13, shows the
            // like-app dialog without incrementing, and that dialog's flag moves later calls to
            // phase two, which continues from 13.
            int usedTimes = PreferenceHelper.getInt(Constants.KEY_USED_TIMES, 0);
            if (usedTimes > 12) {
                showLikeAppDialog();
            } else if (usedTimes <= 12) {
                usedTimes++;
                PreferenceHelper.putInt(Constants.KEY_USED_TIMES, usedTimes);
            }
        }
    }

    /**
     * Appends the remaining sounds in groups, with a one-argument DefaultRing row before each
     * group. Names come from string resources and so follow the locale, and these same strings are
     * what gets saved as SoundSave names and compared in the premium check. Example of an index:
     * addDefaultEntries adds three rows and addRingtoneEntries twelve, so the first one-argument
     * row here sits at index 15 and light_rain at 16.
     */
    private void addNatureEntries(String selectedRingName, List<DefaultRing> list) {

        // One-argument rows carry no name or url. selectRingPosition is never called for them, so
        // they cannot become pagerPosition.
        list.add(new DefaultRing(4));
        
        list.add(new DefaultRing(1, getString(R.string.light_rain), "raw_2131820581"));
        selectRingPosition(selectedRingName, list, getString(R.string.light_rain));

        list.add(new DefaultRing(1, getString(R.string.heavy_rain), "raw_2131820580"));
        selectRingPosition(selectedRingName, list, getString(R.string.heavy_rain));

        list.add(new DefaultRing(1, getString(R.string.thunder), "raw_2131820583"));
        selectRingPosition(selectedRingName, list, getString(R.string.thunder));

        list.add(new DefaultRing(1, getString(R.string.rain_on_umbrella), "raw_2131820592"));
        selectRingPosition(selectedRingName, list, getString(R.string.rain_on_umbrella));

        list.add(new DefaultRing(1, getString(R.string.rain_on_window), "raw_2131820593"));
        selectRingPosition(selectedRingName, list, getString(R.string.rain_on_window));

        list.add(new DefaultRing(1, getString(R.string.snow), "raw_2131820609"));
        selectRingPosition(selectedRingName, list, getString(R.string.snow));

        list.add(new DefaultRing(1, getString(R.string.rain_on_roof), "raw_2131820590"));
        selectRingPosition(selectedRingName, list, getString(R.string.rain_on_roof));

        list.add(new DefaultRing(1, getString(R.string.rain_on_tent), "raw_2131820591"));
        selectRingPosition(selectedRingName, list, getString(R.string.rain_on_tent));

        list.add(new DefaultRing(1, getString(R.string.rain_on_puddle), "raw_2131820589"));
        selectRingPosition(selectedRingName, list, getString(R.string.rain_on_puddle));

        list.add(new DefaultRing(5));

        list.add(new DefaultRing(1, getString(R.string.ocean), "raw_2131820586"));
        selectRingPosition(selectedRingName, list, getString(R.string.ocean));

        list.add(new DefaultRing(1, getString(R.string.lake), "raw_2131820582"));
        selectRingPosition(selectedRingName, list, getString(R.string.lake));

        list.add(new DefaultRing(1, getString(R.string.creek), "raw_2131820584"));
        selectRingPosition(selectedRingName, list, getString(R.string.creek));

        list.add(new DefaultRing(1, getString(R.string.forest), "raw_2131820579"));
        selectRingPosition(selectedRingName, list, getString(R.string.forest));

        list.add(new DefaultRing(1, getString(R.string.wind_leaves), "raw_2131820617"));
        selectRingPosition(selectedRingName, list, getString(R.string.wind_leaves));

        list.add(new DefaultRing(1, getString(R.string.wind), "raw_2131820585"));
        selectRingPosition(selectedRingName, list, getString(R.string.wind));

        list.add(new DefaultRing(1, getString(R.string.waterfall), "raw_2131820613"));
        selectRingPosition(selectedRingName, list, getString(R.string.waterfall));

        list.add(new DefaultRing(1, getString(R.string.dripping), "raw_2131820577"));
        selectRingPosition(selectedRingName, list, getString(R.string.dripping));

        list.add(new DefaultRing(1, getString(R.string.underwater), "raw_2131820610"));
        selectRingPosition(selectedRingName, list, getString(R.string.underwater));

        list.add(new DefaultRing(1, getString(R.string.farm), "raw_2131820558"));
        selectRingPosition(selectedRingName, list, getString(R.string.farm));

        list.add(new DefaultRing(1, getString(R.string.grassland), "raw_2131820560"));
        selectRingPosition(selectedRingName, list, getString(R.string.grassland));

        list.add(new DefaultRing(1, getString(R.string.fire), "raw_2131820578"));
        selectRingPosition(selectedRingName, list, getString(R.string.fire));

        list.add(new DefaultRing(6));

        list.add(new DefaultRing(1, getString(R.string.bird), "raw_2131820544"));
        selectRingPosition(selectedRingName, list, getString(R.string.bird));

        list.add(new DefaultRing(1, getString(R.string.bird2), "raw_2131820548"));
        selectRingPosition(selectedRingName, list, getString(R.string.bird2));

        list.add(new DefaultRing(1, getString(R.string.seagull), "raw_2131820606"));
        selectRingPosition(selectedRingName, list, getString(R.string.seagull));

        list.add(new DefaultRing(1, getString(R.string.frog), "raw_2131820546"));
        selectRingPosition(selectedRingName, list, getString(R.string.frog));

        list.add(new DefaultRing(1, getString(R.string.frog2), "raw_2131820549"));
        selectRingPosition(selectedRingName, list, getString(R.string.frog2));

        list.add(new DefaultRing(1, getString(R.string.cricket), "raw_2131820545"));
        selectRingPosition(selectedRingName, list, getString(R.string.cricket));

        list.add(new DefaultRing(1, getString(R.string.cicada), "raw_2131820554"));
        selectRingPosition(selectedRingName, list, getString(R.string.cicada));

        list.add(new DefaultRing(1, getString(R.string.wolf), "raw_2131820619"));
        selectRingPosition(selectedRingName, list, getString(R.string.wolf));

        list.add(new DefaultRing(1, getString(R.string.loon), "raw_2131820575"));
        selectRingPosition(selectedRingName, list, getString(R.string.loon));

        list.add(new DefaultRing(1, getString(R.string.cat_purring), "raw_2131820553"));
        selectRingPosition(selectedRingName, list, getString(R.string.cat_purring));

        list.add(new DefaultRing(1, getString(R.string.whale), "raw_2131820614"));
        selectRingPosition(selectedRingName, list, getString(R.string.whale));

        list.add(new DefaultRing(1, getString(R.string.owl), "raw_2131820547"));
        selectRingPosition(selectedRingName, list, getString(R.string.owl));

        list.add(new DefaultRing(7));

        list.add(new DefaultRing(1, getString(R.string.train), "raw_2131820573"));
        selectRingPosition(selectedRingName, list, getString(R.string.train));

        list.add(new DefaultRing(1, getString(R.string.car), "raw_2131820569"));
        selectRingPosition(selectedRingName, list, getString(R.string.car));

        list.add(new DefaultRing(1, getString(R.string.ariplane), "raw_2131820568"));
        selectRingPosition(selectedRingName, list, getString(R.string.ariplane));

        list.add(new DefaultRing(8));

        list.add(new DefaultRing(1, getString(R.string.cafe), "raw_2131820551"));
        selectRingPosition(selectedRingName, list, getString(R.string.cafe));

        list.add(new DefaultRing(1, getString(R.string.crowd), "raw_2131820556"));
        selectRingPosition(selectedRingName, list, getString(R.string.crowd));

        list.add(new DefaultRing(1, getString(R.string.heartbeat), "raw_2131820565"));
        selectRingPosition(selectedRingName, list, getString(R.string.heartbeat));

        list.add(new DefaultRing(1, getString(R.string.construction_site), "raw_2131820555"));
        selectRingPosition(selectedRingName, list, getString(R.string.construction_site));

        list.add(new DefaultRing(1, getString(R.string.lullaby), "raw_2131820608"));
        selectRingPosition(selectedRingName, list, getString(R.string.lullaby));

        list.add(new DefaultRing(1, getString(R.string.dryer), "raw_2131820557"));
        selectRingPosition(selectedRingName, list, getString(R.string.dryer));

        list.add(new DefaultRing(1, getString(R.string.hair_dryer), "raw_2131820562"));
        selectRingPosition(selectedRingName, list, getString(R.string.hair_dryer));

        list.add(new DefaultRing(1, getString(R.string.vacuum_cleaner), "raw_2131820611"));
        selectRingPosition(selectedRingName, list, getString(R.string.vacuum_cleaner));

        list.add(new DefaultRing(1, getString(R.string.fan), "raw_2131820571"));
        selectRingPosition(selectedRingName, list, getString(R.string.fan));

        list.add(new DefaultRing(1, getString(R.string.clock), "raw_2131820570"));
        selectRingPosition(selectedRingName, list, getString(R.string.clock));

        list.add(new DefaultRing(1, getString(R.string.keyboard), "raw_2131820572"));
        selectRingPosition(selectedRingName, list, getString(R.string.keyboard));

        list.add(new DefaultRing(1, getString(R.string.wiper), "raw_2131820618"));
        selectRingPosition(selectedRingName, list, getString(R.string.wiper));

        list.add(new DefaultRing(1, getString(R.string.cars_passing), "raw_2131820552"));
        selectRingPosition(selectedRingName, list, getString(R.string.cars_passing));

        list.add(new DefaultRing(1, getString(R.string.wind_chime), "raw_2131820616"));
        selectRingPosition(selectedRingName, list, getString(R.string.wind_chime));

        list.add(new DefaultRing(1, getString(R.string.meditation_bell), "raw_2131820576"));
        selectRingPosition(selectedRingName, list, getString(R.string.meditation_bell));

        list.add(new DefaultRing(1, getString(R.string.violin), "raw_2131820612"));
        selectRingPosition(selectedRingName, list, getString(R.string.violin));

        list.add(new DefaultRing(1, getString(R.string.harp), "raw_2131820564"));
        selectRingPosition(selectedRingName, list, getString(R.string.harp));

        list.add(new DefaultRing(1, getString(R.string.guzheng), "raw_2131820561"));
        selectRingPosition(selectedRingName, list, getString(R.string.guzheng));

        list.add(new DefaultRing(9));

        list.add(new DefaultRing(1, getString(R.string.white_noise), "raw_2131820615"));
        selectRingPosition(selectedRingName, list, getString(R.string.white_noise));

        list.add(new DefaultRing(1, getString(R.string.brown_noise), "raw_2131820550"));
        selectRingPosition(selectedRingName, list, getString(R.string.brown_noise));

        list.add(new DefaultRing(1, getString(R.string.pink_noise), "raw_2131820588"));
        selectRingPosition(selectedRingName, list, getString(R.string.pink_noise));

        list.add(new DefaultRing(10));

        list.add(new DefaultRing(1, getString(R.string.guitar), "raw_2131820563"));
        selectRingPosition(selectedRingName, list, getString(R.string.guitar));

        list.add(new DefaultRing(1, getString(R.string.piano), "raw_2131820566"));
        selectRingPosition(selectedRingName, list, getString(R.string.piano));

        list.add(new DefaultRing(1, getString(R.string.flute), "raw_2131820574"));
        selectRingPosition(selectedRingName, list, getString(R.string.flute));

    }

    /**
     * Builds the whole list in display order: the type-0 default row with url default_ring_url,
     * two one-argument rows, then the ringtone and nature entries. It then restores the
     * multi-select choice from the saved JSON. Any exception is logged and caught, leaving the
     * list with whatever rows were added before it.
     */
    private void addDefaultEntries(String selectedRingName, List<DefaultRing> list) {
        try {
            list.add(new DefaultRing(0, getString(R.string.default_ring), "default_ring_url"));
            list.add(new DefaultRing(2));
            list.add(new DefaultRing(3));
            // Checked here instead of through selectRingPosition because two more rows were added
            // after the default row, so list.size() - 1 would give 2 instead of the default row's
            // index 0.
            if (Intrinsics.areEqual(getString(R.string.default_ring), selectedRingName)) {
                this.pagerPosition = 0;
                SelectedRingtone.getInstance().setRingPager(0);
            }
            this.addRingtoneEntries(selectedRingName, list);
            this.addNatureEntries(selectedRingName, list);

            // Same key rule as in toggleRingSelection: crazy_mode_sounds_temp only for a specific
            // alarm whose crazy-mode value is set and true, otherwise crazy_mode_sounds.
            String sharedPreferenceName = SelectSoundActivity.Companion.getAlarmId() == -1 || SelectSoundActivity.Companion.getCrazyMode() == null ? "crazy_mode_sounds" : (SelectSoundActivity.Companion.getCrazyMode() ? "crazy_mode_sounds_temp" : "crazy_mode_sounds");
            String selectedSoundString = PreferenceHelper.getString(sharedPreferenceName, "");
            Logger2.logJson(selectedSoundString);
            if (selectedSoundString != null) {
                SelectedSound selectedSound = new Gson().fromJson(selectedSoundString, SelectedSound.class);
                if (selectedSound != null && (selectedSound.getSounds()) != null) {
                    // Every row, including rows without a name, is cleared first and then set if
                    // its name equals any saved name, with break stopping at the first match.
                    // Example: a saved list of bird and fire selects exactly those two rows and
                    // clears any other rows.
                    for (DefaultRing ringWrapper : list) {
                        ringWrapper.isSelected = false;
                        for (SoundSave sound : selectedSound.getSounds()) {
                            Intrinsics.checkNotNullExpressionValue(sound, "selectedSound.sounds");
                            if (ringWrapper.getRingName() == null || !Intrinsics.areEqual(ringWrapper.getRingName(), sound.getName())) continue;
                            ringWrapper.isSelected = true;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            Logger2.error(ex.toString());
        }
    }

    /**
     * Requires recyclerView from bindViews and ringAdapter from onViewCreated.
     * setHasFixedSize(true) tells RecyclerView that adapter content changes do not change its own
     * size. Scrolling to pagerPosition brings the selected ring into view, and that field is only
     * written when a row matched. Item listeners are attached last.
     */
    private void setupRecyclerView() {
        Intrinsics.checkNotNull(this.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        // The layout is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
        Intrinsics.checkNotNull(this.recyclerView);
        this.recyclerView.setLayoutManager(layoutManager);
        Intrinsics.checkNotNull(this.recyclerView);
        this.recyclerView.setAdapter(this.ringAdapter);
        Intrinsics.checkNotNull(this.recyclerView);
        this.recyclerView.scrollToPosition(this.pagerPosition);
        setAdapterListeners();
    }


    /**
     * Unlike one to four stars, five stars finish the rating at once: the dialog is dismissed,
     * rateApp is called and the thanks toast is shown, all without pressing the rate button.
     */
    private static void highlightFiveStars(DefaultRingtoneFragment defaultRingtoneFragment, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, View view) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.starCount = 5;
        star1.setImageResource(R.mipmap.ic_star_yellow);
        star2.setImageResource(R.mipmap.ic_star_yellow);
        star3.setImageResource(R.mipmap.ic_star_yellow);
        star4.setImageResource(R.mipmap.ic_star_yellow);
        star5.setImageResource(R.mipmap.ic_star_yellow);
        XDialog xDialog = defaultRingtoneFragment.ratingDialog;
        Intrinsics.checkNotNull(xDialog);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(1.0f);
        xDialog.dismiss();
        AlarmUtils.rateApp(defaultRingtoneFragment.getActivity());
        ToastHelper.showToast(defaultRingtoneFragment.getString(R.string.thanks_five_star));
    }

    /**
     * Works like three stars with one more filled: starCount becomes 4, star 5 is emptied, the
     * button is enabled and the dialog stays open. Pressing rate afterwards only thanks the user,
     * since rateApp needs exactly 5.
     */
    private static void highlightFourStars(DefaultRingtoneFragment defaultRingtoneFragment, ImageView star1, ImageView star2, ImageView star3, ImageView star4, ImageView star5, View view) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.starCount = 4;
        star1.setImageResource(R.mipmap.ic_star_yellow);
        star2.setImageResource(R.mipmap.ic_star_yellow);
        star3.setImageResource(R.mipmap.ic_star_yellow);
        star4.setImageResource(R.mipmap.ic_star_yellow);
        star5.setImageResource(R.mipmap.ic_star);
        XDialog xDialog = defaultRingtoneFragment.ratingDialog;
        Intrinsics.checkNotNull(xDialog);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(true);
        xDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(1.0f);
    }

    /**
     * Finds the activity's ViewPager by id and gets pages 1 and 2 through instantiateItem, cast to
     * SystemRingtoneFragment and LocalMusicFragment, so the pager must hold those types at those
     * positions. It blanks their adapters' selected names and redraws them, and skips each page
     * whose adapter is still null.
     */
    private void clearRingFilters() {
        Activity activity = this.getActivity();
        
        // checkNotNull throws when the fragment has no activity, so this method must only run
        // while the fragment is attached.
        Intrinsics.checkNotNull(activity);
        View viewById = activity.findViewById(R.id.fragment_ring_select_sort);
        Intrinsics.checkNotNullExpressionValue(viewById, "activity!!.findViewById(\u2026ragment_ring_select_sort)");
        ViewPager viewPager = (ViewPager)viewById;
        PagerAdapter adapter = viewPager.getAdapter();
        Intrinsics.checkNotNull(adapter);
        SystemRingtoneFragment systemRingtoneFragment = (SystemRingtoneFragment)adapter.instantiateItem(viewPager, 1);
        LocalMusicFragment localMusicFragment = (LocalMusicFragment)adapter.instantiateItem(viewPager, 2);
        
        if (systemRingtoneFragment.getAdapter() != null) {
            
            RingtoneListAdapter ringtoneListAdapter = systemRingtoneFragment.getAdapter();
            
            Intrinsics.checkNotNull(ringtoneListAdapter);
            ringtoneListAdapter.setSelectedName("");

            ArrayAdapter arrayAdapter = systemRingtoneFragment.getAdapter();
            Intrinsics.checkNotNull(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }
        if (localMusicFragment.getAdapter() != null) {
            
            RingtoneListAdapter ringtoneListAdapter = localMusicFragment.getAdapter();
            
            Intrinsics.checkNotNull(ringtoneListAdapter);
            ringtoneListAdapter.setSelectedName("");

            ArrayAdapter arrayAdapter = localMusicFragment.getAdapter();
            Intrinsics.checkNotNull(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same lookup and casts as clearRingFilters. true blanks the other pages' selected
     * names, and false calls resetSelectedName on them instead. onPreviewToggled passes the new
     * mode, so entering multi-select blanks them and leaving it resets them.
     */
    private void updateRingFilters(boolean clearSelection) {
        Activity activity = this.getActivity();

        Intrinsics.checkNotNull(activity);

        View viewById = activity.findViewById(R.id.fragment_ring_select_sort);
        Intrinsics.checkNotNullExpressionValue(viewById, "activity!!.findViewById(\u2026ragment_ring_select_sort)");
        ViewPager viewPager = (ViewPager)viewById;
        PagerAdapter adapter = viewPager.getAdapter();
        Intrinsics.checkNotNull(adapter);
        SystemRingtoneFragment systemRingtoneFragment = (SystemRingtoneFragment)adapter.instantiateItem(viewPager, 1);
        LocalMusicFragment localMusicFragment = (LocalMusicFragment)adapter.instantiateItem(viewPager, 2);
        
        if (systemRingtoneFragment.getAdapter() != null) {

            RingtoneListAdapter ringtoneListAdapter = systemRingtoneFragment.getAdapter();

            Intrinsics.checkNotNull(ringtoneListAdapter);

            if (clearSelection) {
                ringtoneListAdapter.setSelectedName("");
            } else {
                ringtoneListAdapter.resetSelectedName();
            }
            ArrayAdapter arrayAdapter = systemRingtoneFragment.getAdapter();
            Intrinsics.checkNotNull(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }
        if (localMusicFragment.getAdapter() != null) {

            RingtoneListAdapter ringtoneListAdapter = localMusicFragment.getAdapter();

            Intrinsics.checkNotNull(ringtoneListAdapter);

            if (clearSelection) {
                ringtoneListAdapter.setSelectedName("");
            } else {
                ringtoneListAdapter.resetSelectedName();
            }
            ArrayAdapter arrayAdapter = localMusicFragment.getAdapter();
            Intrinsics.checkNotNull(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Positive-button handler of the premium dialog. It starts PremiumUpgradeActivity from this
     * fragment.
     */
    private static void onUpgradeClick(DefaultRingtoneFragment defaultRingtoneFragment, BasePopupView basePopupView, int i) {
        Intrinsics.checkNotNullParameter(defaultRingtoneFragment, "this$0");
        defaultRingtoneFragment.startActivity(new Intent(defaultRingtoneFragment.getActivity(), PremiumUpgradeActivity.class));
    }

    /**
     * Shown by toggleRingSelection when a locked sound is tapped, and nothing is shown without an
     * activity. A later purchase reaches this list through the UpgradeEvent handler.
     */
    private void showPremiumDialog() {
        FragmentActivity activity = this.getActivity();
        BasePopupView xDialog = null;
        if (activity != null) {
            XDialog.Builder builder1 = new XDialog.Builder(activity);
            builder1.setTitle(R.string.premium_sounds);
            builder1.setContent(R.string.upgrade_premium_msg2);
            builder1.setPositiveButton(R.string.update_to_premium, (xDialog2, n) -> onUpgradeClick(this, xDialog2, n));
            builder1.setNegativeButton(R.string.cancel, null);
            xDialog = builder1.create();
        }
        if (xDialog != null) {
            xDialog.show();
        }
    }

    /**
     * Posted by showRateDialog to run 200 ms after the dialog appears. It makes the positive
     * button unclickable and half transparent, the state that each star handler undoes with
     * setClickable(true) and alpha 1. The button is fetched twice, and each fetch is guarded.
     */
    private static void dimRatingButton(DefaultRingtoneFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        TextView view = null;
        // The dialog may be missing when there was no activity. The positive button is the same
        // one the star handlers re-enable.
        view = fragment.ratingDialog != null ? fragment.ratingDialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (view != null) {
            view.setClickable(false);
        }
        view = fragment.ratingDialog != null ? fragment.ratingDialog.getButton(DialogInterface.BUTTON_POSITIVE) : null;
        if (view != null) {
            view.setAlpha(0.5f);
        }
    }

    /**
     * viewCache starts empty and is only emptied, by clearViews. Nothing in this class adds
     * entries to it.
     */
    public DefaultRingtoneFragment() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Returns null before onViewCreated has built the adapter.
     */
    public final DefaultRingAdapter getRingAdapter() {
        return ringAdapter;
    }

    /**
     * Only finds the RecyclerView. setupRecyclerView depends on this field being set before it
     * runs.
     */
    @Override
    public void bindViews(View rootView) {
        Intrinsics.checkNotNull(rootView);
        recyclerView = rootView.findViewById(R.id.recycler_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_default_ringtone;
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    /**
     * The order of steps matters. The mode is decided before the list is built so the adapter
     * receives it. addDefaultEntries runs before the adapter and setupRecyclerView exist.
     * attachAudioPlayers runs once the adapter holds the restored selection, and the mode listener
     * is attached last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroy; a view created again keeps the registration.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // The name is read before the list is built, because selectRingPosition compares each new
        // row against it.
        String selectedRingName = getSelectedRingName();
        ArrayList<DefaultRing> ringList = new ArrayList<>();
        // A mode held by SelectSoundActivity takes precedence over the saved crazy_mode
        // preference.
        if (SelectSoundActivity.Companion.getCrazyMode() != null) {
            Boolean crazyMode = SelectSoundActivity.Companion.getCrazyMode();
            Intrinsics.checkNotNull(crazyMode);
            this.crazyMode = crazyMode;
        } else {
            crazyMode = PreferenceHelper.getBoolean("crazy_mode", false);
        }
        // Starting in multi-select mode also sets the shared ring pager value to 0.
        if (crazyMode) {
            SelectedRingtone.getInstance().setRingPager(0);
        }
        addDefaultEntries(selectedRingName, ringList);
        // A new list and adapter are built each time a view is created, replacing any earlier
        // adapter.
        ringAdapter = new DefaultRingAdapter(ringList, selectedRingName, this.crazyMode);
        setupRecyclerView();
        attachAudioPlayers();
        DefaultRingAdapter ringAdapter = this.ringAdapter;
        Intrinsics.checkNotNull(ringAdapter);
        ringAdapter.setCrazyModeListener(it -> onPreviewToggled(this, it));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
        // The next view builds a new list, so this list's loops stop with its view.
        releaseAudioPlayers();
    }

    /**
     * releaseAudioPlayers runs again here. After onDestroyView has released the players, it finds
     * none left and only clears the playing flags.
     */
    @Override
    public void onDestroy() {
        Logger2.log("Destroying helper.");
        super.onDestroy();

        // Pairs with the registration in onViewCreated.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);

        releaseAudioPlayers();
    }

    /**
     * Blanks this page's selected name and redraws the list, or does nothing while the adapter is
     * null. Selection flags and running sounds are left unchanged.
     */
    @org.greenrobot.eventbus.Subscribe
    public final void onEvent(RefreshEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        DefaultRingAdapter defaultRingAdapter = ringAdapter;
        if (defaultRingAdapter != null) {
            defaultRingAdapter.setSelectedName("");
        }
        DefaultRingAdapter defaultRingAdapter2 = ringAdapter;
        if (defaultRingAdapter2 != null) {
            defaultRingAdapter2.notifyDataSetChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public final void onEvent(RingtoneChangeEvent event) {
        // The loops are stopped first, but each row keeps its player.
        stopPreviews();
        // A ringtone change ends multi-select previews. Unlike the RefreshEvent handler, this one
        // requires the adapter to exist. previewOn is cleared so the switch, turned off when the
        // rows rebind, does not replay this page's last ring over the other page's preview.
        crazyMode = false;
        previewOn = false;

        DefaultRingAdapter defaultRingAdapter = ringAdapter;
        Intrinsics.checkNotNull(defaultRingAdapter);

        defaultRingAdapter.crazyMode = false;

        DefaultRingAdapter defaultRingAdapter2 = ringAdapter;
        Intrinsics.checkNotNull(defaultRingAdapter2);

        defaultRingAdapter2.notifyDataSetChanged();
    }

    /** A purchase made from this picker unlocks its sounds at once. */
    @org.greenrobot.eventbus.Subscribe
    public final void onEvent(UpgradeEvent event) {
        // Ignored until onViewCreated has built the adapter. Afterwards the adapter rereads the
        // upgrade state and redraws.
        if (ringAdapter != null) {
            ringAdapter.refreshUpgradeUser();
            ringAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Index of the row that matches the selected name, written by selectRingPosition or
     * addDefaultEntries and scrolled to in setupRecyclerView. It is only written on a match.
     */
    private int pagerPosition;
    /**
     * Null until onViewCreated. It owns the row data that every preview loop walks.
     */
    private DefaultRingAdapter ringAdapter;
    /**
     * Set in bindViews and configured in setupRecyclerView.
     */
    private RecyclerView recyclerView;
    /**
     * Dialog from the most recent showRateDialog, or null when there was no activity. The star
     * handlers and dimRatingButton read it.
     */
    private XDialog ratingDialog;
    /**
     * Ranges from 0 to 5. It is 0 right after showRateDialog until a star is tapped, and only the
     * value 5 reaches rateApp in onRatePositiveClick.
     */
    private int starCount;
    // several sounds can be selected and previewed together
    private boolean crazyMode;
    // set once a ring has been tapped; mode switches then restart the previews
    private boolean previewOn;
    /**
     * Last ring tapped in single-ring mode. onPreviewToggled replays it when multi-select mode is
     * turned off.
     */
    private DefaultRing selectedRing;
    public Map<Integer, View> viewCache;

}

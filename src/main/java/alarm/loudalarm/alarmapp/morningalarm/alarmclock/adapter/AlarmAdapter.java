/*
 * Binds alarms to list rows of two item types: type 0 is an alarm row, and type 1 holds one shared
 * native ad view. For alarm rows, convert sets the dimming, strike-through, time, repeat and tag.
 * It also wires the on/off switch to the repository, to rescheduling and to cancelling
 * notifications, and attaches an overflow menu whose choices go to AlarmItemListener. List changes
 * are announced through EventBus rather than by notifying the adapter directly. The
 * bindingInProgress flag, shared between convert and the switch listener, keeps binding from
 * posting update events.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rey.material.widget.Switch;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmPositionEvent;
import unnamed.AlarmRepository;
import unnamed.AlarmSoundPlayer;
import unnamed.AlarmUpdateEvent;
import unnamed.AlarmUtils;
import unnamed.MenuBuilder;
import unnamed.PreferenceHelper;
import unnamed.PromptEvent;
import unnamed.Logger2;

public class AlarmAdapter extends BaseMultiItemQuickAdapter<Alarm, BaseViewHolder> {

    final Context context;

    /**
     * The same list passed to the base class; getItemCount reports its size.
     */
    private List<Alarm> alarms;
    private int themeColor;
    private final Drawable dotsDrawable;
    private final Drawable moreDrawable;
    /**
     * A single ad view that is moved into whichever ad row binds and has no child yet.
     */
    MaxNativeAdView nativeAdView;

    public AlarmAdapter(Context context, List<Alarm> list) {
        super(list);
        // The item type reported by each Alarm selects the layout: 0 for an alarm row, 1 for the
        // ad container.
        addItemType(0, R.layout.item_alarm);
        addItemType(1, R.layout.layout_native_root);
        this.context = context;
        this.alarms = list;
        themeColor = AlarmUtils.getAccentColor();

        // Tinted once here and shared by every row. updateThemeColor later changes themeColor,
        // which only the switch colors read, so this drawable keeps its construction tint.
        dotsDrawable = context.getResources().getDrawable(R.mipmap.ic_dots);
        dotsDrawable.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);
        moreDrawable = context.getResources().getDrawable(R.mipmap.ic_action_more_dark);
        // Opaque white on the dark theme and opaque black otherwise.
        moreDrawable.setColorFilter(AlarmUtils.isDarkThemeEnabled() ? 0xFFFFFFFF : 0xFF000000, PorterDuff.Mode.SRC_ATOP);
    }

    public void setNativeAdView(MaxNativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    public void setAdVisible(boolean visible) {

    }

    public void setSelectionMode(boolean b) {

    }

    public void updateThemeColor() {
        themeColor = AlarmUtils.getAccentColor();
    }

    public MaxNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * Reads a fresh list from the repository and schedules each enabled alarm. It then refreshes
     * the alarm notification from the whole list, disabled alarms included.
     */
    void rescheduleAlarms() {
        List<Alarm> alarms = AlarmRepository.getInstance().getAlarms();
        for (Alarm alarm : alarms) {
            if (alarm.isOnOff()) {
                AlarmUtils.scheduleAlarm(context, alarm);
            }
        }
        AlarmUtils.updateAlarmNotification(context, alarms);
    }

    private boolean bindingInProgress;

    @Override
    public void convert(BaseViewHolder holder, Alarm alarm) {
        // Set before setChecked below, so any switch callback fired during binding skips posting
        // AlarmUpdateEvent.
        bindingInProgress = true;
        if (holder.getItemViewType() == 0) {
            TextView alarmTimeTv = holder.getView(R.id.tv_time);
            TextView tvTimeZone = holder.getView(R.id.time_zone_tv);
            TextView alarmRepeatTv = holder.getView(R.id.tv_repeat);
            TextView alarmTagTv = holder.getView(R.id.tv_tag);
            Switch switchOnOff = holder.getView(R.id.toggle_btn);
            LinearLayout container = holder.getView(R.id.alarm_list_linear_layout);
            ImageView menuIcon = holder.getView(R.id.alarm_more_iv);
            ImageView dotIcon = holder.getView(R.id.dot_iv);

            // Snoozing counts as on: only an alarm that is off and not snoozing dims the whole row
            // to 40%.
            if (!alarm.isOnOff() && !alarm.isSnoozing()) {
                container.setAlpha(0.4f);
                alarmTimeTv.setAlpha(1f);
                // Rows are recycled, so the strike-through from a skipped alarm must be cleared
                // explicitly.
                alarmTimeTv.getPaint().setFlags(0);
            } else {
                container.setAlpha(1f);
                if (alarm.isSkip()) {
                    alarmTimeTv.setAlpha(0.4f);
                    alarmTimeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    alarmTimeTv.setAlpha(1f);
                    alarmTimeTv.getPaint().setFlags(0);
                }
            }
            // setFlags replaces every paint flag, anti-alias included, so it is turned back on
            // here.
            alarmTimeTv.getPaint().setAntiAlias(true);
            alarmTimeTv.setText(AlarmUtils.formatTime(alarm.getHour(), alarm.getMinute()));
            tvTimeZone.setText(AlarmUtils.getAmPmSuffix(alarm.getHour(), alarm.getMinute()));
            alarmRepeatTv.setText(alarm.getRepeat());
            if (TextUtils.isEmpty(alarm.getTag())) {
                alarmTagTv.setText("");
            } else {
                alarmTagTv.setText(alarm.getTag());
            }

            // Replaced on each bind so the closure refers to this row's current alarm. It is
            // installed before setChecked below.
            switchOnOff.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(Switch view, boolean checked) {
                    if (checked) {
                        // Skips the write when the alarm is already on or snoozing, for example
                        // when binding sets the switch to the state it already has.
                        if (!alarm.isOnOff() && !alarm.isSnoozing()) {
                            setOnOff(true);
                        }

                        /**
                         * Only showing the prompt if not shown previously
                         */
                        if (!PreferenceHelper.getBoolean("already_showed_fw_prompt", false)) {
                            EventBus.getDefault().post(new PromptEvent());
                        }
                    } else {
                        // An alarm that is already off and not snoozing has nothing to cancel.
                        if (!alarm.isOnOff() && !alarm.isSnoozing()) {
                            return;
                        }

                        setOnOff(false);
                        // Pending alarms are cancelled under both the id and its negation; id 5
                        // cancels 5 and -5.
                        AlarmUtils.cancelAlarm(context, alarm.getId());
                        AlarmUtils.cancelAlarm(context, -alarm.getId());
                        NotificationManager nm =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // The notification is keyed by the alarm id.
                        nm.cancel(alarm.getId());

                        // Stops the shared player whichever alarm is sounding.
                        AlarmSoundPlayer.getInstance(context).stop();
                    }
                }

                /**
                 * Updating the alarm on/off status.
                 */
                private void setOnOff(boolean isOnOff) {
                    // The repository is written first so that rescheduleAlarms reads the new
                    // state.
                    AlarmRepository.getInstance().updateOnOff(isOnOff, alarm.getId());

                    /**
                     * Reschedule all the alarms.
                     */
                    rescheduleAlarms();

                    /**
                     * Update the list.
                     */
                    if (!bindingInProgress) {
                        EventBus.getDefault().post(new AlarmUpdateEvent());
                    }
                }
            });

            // A snoozing alarm shows its switch as on.
            switchOnOff.setChecked(alarm.isOnOff() || alarm.isSnoozing());
            // Cleared after setChecked, so later taps by the user do post update events.
            bindingInProgress = false;

            //更新开关颜色
            switchOnOff.setThumbColors(themeColor);
            switchOnOff.setTrackColors(themeColor);

            dotIcon.setImageDrawable(dotsDrawable);
            menuIcon.setImageDrawable(moreDrawable);

            setupMoreMenu(holder, alarm);
        } else {
            // Ad rows never call setChecked, so the flag is simply reset.
            bindingInProgress = false;
            // With no ad loaded the ad row stays empty.
            if (nativeAdView == null) return;
            try {
                FrameLayout adLayout = holder.getView(R.id.ad_unit_alarm);
                // Attaches only when the container is empty, so rebinding the same row does
                // nothing. A view can have just one parent, so the ad is first removed from any
                // earlier container.
                if (adLayout.getChildCount() == 0) {
                    FrameLayout parent = (FrameLayout) nativeAdView.getParent();
                    if (parent != null) {
                        parent.removeView(nativeAdView);
                    }
                    adLayout.addView(nativeAdView);
                    adLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger2.log(e.toString());
            }
        }
    }


    /**
     * Deletes the alarm from storage, then posts its adapter position so a subscriber removes the
     * row. Next it cancels both pending alarms and the alarm's notification, and rebuilds the
     * alarm notification from the remaining alarms.
     */
    final void removeAlarm(Alarm alarm, BaseViewHolder holder) {
        AlarmRepository.getInstance().deleteAlarm(alarm);

        EventBus.getDefault().post(new AlarmPositionEvent(holder.getAdapterPosition(), alarm));

        AlarmUtils.cancelAlarm(context, alarm.getId());
        AlarmUtils.cancelAlarm(context, -alarm.getId());

        /**
         * Dismiss the notifications too.
         */
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(alarm.getId());
        List<Alarm> alarms = AlarmRepository.getInstance().getAlarms();
        AlarmUtils.updateAlarmNotification(context, alarms);
    }


    @Override
    public int getItemCount() {
        return alarms.size();
    }


    /**
     * Labels are resolved at bind time, but the menu is built on each click, so the skip state is
     * read when the menu opens.
     */
    private void setupMoreMenu(BaseViewHolder viewHolder, final Alarm alarm) {
        final String deleteStr = context.getString(R.string.delete_alarm);
        final String previewStr = context.getString(R.string.preview_alarm);
        final String undoSkip = context.getString(R.string.undo_skip_next_alarm);
        final String copy = context.getString(R.string.copy_alarm);
        final String skipNext = context.getString(R.string.skip_alarm);

        View moreView = viewHolder.getView(R.id.alarm_more_iv);
        moreView.setOnClickListener(v -> {
            final MenuBuilder.Builder builder = new MenuBuilder.Builder(context)
                    .setAnchorView(v)
                    .setDarkTheme(AlarmUtils.isDarkThemeEnabled());
            // Labels and icons are index-aligned: index 2 is skip next, or undo skip when the
            // alarm is already skipped.
            final String[] items = alarm.isSkip() ? new String[]{deleteStr, previewStr, undoSkip, copy}
                    : new String[]{deleteStr, previewStr, skipNext, copy};
            int[] icons = AlarmUtils.isDarkThemeEnabled() ?
                    new int[]{
                            R.mipmap.ic_menu_delete_night,
                            R.mipmap.ic_menu_preview_night,
                            alarm.isSkip() ? R.mipmap.ic_menu_skip_undo_night : R.mipmap.ic_menu_skip_night,
                            R.mipmap.ic_menu_copy_night
                    } :
                    new int[]{
                            R.mipmap.ic_menu_delete,
                            R.mipmap.ic_menu_preview,
                            alarm.isSkip() ? R.mipmap.ic_menu_skip_undo : R.mipmap.ic_menu_skip,
                            R.mipmap.ic_menu_copy
                    };
            // The listener gets this adapter, the alarm and its holder to act on the chosen index.
            builder.create(items, icons, new AlarmItemListener(this, alarm, viewHolder))
                    .setGravity(Gravity.START).show();
        });
    }

}

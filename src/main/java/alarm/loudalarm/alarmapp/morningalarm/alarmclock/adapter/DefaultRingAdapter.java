/*
 * Backs a multi-type RecyclerView list of built-in ringtones through the BaseQuickAdapter library.
 * Each row is bound in convert according to its view type: plain rings, a random-ring row, and a
 * crazy-mode switch row. In normal mode a tinted mark shows the single ring whose display name
 * equals selectedName. In crazy mode per-ring checkboxes show each ring's isSelected flag. Binding
 * and the switch both write into the SelectedRingtone singleton, so that shared state follows what
 * has been rendered and toggled.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.DefaultRing;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedRingtone;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rey.material.widget.Switch;

import java.util.List;

import unnamed.AlarmUtils;
import unnamed.Logger2;
import unnamed.PreferenceHelper;

/**
 * Types 3 to 10 are only registered with layouts and have no case in convert, so those header rows
 * display their inflated layouts unchanged.
 */
public class DefaultRingAdapter extends BaseMultiItemQuickAdapter<DefaultRing, BaseViewHolder> {

    /**
     * Display name of the ring chosen in normal mode; it must not be null, because the bind
     * methods call equals on it.
     */
    private String selectedName;
    /**
     * Built once in the constructor and tinted, then shared by every row that shows the
     * normal-mode selection mark.
     */
    private final Drawable selectedIcon;
    /**
     * Public and also flipped by the switch row, so it decides which branch every later bind of
     * ring rows takes.
     */
    public boolean crazyMode;
    private int accentColor;
    /**
     * upgradeUser can be re-read through refreshUpgradeUser, while showRewardedAds is read only
     * once, in the constructor.
     */
    private boolean upgradeUser, showRewardedAds;
    private OnCrazyModeChangeListener crazyModeListener;

    /**
     * Localized names of the premium rings, resolved once, so the VIP check compares display
     * strings rather than URLs or ids.
     */
    private String clockName = "";
    private String keyboardName = "";
    private String meditationBellName = "";
    private String violinName = "";
    private String harpName = "";
    private String windChimeName = "";
    private String catPurringName = "";
    private String whaleName = "";
    private String wiperName = "";
    private String carsPassingName = "";
    private String guzhengName = "";
    private String owlName = "";


    /**
     * View type ids 0 to 10 must match whatever getItemType returns on each DefaultRing, or a row
     * gets no layout of its own.
     */
    public DefaultRingAdapter(List<DefaultRing> data, String selectedName, boolean crazyMode) {
        super(data);
        addItemType(0, R.layout.item_random_ringtone);
        addItemType(1, R.layout.item_ringtone);
        addItemType(2, R.layout.item_ring_head_crazy_mode);
        addItemType(3, R.layout.item_random_ringtone_head);
        addItemType(4, R.layout.item_ring_head_sweet);
        addItemType(5, R.layout.item_ring_head_nature);
        addItemType(6, R.layout.item_ring_head_animal);
        addItemType(7, R.layout.item_ring_head_transport);
        addItemType(8, R.layout.item_ring_head_city);
        addItemType(9, R.layout.item_ring_head_white_noise);
        addItemType(10, R.layout.item_ring_head_meditation);
        // Crazy-mode checkbox taps go to the item child click listener.
        addChildClickViewIds(R.id.selected_mark_cb);

        this.selectedName = selectedName;
        this.crazyMode = crazyMode;
        // Pushes the starting mode into the shared singleton, so other readers see it before the
        // switch is ever touched.
        SelectedRingtone.getInstance().mIsCrazyMode = this.crazyMode;
        selectedIcon = App.getContext().getResources().getDrawable(R.mipmap.ic_ring_selected);
        // SRC_ATOP keeps the icon's shape and replaces its colour with the accent colour.
        selectedIcon.setColorFilter(AlarmUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        this.accentColor = AlarmUtils.getAccentColor();

        this.clockName = App.getContext().getString(R.string.clock);
        this.keyboardName = App.getContext().getString(R.string.keyboard);
        this.meditationBellName = App.getContext().getString(R.string.meditation_bell);
        this.violinName = App.getContext().getString(R.string.violin);
        this.harpName = App.getContext().getString(R.string.harp);
        this.windChimeName = App.getContext().getString(R.string.wind_chime);
        this.catPurringName = App.getContext().getString(R.string.cat_purring);
        this.whaleName = App.getContext().getString(R.string.whale);
        this.wiperName = App.getContext().getString(R.string.wiper);
        this.carsPassingName = App.getContext().getString(R.string.cars_passing);
        this.guzhengName = App.getContext().getString(R.string.guzheng);
        this.owlName = App.getContext().getString(R.string.owl);

        upgradeUser = PreferenceHelper.getBoolean("upgrade_user", false);
        showRewardedAds = PreferenceHelper.getBoolean("show_rewarded_ads", false);
    }

    /**
     * Only the field is stored; the caller must notify the adapter before rows show the new
     * selection.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    /**
     * Like setSelectedName, this changes no visible row until the adapter is notified.
     */
    public void setCrazyMode(boolean crazyMode) {
        this.crazyMode = crazyMode;
    }

    public void setCrazyModeListener(OnCrazyModeChangeListener crazyModeListener) {
        this.crazyModeListener = crazyModeListener;
    }

    /**
     * Call after a purchase so that the next bind hides VIP badges; showRewardedAds is not
     * refreshed here.
     */
    public void refreshUpgradeUser(){
        upgradeUser = PreferenceHelper.getBoolean("upgrade_user", false);
    }

    @Override
    protected void convert(BaseViewHolder helper, DefaultRing item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.ring_name_tv, item.getRingName());
                bindRandomRing(helper, item);
                break;

            case 1:
                helper.setText(R.id.ring_name_tv, item.getRingName());
                // bindRingItem runs first, so the VIP branch below can override the checkbox it
                // just made visible.
                bindRingItem(helper, item);
                // premium ringtones get a VIP badge for non-upgraded users while rewarded ads are on
                if (!upgradeUser && showRewardedAds){
                    if (clockName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (keyboardName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (meditationBellName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (violinName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (harpName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (windChimeName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (catPurringName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (whaleName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (wiperName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (carsPassingName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (guzhengName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else if (owlName.equals(item.getRingName())){
                        helper.getView(R.id.vip_iv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.selected_mark_cb).setVisibility(View.GONE);
                    }else {
                        helper.getView(R.id.vip_iv).setVisibility(View.GONE);
                    }
                }else{
                    helper.getView(R.id.vip_iv).setVisibility(View.GONE);
                }
                break;

            case 2:
                // The listener is attached on every bind of this row, replacing the previous one
                // on the recycled switch.
                Switch mSwitch = helper.getView(R.id.craze_mode_switch);
                mSwitch.setChecked(crazyMode);
                // Draws the switch at 40% opacity when it is off.
                mSwitch.setAlpha(crazyMode ? 1f : 0.4f);
                mSwitch.setOnCheckedChangeListener((view, checked) -> {
                    crazyMode = checked;
                    SelectedRingtone.getInstance().mIsCrazyMode = crazyMode;
                    // Turning crazy mode on resets the ring pager to 0; turning it off leaves the
                    // pager as it was.
                    if (SelectedRingtone.getInstance().mIsCrazyMode) {
                        SelectedRingtone.getInstance().setRingPager(0);
                    }
                    // Rebinds every row so that each ring swaps between its checkbox and its
                    // single-selection mark; a failure here is only logged, and the external
                    // listener is still called.
                    try {
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Logger2.log(e.toString());
                    }

                    if (crazyModeListener != null) {
                        crazyModeListener.onCrazyModeChanged(checked);
                    }

                });
                mSwitch.setThumbColors(accentColor);
                mSwitch.setTrackColors(accentColor);
                break;
        }
    }

    /**
     * In crazy mode a row whose URL is "default_ring_url" shows no mark at all, and every other
     * row shows a checkbox taken from ring.isSelected. In normal mode the icon view is shown, and
     * it is either given the tinted drawable or cleared with resource 0. Clearing is needed
     * because recycled views may still carry the icon from another row.
     */
    private void bindRingItem(BaseViewHolder holder, DefaultRing ring) {
        if (crazyMode) {
            if ("default_ring_url".equals(ring.getRingUrl())) {
                holder.setVisible(R.id.selected_mark_iv, false);
                holder.setVisible(R.id.selected_mark_cb, false);
            } else {
                holder.setVisible(R.id.selected_mark_iv, false);
                holder.setVisible(R.id.selected_mark_cb, true);
                holder.<CompoundButton>getView(R.id.selected_mark_cb).setChecked(ring.isSelected);
            }
        } else {
            holder.setVisible(R.id.selected_mark_iv, true);
            holder.setVisible(R.id.selected_mark_cb, false);
            if (selectedName.equals(ring.getRingName())) {
                holder.setImageDrawable(R.id.selected_mark_iv, selectedIcon);
                // Rendering the matching row is what records its name and URL in the singleton, so
                // the URL is only filled in once that row has been bound.
                SelectedRingtone.getInstance().setName(selectedName);
                SelectedRingtone.getInstance().setUrl(ring.getRingUrl());
            } else {
                holder.setImageResource(R.id.selected_mark_iv, 0);
            }
        }
    }

    /**
     * Same scheme as bindRingItem, without a checkbox: in crazy mode only the mark's visibility
     * changes, and whatever image it already holds is left in place.
     */
    private void bindRandomRing(BaseViewHolder holder, DefaultRing ring) {
        if (crazyMode) {
            if ("default_ring_url".equals(ring.getRingUrl())) {
                holder.setVisible(R.id.selected_mark_iv, false);
            } else {
                holder.setVisible(R.id.selected_mark_iv, true);
            }
        } else {
            holder.setVisible(R.id.selected_mark_iv, true);
            if (selectedName.equals(ring.getRingName())) {
                holder.setImageDrawable(R.id.selected_mark_iv, selectedIcon);
                SelectedRingtone.getInstance().setName(selectedName);
                SelectedRingtone.getInstance().setUrl(ring.getRingUrl());
            } else {
                holder.setImageResource(R.id.selected_mark_iv, 0);
            }
        }
    }

    /**
     * Lets the screen react after the switch row has updated crazyMode, the singleton and the
     * list; open is the new checked state.
     */
    public interface OnCrazyModeChangeListener {
        void onCrazyModeChanged(boolean open);
    }

}

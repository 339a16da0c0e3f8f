/*
 * Shows a screen for the default alarm settings, where each control starts from a PreferenceHelper
 * value and writes any change straight back under the same key. initViews sets up the cancel icon,
 * the ring label, four switches, the volume bar and the tag editor, then sends row clicks to
 * onClick. A row click either flips its switch, whose handler saves the value and dims it to 0.4
 * alpha when off, or opens SnoozeChangeActivity or SelectSoundActivity. onActivityResult then
 * stores or re-reads what those screens return. All view lookups go through findCachedView, which
 * keeps the views it finds in viewCache.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.ResourceIds;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.service.ForegroundService;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.RandomPlayDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rey.material.widget.Switch;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.PreferenceHelper;

/**
 * Activity to set default alarm parameters like ring, vibration, snooze, notification, volume and default label.
 */
public final class DefaultParametersActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Never assigned here, so it stays at 0, which differs from napRequestCode (1) and lets
     * onActivityResult tell the two results apart.
     */
    private int ringRequestCode;
    /**
     * Filled lazily by findCachedView, one entry per id whose view was found.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private final int napRequestCode = 0x1;

    /**
     * Builds and shows the dialog; this method does not save anything itself.
     */
    private final void showRandomPlayDialog() {
        (new RandomPlayDialog.Builder(this)).show();
    }

    /**
     * The bar runs from 0 to the device's maximum music volume, and an unset preference starts it
     * at that maximum (for example a maximum of 15 gives progress 15).
     */
    private final void initVolumeBar() {
        int maxVolume = AlarmUtils.getMaxMusicVolume(this);

        SeekBar volumeBar = (AppCompatSeekBar) this.findCachedView(ResourceIds.volumn_sk);
        Intrinsics.checkNotNull(volumeBar);
        volumeBar.setMax(maxVolume);

        int volume = PreferenceHelper.getInt("alarm_volume", maxVolume);

        volumeBar.setProgress(volume);

        // VolumeSeekListener saves only when the finger lifts, not on every progress step.
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener());
    }

    /**
     * Closes without rolling anything back, because every control has already saved its value as
     * it changed.
     */
    private static final void onCancelClick(DefaultParametersActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * The text is set before the watcher is attached, so filling in the saved tag (or the wake_up
     * string) does not write it back.
     */
    private final void initTagEditor() {
        ((EditText) this.findCachedView(ResourceIds.tag_edit_text)).setText(PreferenceHelper.getString("default_ring_tag", this.getString(R.string.wake_up)));
        ((EditText) this.findCachedView(ResourceIds.tag_edit_text)).addTextChangedListener(new TagTextWatcher());
    }

    /**
     * Saves the fade setting and dims the switch to 0.4 alpha when it is off.
     */
    private static final void onFadeVolumeChanged(DefaultParametersActivity activity, Switch v, boolean newValue) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PreferenceHelper.putBoolean("fade_alarm_volume", newValue);
        float alpha = newValue ? 1.0F : 0.4F;
        activity.findCachedView(ResourceIds.fade_alarm_volume_switch).setAlpha(alpha);
    }

    /**
     * Turning this on rebuilds the alarm notification from every alarm in the repository. Turning
     * it off sends ForegroundService an intent with extra_stop set. Any exception from
     * startService is printed and ignored, so the preference and alpha still update.
     */
    private static final void onShowNotificationChanged(DefaultParametersActivity activity, Switch v, boolean newValue) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PreferenceHelper.putBoolean("show_notification", newValue);
        if (newValue) {
            AlarmUtils.updateAlarmNotification(activity, AlarmRepository.getInstance().getAlarms());
        } else {
            try {
                Intent stopService = new Intent(activity, ForegroundService.class);
                stopService.putExtra("extra_stop", true);
                activity.startService(stopService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        float alpha = newValue ? 1.0F : 0.4F;
        activity.findCachedView(ResourceIds.show_notification_switch).setAlpha(alpha);
    }

    /**
     * Saves the snooze on/off flag; the interval and count are stored separately in
     * onActivityResult.
     */
    private static final void onNapChanged(DefaultParametersActivity activity, Switch v, boolean newValue) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PreferenceHelper.putBoolean("nap", newValue);
        float alpha = newValue ? 1.0F : 0.4F;
        activity.findCachedView(ResourceIds.nap_switch).setAlpha(alpha);
    }

    /**
     * Saves the vibrate flag and dims the switch when it is off.
     */
    private static final void onVibrateChanged(DefaultParametersActivity activity, Switch swtCompat, boolean newValue) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        PreferenceHelper.putBoolean("vibrate", newValue);
        float alpha = newValue ? 1.0F : 0.4F;
        activity.findCachedView(ResourceIds.vibrate_switch).setAlpha(alpha);
    }

    /**
     * Restores the four switches: vibrate, nap and notification default to on, and fade defaults
     * to off. Each is checked before its listener is attached, so restoring does not re-save or
     * rebuild the notification. That is why alpha is set by hand after each one.
     */
    private final void initSwitches() {
        Switch vibrateSwitch = (Switch) this.findCachedView(ResourceIds.vibrate_switch);
        Intrinsics.checkNotNull(vibrateSwitch);
        vibrateSwitch.setChecked(PreferenceHelper.getBoolean("vibrate", true));
        vibrateSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public final void onCheckedChanged(Switch swtCompat, boolean newValue) {
                onVibrateChanged(DefaultParametersActivity.this, swtCompat, newValue);
            }
        });
        vibrateSwitch.setAlpha(vibrateSwitch.isChecked() ? 1.0F : 0.4F);
        Switch napSwitch = (Switch) this.findCachedView(ResourceIds.nap_switch);
        Intrinsics.checkNotNull(napSwitch);
        napSwitch.setChecked(PreferenceHelper.getBoolean("nap", true));
        napSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public final void onCheckedChanged(Switch swtCompat, boolean newValue) {
                onNapChanged(DefaultParametersActivity.this, swtCompat, newValue);
            }
        });
        napSwitch.setAlpha(napSwitch.isChecked() ? 1.0F : 0.4F);
        Switch notificationSwitch = (Switch) this.findCachedView(ResourceIds.show_notification_switch);
        Intrinsics.checkNotNull(notificationSwitch);
        notificationSwitch.setChecked(PreferenceHelper.getBoolean("show_notification", true));
        notificationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public final void onCheckedChanged(Switch swtCompat, boolean newValue) {
                onShowNotificationChanged(DefaultParametersActivity.this, swtCompat, newValue);
            }
        });
        notificationSwitch.setAlpha(notificationSwitch.isChecked() ? 1.0F : 0.4F);
        Switch fadeSwitch = (Switch) this.findCachedView(ResourceIds.fade_alarm_volume_switch);
        Intrinsics.checkNotNull(fadeSwitch);
        fadeSwitch.setChecked(PreferenceHelper.getBoolean("fade_alarm_volume", false));
        fadeSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            public final void onCheckedChanged(Switch swtCompat, boolean newValue) {
                onFadeVolumeChanged(DefaultParametersActivity.this, swtCompat, newValue);
            }
        });
        fadeSwitch.setAlpha(fadeSwitch.isChecked() ? 1.0F : 0.4F);
        // All four switches share the accent color for both thumb and track.
        int accentColor = AlarmUtils.getAccentColor();
        vibrateSwitch.setThumbColors(accentColor);
        vibrateSwitch.setTrackColors(accentColor);
        napSwitch.setThumbColors(accentColor);
        napSwitch.setTrackColors(accentColor);
        notificationSwitch.setThumbColors(accentColor);
        notificationSwitch.setTrackColors(accentColor);
        fadeSwitch.setThumbColors(accentColor);
        fadeSwitch.setTrackColors(accentColor);
    }

    /**
     * When crazy_mode is on, the label reads "custom" whatever ring_name holds. Otherwise it shows
     * the stored name, or default_ring if none is stored.
     */
    private final void updateRingName() {
        String ringName = PreferenceHelper.getString("ring_name", this.getString(R.string.default_ring));
        TextView ringDescribe = (TextView) this.findCachedView(ResourceIds.ring_describe);
        Intrinsics.checkNotNull(ringDescribe);
        if (PreferenceHelper.getBoolean("crazy_mode", false)) {
            ringDescribe.setText(this.getString(R.string.custom));
        } else {
            ringDescribe.setText(ringName);
        }

    }

    /**
     * Sends the current interval and count (defaulting to 10 and 3) so the snooze screen opens on
     * them.
     */
    private final void openSnoozeSettings() {
        Intent intent = new Intent(this, SnoozeChangeActivity.class);
        int interval = PreferenceHelper.getInt("nap_interval", 10);
        int repeats = PreferenceHelper.getInt("nap_times", 3);
        intent.putExtra("nap_interval", interval);
        intent.putExtra("nap_times", repeats);
        this.startActivityForResult(intent, napRequestCode);
    }

    /**
     * On RESULT_OK, only the label is refreshed from preferences; the returned intent is not read.
     */
    private final void openRingSelector() {
        Intent intent = new Intent(this, SelectSoundActivity.class);
        intent.putExtra("ring_request_type", 10);
        this.startActivityForResult(intent, ringRequestCode);
    }

    // Looks a view up by id once and caches it for later calls.
    public View findCachedView(int id) {
        // Failed lookups are not cached, so an id with no view is searched again on each call.
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void initViews() {
        ImageView cancelView = (ImageView) this.findCachedView(ResourceIds.action_cancel);
        Intrinsics.checkNotNull(cancelView);
        cancelView.setOnClickListener(view -> onCancelClick(this, view));
        Drawable drawable = this.getResources().getDrawable(R.mipmap.ic_action_cancel);
        Intrinsics.checkNotNullExpressionValue(drawable, "resources.getDrawable(R.mipmap.ic_action_cancel)");
        // The cancel icon is tinted white for dark mode and black otherwise.
        drawable.setColorFilter(AlarmUtils.isSystemDarkMode() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.findCachedView(ResourceIds.action_cancel)).setImageDrawable(drawable);
        this.updateRingName();
        this.initSwitches();
        this.initVolumeBar();
        // On these manufacturers the notification row is hidden, though its switch was still set
        // up above.
        if (Intrinsics.areEqual("Alco", Build.MANUFACTURER) || Intrinsics.areEqual("motorola", Build.MANUFACTURER) || Intrinsics.areEqual("LGE", Build.MANUFACTURER)) {
            this.findCachedView(ResourceIds.show_notification).setVisibility(View.GONE);
        }

        // Every row shares onClick, which dispatches on the view id.
        this.findCachedView(ResourceIds.ring_llyt).setOnClickListener(this);
        this.findCachedView(ResourceIds.vibrate_group).setOnClickListener( this );
        this.findCachedView(ResourceIds.nap_group).setOnClickListener(this);
        this.findCachedView(ResourceIds.random_sound_group).setOnClickListener(this);
        this.findCachedView(ResourceIds.show_notification).setOnClickListener(this);
        this.findCachedView(ResourceIds.fade_alarm_volume_group).setOnClickListener(this);
        this.initTagEditor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_default_parameters;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ringRequestCode) {
                this.updateRingName();
            } else if (requestCode == napRequestCode) {
                // Missing extras fall back to 10 and 3, but a RESULT_OK with no intent leaves
                // these null and checkNotNull throws.
                Integer interval = data != null ? data.getIntExtra("nap_interval", 10) : null;
                Integer repeats = data != null ? data.getIntExtra("nap_times", 3) : null;
                Intrinsics.checkNotNull(interval);
                PreferenceHelper.putInt("nap_interval", interval);
                Intrinsics.checkNotNull(repeats);
                PreferenceHelper.putInt("nap_times", repeats);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches no branch. Setting a switch's state here
        // fires its change listener, and that listener does the saving.
        Integer id = v != null ? v.getId() : null;
        if (id != null && id.intValue() == R.id.ring_llyt) {
            this.openRingSelector();
        } else if (id != null && id.intValue() == R.id.vibrate_group) {
            Switch vibrateSwitch = (Switch) this.findCachedView(ResourceIds.vibrate_switch);
            Intrinsics.checkNotNull(vibrateSwitch);
            vibrateSwitch.setChecked(!vibrateSwitch.isChecked());
        } else if (id != null && id.intValue() == R.id.fade_alarm_volume_group) {
            Switch fadeSwitch = (Switch) this.findCachedView(ResourceIds.fade_alarm_volume_switch);
            Intrinsics.checkNotNull(fadeSwitch);
            fadeSwitch.setChecked(!fadeSwitch.isChecked());
        } else if (id != null && id.intValue() == R.id.show_notification) {
            Switch notificationSwitch = (Switch) this.findCachedView(ResourceIds.show_notification_switch);
            Intrinsics.checkNotNull(notificationSwitch);
            notificationSwitch.setChecked(!notificationSwitch.isChecked());
        } else if (id != null && id.intValue() == R.id.nap_group) {
            this.openSnoozeSettings();
        } else if (id != null && id.intValue() == R.id.random_sound_group) {
            this.showRandomPlayDialog();
        }

    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

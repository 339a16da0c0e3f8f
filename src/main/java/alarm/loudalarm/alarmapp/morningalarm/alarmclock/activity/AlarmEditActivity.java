/*
 * Edits one Alarm on a single screen. initViews fills the time picker, day toggles, tag, switches
 * and volume bar from the alarm in the intent, or from one built from stored defaults. The ring
 * and snooze rows open SelectSoundActivity and SnoozeChangeActivity, and onActivityResult copies
 * their results into that same object. save reads every widget back into it, stores it through
 * AlarmRepository, copies the crazy-mode sound list into the alarm's own preference key, schedules
 * it and posts AlarmChangedEvent. soundsKey links the picker launch to save: it says which
 * preference key holds the sounds to copy.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.Alarm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.rey.material.widget.Switch;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmChangedEvent;
import unnamed.AlarmRepository;
import unnamed.AlarmUtils;
import unnamed.PreferenceHelper;

/**
 * Creates an alarm (no "alarm_clock" extra) from the defaults screen's preferences, or edits the
 * one passed in. Save stores it, switches it on, schedules it and refreshes the notification.
 */
public final class AlarmEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the sound picker's result from the snooze
     * screen's.
     */
    private static final int RING_REQUEST = 1;
    private static final int NAP_REQUEST = 2;
    // Monday first, so weekdays read "2,3,4,5,6" and the weekend "7,1".
    private static final int[] DAY_BUTTONS = {R.id.tog_btn_monday, R.id.tog_btn_tuesday, R.id.tog_btn_wednesday,
            R.id.tog_btn_thursday, R.id.tog_btn_friday, R.id.tog_btn_saturday, R.id.tog_btn_sunday};
    /**
     * Parallel to DAY_BUTTONS: DAYS[i] is the Calendar number stored in weeks for button i. The
     * same number also indexes getShortWeekdays, whose array is laid out by those Calendar
     * numbers.
     */
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
            Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    /**
     * The object every widget is read back into on save; for an edit it comes unparcelled from the
     * intent, so nothing reaches storage until save runs.
     */
    private Alarm alarm;
    /**
     * True when no alarm came in; it chooses saveAlarm or updateAlarm, the picker's alarm_id and
     * which sounds key the picker fills.
     */
    private boolean isNew;
    /**
     * Where the sound picker left this alarm's crazy-mode sounds, or null when they are unchanged.
     */
    private String soundsKey;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_edit;
    }

    @Override
    public void initViews() {
        alarm = getIntent().getParcelableExtra("alarm_clock");
        isNew = alarm == null;
        if (isNew) {
            alarm = createFromDefaults();
        }
        TimePicker timePicker = findViewById(R.id.time_picker);
        // Only the display follows the device's 12/24-hour setting; the picker's getHour still
        // gives 0–23, which is what save stores.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
        timePicker.setHour(alarm.getHour());
        timePicker.setMinute(alarm.getMinute());
        // Splitting "7,1" gives ["7","1"]; a null weeks, a one-time alarm, leaves every day
        // unchecked.
        List<String> days = alarm.getWeeks() == null ? new ArrayList<>() : Arrays.asList(alarm.getWeeks().split(","));
        for (int i = 0; i < DAY_BUTTONS.length; i++) {
            ToggleButton day = findViewById(DAY_BUTTONS[i]);
            // The locale's short weekday name is also set as the on and off text, so toggling does
            // not swap the button's label for the widget's default text.
            day.setText(DateFormatSymbols.getInstance().getShortWeekdays()[DAYS[i]]);
            day.setTextOn(day.getText());
            day.setTextOff(day.getText());
            day.setChecked(days.contains(String.valueOf(DAYS[i])));
            // The repeat label is rebuilt from the buttons on every toggle, not from alarm.weeks,
            // which only save writes.
            day.setOnCheckedChangeListener((button, checked) -> updateRepeatLabel());
        }
        ((EditText) findViewById(R.id.tag_edit_text)).setText(alarm.getTag());
        int accentColor = AlarmUtils.getAccentColor();
        for (int id : new int[]{R.id.vibrate_switch, R.id.nap_switch, R.id.fade_alarm_volume_switch}) {
            Switch toggle = findViewById(id);
            toggle.setThumbColors(accentColor);
            toggle.setTrackColors(accentColor);
        }
        ((Switch) findViewById(R.id.vibrate_switch)).setChecked(alarm.isVibrate());
        ((Switch) findViewById(R.id.nap_switch)).setChecked(alarm.isNap());
        ((Switch) findViewById(R.id.fade_alarm_volume_switch)).setChecked(alarm.isFadeVolume());
        SeekBar volumeBar = findViewById(R.id.volumn_sk);
        // The bar's range is the music stream's maximum volume, the same unit that volume is
        // stored in and that a new alarm falls back to.
        volumeBar.setMax(AlarmUtils.getMaxMusicVolume(this));
        volumeBar.setProgress(alarm.getVolume());
        findViewById(R.id.ring_select_llyt).setOnClickListener(this);
        findViewById(R.id.nap_llyt).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.action_cancel).setOnClickListener(this);
        updateRepeatLabel();
        updateRingLabel();
        updateNapLabel();
    }

    /**
     * Starts a new alarm at the current hour and minute and takes every other setting from the
     * stored defaults, using the fallback shown when a key was never written.
     */
    private Alarm createFromDefaults() {
        Alarm created = new Alarm();
        Calendar now = Calendar.getInstance();
        created.setHour(now.get(Calendar.HOUR_OF_DAY));
        created.setMinute(now.get(Calendar.MINUTE));
        created.setVibrate(PreferenceHelper.getBoolean("vibrate", true));
        created.setNap(PreferenceHelper.getBoolean("nap", true));
        created.setNapInterval(PreferenceHelper.getInt("nap_interval", 10));
        created.setNapTimes(PreferenceHelper.getInt("nap_times", 3));
        created.setFadeVolume(PreferenceHelper.getBoolean("fade_alarm_volume", false));
        created.setVolume(PreferenceHelper.getInt("alarm_volume", AlarmUtils.getMaxMusicVolume(this)));
        created.setCrazyMode(PreferenceHelper.getBoolean("crazy_mode", false));
        created.setRingName(PreferenceHelper.getString("ring_name", getString(R.string.default_ring)));
        created.setRingUrl(PreferenceHelper.getString("ring_url", "default_ring_url"));
        created.setRingPager(PreferenceHelper.getInt("ring_pager_position", 0));
        created.setTag(PreferenceHelper.getString("default_ring_tag", getString(R.string.wake_up)));
        // A new alarm in crazy mode starts with the defaults screen's sound set.
        PreferenceHelper.putString("crazy_mode_sounds_new", PreferenceHelper.getString("crazy_mode_sounds", ""));
        // Set here so that save copies the seeded list even if the picker is never opened.
        soundsKey = "crazy_mode_sounds_new";
        return created;
    }

    /**
     * Checked days as Calendar day numbers, Monday first; null when none is checked (one-time).
     */
    private String readWeeks() {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < DAY_BUTTONS.length; i++) {
            if (((CompoundButton) findViewById(DAY_BUTTONS[i])).isChecked()) {
                days.add(String.valueOf(DAYS[i]));
            }
        }
        // Order follows DAY_BUTTONS, so Saturday plus Sunday always yields "7,1" and Monday to
        // Friday "2,3,4,5,6", the exact strings repeatLabel matches.
        return days.isEmpty() ? null : TextUtils.join(",", days);
    }

    /**
     * Maps a weeks string to display text: null gives the ring-once text, the two fixed strings
     * give weekdays and weekend, and seven entries give every day. Anything else gives the short
     * names joined by spaces; for example, "2,4" gives Monday's and Wednesday's short names.
     */
    private String repeatLabel(String weeks) {
        if (weeks == null) {
            return getString(R.string.ring_once);
        } else if ("2,3,4,5,6".equals(weeks)) {
            return getString(R.string.week_day);
        } else if ("7,1".equals(weeks)) {
            return getString(R.string.week_end);
        } else if (weeks.split(",").length == 7) {
            return getString(R.string.every_day);
        }
        List<String> names = new ArrayList<>();
        for (String day : weeks.split(",")) {
            names.add(DateFormatSymbols.getInstance().getShortWeekdays()[Integer.parseInt(day)]);
        }
        return TextUtils.join(" ", names);
    }

    private void updateRepeatLabel() {
        ((TextView) findViewById(R.id.repeat_describe)).setText(repeatLabel(readWeeks()));
    }

    private void updateRingLabel() {
        ((TextView) findViewById(R.id.ring_describe)).setText(alarm.isCrazyMode() ? getString(R.string.custom) : alarm.getRingName());
    }

    /**
     * The interval goes in first and the count second; a new alarm with no stored preference shows
     * 10 and 3.
     */
    private void updateNapLabel() {
        ((TextView) findViewById(R.id.nap_describe)).setText(getString(R.string.snooze_summary, alarm.getNapInterval(), alarm.getNapTimes()));
    }

    /**
     * The picker keeps a new alarm's crazy-mode sounds under "crazy_mode_sounds_new", an edited
     * crazy alarm's under "crazy_mode_sounds_temp" (seeded here with its own sounds), and
     * otherwise under the shared "crazy_mode_sounds".
     */
    private void openRingPicker() {
        Intent intent = new Intent(this, SelectSoundActivity.class);
        intent.putExtra("alarm_id", isNew ? -1 : alarm.getId());
        intent.putExtra("crazy_mode", alarm.isCrazyMode());
        intent.putExtra("ring_name", alarm.getRingName());
        intent.putExtra("ring_url", alarm.getRingUrl());
        intent.putExtra("ring_pager_position", alarm.getRingPager());
        if (!isNew && alarm.isCrazyMode()) {
            PreferenceHelper.putString("crazy_mode_sounds_temp", PreferenceHelper.getString("crazy_mode_sounds" + alarm.getId(), ""));
        }
        // The key is chosen from the mode before picking. For example, when an edited alarm that
        // is not in crazy mode is switched to crazy in the picker, save copies from the shared
        // "crazy_mode_sounds".
        soundsKey = isNew ? "crazy_mode_sounds_new" : alarm.isCrazyMode() ? "crazy_mode_sounds_temp" : "crazy_mode_sounds";
        startActivityForResult(intent, RING_REQUEST);
    }

    private void openSnoozeSettings() {
        Intent intent = new Intent(this, SnoozeChangeActivity.class);
        intent.putExtra("nap_interval", alarm.getNapInterval());
        intent.putExtra("nap_times", alarm.getNapTimes());
        startActivityForResult(intent, NAP_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the alarm and its labels as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == RING_REQUEST) {
            // The fallbacks apply only to missing extras; an absent name or url becomes null.
            alarm.setCrazyMode(data.getBooleanExtra("crazy_mode", false));
            alarm.setRingName(data.getStringExtra("ring_name"));
            alarm.setRingUrl(data.getStringExtra("ring_url"));
            alarm.setRingPager(data.getIntExtra("ring_pager_position", 0));
            updateRingLabel();
        } else if (requestCode == NAP_REQUEST) {
            // The fallbacks 10 and 3 match createFromDefaults' defaults.
            alarm.setNapInterval(data.getIntExtra("nap_interval", 10));
            alarm.setNapTimes(data.getIntExtra("nap_times", 3));
            updateNapLabel();
        }
    }

    /**
     * Reads every widget back into the alarm, then switches it on and clears skip, so that
     * AlarmRingReceiver does not pass the next ring in silence.
     */
    private void save() {
        TimePicker timePicker = findViewById(R.id.time_picker);
        alarm.setHour(timePicker.getHour());
        alarm.setMinute(timePicker.getMinute());
        alarm.setWeeks(readWeeks());
        // repeat stores the same text the label shows, derived from weeks, so the two agree at
        // save time.
        alarm.setRepeat(repeatLabel(alarm.getWeeks()));
        alarm.setTag(((EditText) findViewById(R.id.tag_edit_text)).getText().toString());
        alarm.setVibrate(((Switch) findViewById(R.id.vibrate_switch)).isChecked());
        alarm.setNap(((Switch) findViewById(R.id.nap_switch)).isChecked());
        alarm.setFadeVolume(((Switch) findViewById(R.id.fade_alarm_volume_switch)).isChecked());
        alarm.setVolume(((SeekBar) findViewById(R.id.volumn_sk)).getProgress());
        alarm.setOnOff(true);
        alarm.setSkip(false);
        AlarmRepository repository = AlarmRepository.getInstance();
        // The sound copy below keys on alarm.getId(), so it runs only after the alarm has been
        // stored.
        if (isNew) {
            repository.saveAlarm(alarm);
        } else {
            repository.updateAlarm(alarm);
        }
        // AlarmRingService reads the sounds under "crazy_mode_sounds" + id.
        if (alarm.isCrazyMode() && soundsKey != null) {
            // Only crazy alarms copy, and only when soundsKey was set by createFromDefaults or the
            // picker; an edit that never opened the picker keeps its stored list.
            PreferenceHelper.putString("crazy_mode_sounds" + alarm.getId(), PreferenceHelper.getString(soundsKey, ""));
        }
        AlarmUtils.scheduleAlarm(this, alarm);
        // The notification is rebuilt from the whole stored list, which now holds this alarm.
        AlarmUtils.updateAlarmNotification(this, repository.getAlarms());
        EventBus.getDefault().post(new AlarmChangedEvent());
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ring_select_llyt) {
            openRingPicker();
        } else if (id == R.id.nap_llyt) {
            openSnoozeSettings();
        } else if (id == R.id.tv_save) {
            save();
        } else if (id == R.id.action_cancel) {
            finish();
        }
    }
}

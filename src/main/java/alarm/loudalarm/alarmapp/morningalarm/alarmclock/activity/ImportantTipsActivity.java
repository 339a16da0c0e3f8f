/*
 * Shows a tips screen that sends the user to battery-optimisation and auto-start settings, with a
 * checkbox that stores whether the tips should stop appearing. getLayoutId picks a layout by
 * device manufacturer. initViews wires the cancel icon, the checkbox and the settings buttons, and
 * sets the auto-start listener only for that same manufacturer. Button clicks go through onClick
 * to either the system app details page or AutoStartHelper. Destroying the activity posts a
 * DismissEvent on the default EventBus.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.ResourceIds;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.ToastHelper;
import unnamed.PreferenceHelper;
import unnamed.AutoStartHelper;
import unnamed.AlarmUtils;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.DismissEvent;

public final class ImportantTipsActivity extends BaseActivity implements View.OnClickListener {



    private CheckBox noTipCheckBox;
    private int batteryRequestCode;
    /**
     * Keyed by view id and filled lazily by findCachedView, so each id that resolves to a view is
     * searched for in the hierarchy only once.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    // Looks up a view by id, caching it once found.
    public View findCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            // A missing id returns null without being cached, so a later call searches again.
            if (view == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }

    @Override
    public void initViews() {
        noTipCheckBox = (CheckBox)findViewById(R.id.no_tip_cb);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_action_cancel);
        // SRC_ATOP tints the icon but keeps its transparent areas.
        drawable.setColorFilter(AlarmUtils.isDarkThemeEnabled() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        ((ImageView)findCachedView(ResourceIds.action_cancel)).setImageDrawable(drawable);
        findCachedView(ResourceIds.action_cancel).setOnClickListener(view -> {
            onCancelClicked(this, view);
        });
        noTipCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            onNoTipCheckedChanged(button, isChecked);
        });
        // getLayoutId picks a separate layout for this manufacturer, and the auto-start listener
        // is set only in that same case. Lowercasing makes the match case-insensitive.
        if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase()))
        {
            findCachedView(ResourceIds.auto_start_btn).setOnClickListener(this);
        }


        findCachedView(ResourceIds.battery_btn).setOnClickListener(this);

    }


    private static final void onNoTipCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Written on every toggle, so unchecking also stores false.
        PreferenceHelper.putBoolean("precautions_no_tip", isChecked);
    }

    private static final void onCancelClicked(ImportantTipsActivity importantTipsActivity, View view){
        importantTipsActivity.finish();
    }

    @Override
    public int getLayoutId() {
        if("xiaomi".equals(Build.MANUFACTURER.toLowerCase()))
            return R.layout.activity_important_tips_mi;
        return R.layout.activity_important_tips;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled result whose request code matches batteryRequestCode shows the toast
        // asking the user to allow ignoring battery optimisation.
        if (resultCode == RESULT_CANCELED && requestCode == batteryRequestCode) {
            ToastHelper.showToast(this, getString(R.string.please_open_ignore_battery));
        }
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, so neither branch runs.
        Integer id = v != null ? Integer.valueOf(v.getId()) : null;
        if (id != null && id.intValue() == R.id.battery_btn) {
            // These devices get the app details screen instead of the helper's settings screen
            if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase()) || "google".equals(Build.MANUFACTURER.toLowerCase()) ||
                    ("samsung".equals(Build.MANUFACTURER.toLowerCase()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.R)) {
                try {
                    // Opens the system details page for this package. If starting it throws, for
                    // example because no activity handles the intent, the catch falls back to
                    // AutoStartHelper.
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
                    return;
                } catch (Exception e) {
                    AutoStartHelper.openAutoStartSettings(this);
                    return;
                }
            }
            AutoStartHelper.openAutoStartSettings(this);
        } else if (id != null && id.intValue() == R.id.auto_start_btn) {
            AutoStartHelper.openAutoStartSettings(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether the user pressed cancel or the activity closed another
        // way, so subscribers learn that the tips screen is gone.
        EventBus.getDefault().post(new DismissEvent());
    }
}

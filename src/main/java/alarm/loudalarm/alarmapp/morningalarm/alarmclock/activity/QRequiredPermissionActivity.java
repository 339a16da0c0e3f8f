/*
 * Full-screen screen that asks the user to grant the overlay (draw over other apps) permission.
 * The settings button opens the system overlay settings for this package and then closes the
 * screen. The close icon opens a confirm dialog; confirming posts an OverlayPromptEvent on the
 * default EventBus and records the prompt. A prompt counter in preferences decides when a "don't
 * remind" checkbox appears. Back presses are ignored, so the buttons are the only way out.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.ResourceIds;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XDialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.aesthetic.AestheticActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.AlarmUtils;
import unnamed.OverlayPromptEvent;
import unnamed.PreferenceHelper;
import unnamed.ToastHelper;

public final class QRequiredPermissionActivity extends AestheticActivity {

    /**
     * Clears the pending-prompt flag and adds one to the prompt count before finishing, so a count
     * of 1 becomes 2 and the next launch shows the no-tip option.
     */
    private void recordPromptShown() {
        PreferenceHelper.putBoolean("prompt_open_floating_window", false);
        int promptOpenFloatingWindowTimes =
                PreferenceHelper.getInt("prompt_open_floating_window_times", 0);
        PreferenceHelper.putInt(
                "prompt_open_floating_window_times", promptOpenFloatingWindowTimes + 1);
        finish();
    }

    /**
     * The negative button has no listener, so cancelling only dismisses the dialog and leaves the
     * activity open with nothing recorded.
     */
    private static final void showOverlayPermissionDialog(QRequiredPermissionActivity activity, View view) {
        XDialog.Builder dialog = new XDialog.Builder(activity);
        dialog.setTitle(R.string.warm_tips_title);
        dialog.setContent(R.string.open_overlay_permission_close);
        dialog.setPositiveButton(R.string.sure, (popupView, which) -> {
            EventBus.getDefault().post(new OverlayPromptEvent());
            activity.recordPromptShown();
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * If starting the settings intent throws, a toast asks the user to grant the permission by
     * hand. The activity finishes in both cases, and this path does not change the prompt count.
     */
    private static final void openOverlayPermissionSettings(QRequiredPermissionActivity activity, View view) {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastHelper.showToast(activity.getString(R.string.can_not_open_need_manually));
        }
        activity.finish();
    }
    /**
     * 禁止返回
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so the chosen theme is in place when the
        // activity's views are created.
        AppCompatDelegate.setDefaultNightMode(AlarmUtils.resolveThemeMode());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_required_permission);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ((Button) findCachedView(ResourceIds.go_to_setting_btn)).setOnClickListener(view -> openOverlayPermissionSettings(this, view));
        // 提示次数达到两次后显示“不再提示”选项
        int promptOpenFloatingWindowTimes = PreferenceHelper.getInt("prompt_open_floating_window_times", 0);
        // The checkbox writes its state to preferences on every toggle, so unchecking clears the
        // never-prompt preference again.
        if(promptOpenFloatingWindowTimes >= 2) {
            ((LinearLayout) findCachedView(ResourceIds.no_tip_group)).setVisibility(View.VISIBLE);
            ((CheckBox) findCachedView(ResourceIds.no_tip_cb))
                    .setOnCheckedChangeListener((buttonView, isChecked) -> PreferenceHelper.putBoolean("never_prompt_open_floating_window", isChecked));
        }

        ((ImageView) findCachedView(ResourceIds.close_btn)).setOnClickListener(view -> showOverlayPermissionDialog(this, view));

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_action_cancel);
        // The close icon is tinted white in the dark theme and black otherwise.
        drawable.setColorFilter(AlarmUtils.isDarkThemeEnabled() ? Color.WHITE : Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) findCachedView(ResourceIds.close_btn)).setImageDrawable(drawable);

    }

    /**
     * Caches views by resource id for the activity's lifetime. A missing id is not cached, so each
     * later call for it calls findViewById again.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();
    public View findCachedView(int id) {
        Map<Integer, View> map = cachedViews;
        View view = map.get(Integer.valueOf(id));
        if(view == null) {
            view = findViewById(id);
            if(view != null) {
                map.put(Integer.valueOf(id), view);
            } else {
                view = null;
            }
        }
        return view;
    }
}

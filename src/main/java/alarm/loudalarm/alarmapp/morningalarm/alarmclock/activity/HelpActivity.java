/*
 * Help screen that sends the user to system settings, choosing its layout and buttons by device
 * manufacturer. getLayoutId picks the Xiaomi layout when the manufacturer is xiaomi. initViews
 * wires the back icon and the battery button on every device, and the auto-start button only in
 * the Xiaomi case. onClick sends the battery button to the app's details settings on some
 * manufacturers and to AutoStartHelper otherwise. Views are looked up through a per-activity
 * cache.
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
import android.widget.Button;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AlarmUtils;
import unnamed.AutoStartHelper;
import kotlin.jvm.internal.Intrinsics;

public final class HelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Caches views by id so repeated lookups skip findViewById; findCachedView fills it on demand.
     */
    public Map<Integer, View> viewCache;

    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(id));
        // Only found views are cached; a missing id returns null and is searched again on the next
        // call.
        if (view == null) {
            View found = findViewById(id);
            if (found != null) {
                map.put(Integer.valueOf(id), found);
                return found;
            }
            return null;
        }
        return view;
    }

    public  HelpActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public void initViews() {
        Drawable doneIcon = getResources().getDrawable(R.mipmap.ic_action_cancel);
         {
            Intrinsics.checkNotNullExpressionValue(doneIcon, "getResources().getDrawab\u2026.mipmap.ic_action_cancel)");

            // SRC_ATOP keeps the icon's shape and paints it white under the dark theme and black
            // otherwise.
            doneIcon.setColorFilter(
                    (AlarmUtils.isDarkThemeEnabled()
                            ? Color.WHITE
                            : Color.BLACK),
                    PorterDuff.Mode.SRC_ATOP
            );
            ImageView imageView = (ImageView) findCachedView(ResourceIds.action_back);
            imageView.setImageDrawable(doneIcon);
        }

        ImageView imageView = (ImageView) findCachedView(ResourceIds.action_back);
        imageView.setOnClickListener(view -> { onBackClicked(this, view);});
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(manufacturer, "this as java.lang.String).toLowerCase()");
        // Matches the condition in getLayoutId, so the auto-start button is looked up only when
        // the Xiaomi layout is in use.
        if (Intrinsics.areEqual("xiaomi", manufacturer)) {
            ((Button) findCachedView(ResourceIds.auto_start_btn)).setOnClickListener(this);
        }
        ((Button) findCachedView(ResourceIds.battery_btn_faq)).setOnClickListener(this);
    }

    /**
     * Closing the activity is the only action of the back icon.
     */
    private static final void onBackClicked(HelpActivity helpActivity, View view) {
        Intrinsics.checkNotNullParameter(helpActivity, "this$0");
        helpActivity.finish();
    }


    @Override
    public int getLayoutId() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(manufacturer, "this as java.lang.String).toLowerCase()");
        if (Intrinsics.areEqual("xiaomi", manufacturer)) {
            return R.layout.activity_help_mi;
        }
        return R.layout.activity_help;
    }

    @Override
    public void onClick(View view) {

        // A null view yields a null id, which matches neither button, so nothing happens.
        Integer id = view != null ? view.getId() : null;
        if (id != null &&
                id.intValue() == R.id.battery_btn_faq) {

            String manufacturer = Build.MANUFACTURER.toLowerCase();
            Intrinsics.checkNotNullExpressionValue(manufacturer, "this as java.lang.String).toLowerCase()");
            // Xiaomi, Google, and Samsung above API 30 go to this app's details page. For example,
            // a Samsung on API 31 qualifies and one on API 30 does not. Every other manufacturer
            // falls through to the auto-start settings.
            if(Intrinsics.areEqual(manufacturer, "xiaomi")
                ||  Intrinsics.areEqual(Build.MANUFACTURER.toLowerCase(), "google")
                    ||  (Build.MANUFACTURER.toLowerCase().equals("samsung")
                        && Build.VERSION.SDK_INT > Build.VERSION_CODES.R)
                    )
            {
                Uri uri = null;
                // If launching the details screen throws, the auto-start settings open instead.
                // Either way the method returns without reaching the fallback below.
                try {
                    uri = Uri.parse("package:" + this.getPackageName());
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
                }
                catch (Exception e)
                {
                    AutoStartHelper.openAutoStartSettings(this);
                }
                return;
            }
            AutoStartHelper.openAutoStartSettings(this);
        }
        else if (id != null && id.intValue() == R.id.auto_start_btn) {
            AutoStartHelper.openAutoStartSettings(this);
        }
    }

}

/*
 * Base for screens that share theme setup, layout inflation and one reusable progress dialog.
 * onCreate applies the night mode, sets the subclass's layout, calls initViews and then sets the
 * status bar style, so subclasses only supply getLayoutId and initViews.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.view.XProcessDialog;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.aesthetic.AestheticActivity;

import unnamed.AlarmUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.StatusBarHelper;

public abstract class BaseActivity extends AestheticActivity{
    public abstract void initViews();
    public abstract int getLayoutId();
    private XProcessDialog progressDialog;
    /**
     * Back-press cancel follows cancelable, and touching outside never dismisses.
     */
    private final void createProgressDialog(String message, boolean cancelable) {
        XProcessDialog xProcessDialog = new XProcessDialog(this);
        this.progressDialog = xProcessDialog;
        Intrinsics.checkNotNull(xProcessDialog);
        xProcessDialog.setMessage(message);
        xProcessDialog.setCancelable(cancelable);
        xProcessDialog.setCanceledOnTouchOutside(false);
    }

    protected final void showProgress(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // One dialog is created lazily and reused. The first call creates it non-cancelable, and
        // later calls only replace its message.
        if (this.progressDialog == null) {
            createProgressDialog(msg, false);
        } else {
            XProcessDialog xProcessDialog = this.progressDialog;
            Intrinsics.checkNotNull(xProcessDialog);
            xProcessDialog.setMessage(msg);
        }
        XProcessDialog xProcessDialog = this.progressDialog;
        Intrinsics.checkNotNull(xProcessDialog);
        xProcessDialog.showDialog();
    }

    protected final void dismissProgress() {
        try {
            // Does nothing if showProgress was never called; failures while dismissing are printed
            // and ignored.
            if (this.progressDialog != null) {
                XProcessDialog xProcessDialog = this.progressDialog;
                Intrinsics.checkNotNull(xProcessDialog);
                xProcessDialog.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final void applyTheme() {
        int mode = AlarmUtils.resolveThemeMode();
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so this activity is built with it already in
        // effect.
        applyTheme();
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because subclasses look up their views there.
        setContentView(getLayoutId());
        initViews();

        // The light status bar flag is passed as true only when the dark theme is off.
        StatusBarHelper.setLightStatusBar(this, !AlarmUtils.isDarkThemeEnabled());
    }
}

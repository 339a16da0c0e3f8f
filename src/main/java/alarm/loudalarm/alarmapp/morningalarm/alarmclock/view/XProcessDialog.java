/*
 * Shows a centered popup with an optional text message. The caller sets the message and the cancel
 * flags on the instance first. showDialog() then passes those flags to MenuBuilder.DialogBuilder,
 * together with auto-dismiss, animation and a black background, and shows the popup.
 * dismissDialog() closes it.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;

import unnamed.MenuBuilder;
import unnamed.PopupAnimation;

public class XProcessDialog extends CenterPopupView {
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private Context context;
    private String message;

    public XProcessDialog(Context context) {
        super(context);
        this.context = context;
        // Falls back to the application context when none is given, because showDialog needs a
        // context for the builder and the color resource.
        if (this.context == null) this.context = App.getContext();
    }


    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The message is read only here, so calling setMessage after the content has been created
        // does not update the view.
        TextView messageView = findViewById(R.id.content_tv);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Both cancel flags are read at this point and default to false, so they must be set before
     * calling.
     */
    public XProcessDialog showDialog() {
        MenuBuilder.DialogBuilder builder = new MenuBuilder.DialogBuilder(context);
        builder.setAutoDismiss(true);
        builder.setCancelable(cancelable);
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        builder.setAnimation(PopupAnimation.ScaleAlphaFromCenter);
        builder.setBackgroundColor(context.getResources().getColor(R.color.black));
        builder.with(this);
        show();
        return this;
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_process_dialog_my;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Exceptions thrown while detaching are only logged
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

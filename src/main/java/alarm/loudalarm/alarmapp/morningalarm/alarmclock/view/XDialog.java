/*
 * Shows a centered popup with an optional title, scrolling content, an inserted custom view and up
 * to three text buttons, built through the nested fluent Builder. The Builder collects strings and
 * listeners. Its create() method then constructs the dialog with an anonymous ButtonActionListener
 * that forwards each click to the matching OnButtonClickListener, and passes the dialog to a
 * MenuBuilder.Builder together with shadow, cancel, animation and background settings. When the
 * popup is created, onCreate fills the layout's views and wires each button to dismiss and then
 * notify. onShow and onDismiss keep a dismissed flag that callers read through isDismissed.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import unnamed.AlarmUtils;
import unnamed.MenuBuilder;
import unnamed.PopupAnimation;

public class XDialog extends CenterPopupView {
    private String title, positiveText, content, negativeText, neutralText;
    private OnShowListener showListener;
    private final View customView;
    /**
     * Starts false, becomes true in onDismiss and is reset to false by every onShow, so it tracks
     * only the latest show or dismiss.
     */
    private boolean dismissed;
    /**
     * Each of these stays null when its text is empty, because onCreate looks a button up only
     * when it has text.
     */
    private TextView positiveView, neutralView, negativeView;
    private ButtonActionListener buttonActionListener;

    public XDialog(Context context, String title, String content, String positiveText, String negativeText, String neutralText, View customView, OnShowListener showListener, ButtonActionListener buttonActionListener) {
        super(context);
        this.title = title;
        this.content = content;
        this.showListener = showListener;
        this.buttonActionListener = buttonActionListener;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.customView = customView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reset here so a dialog shown again after a dismissal reports that it is not dismissed.
        dismissed = false;
        if (showListener != null) {
            showListener.onShow(this);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // positive
        if (!TextUtils.isEmpty(positiveText)) {
            // The click handlers call buttonActionListener without a null check, so any dialog
            // with button text needs a non-null listener. create() always passes one.
            positiveView = findViewById(R.id.positive_tv);
            positiveView.setText(positiveText);
            positiveView.setOnClickListener(v -> {
                // All three buttons call dismiss() before telling the listener, so the callback
                // runs after the dismissal has been requested.
                dismiss();
                buttonActionListener.onPositiveClick();
            });
        }
        // negative
        if (!TextUtils.isEmpty(negativeText)) {
            negativeView = findViewById(R.id.negative_tv);
            negativeView.setText(negativeText);
            negativeView.setOnClickListener(v -> {
                dismiss();
                buttonActionListener.onNegativeClick();
            });
        }

        // neutral
        if (!TextUtils.isEmpty(neutralText)) {
            neutralView = findViewById(R.id.neutral_tv);
            neutralView.setText(neutralText);
            neutralView.setOnClickListener(v -> {
                dismiss();
                buttonActionListener.onNeutralClick();
            });
        }


        // title
        final TextView tv_title = findViewById(R.id.title_tv);

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            // GONE removes the title from layout entirely, so an empty title leaves no blank
            // space.
            tv_title.setVisibility(GONE);
        }
        final TextView content_tv = findViewById(R.id.content_tv);

        if (!TextUtils.isEmpty(content)) {
            content_tv.setText(content);
            // Lets text longer than the view's height scroll inside the TextView.
            content_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            content_tv.setVisibility(GONE);
        }

        if (customView != null) {
            final ViewGroup view = findViewById(R.id.group_view);
            // The insertion index inside group_view depends only on the content text: it is 1 when
            // content is empty and 2 otherwise. For example, a dialog with content and a custom
            // view inserts the view at index 2.
            view.addView(customView, TextUtils.isEmpty(content) ? 1 : 2);
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Returns the {@link TextView} for a {@link DialogInterface} button constant;
     * anything other than neutral or negative gives the positive button.
     */
    public TextView getButton(int which) {
        // Returns null for a button whose text was empty, or for any button before onCreate has
        // run.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralView;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeView;
            default:
                return positiveView;
        }
    }


    @Override
    protected void onDismiss() {
        // Set before the superclass runs, so the flag is already true while its dismissal steps
        // execute.
        dismissed = true;
        super.onDismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_dialog_my;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception from the superclass detach is printed rather than rethrown, so detaching
        // does not propagate it.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each setter keeps only the last value given. The int overloads resolve the string right away
     * with context.getString, so a later change of locale does not affect text that is already
     * stored.
     */
    public static class Builder {
        private Context context;
        private String title, positiveText, content, negativeText, neutralText;
        private OnButtonClickListener positiveListener, negativeListener, neutralListener;
        private OnShowListener showListener;
        private View customView;
        private BasePopupView popupView;
        private XDialog dialog;
        /**
         * Public and true by default. It is read only in create(), where one value controls both
         * touch-outside and back-press dismissal.
         */
        public boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Builds a new dialog through create() on every call, replacing the Builder's stored
         * dialog.
         */
        public XDialog show() {
            XDialog dialog = create();
            dialog.show();
            return dialog;
        }


        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setContent(int contentRes) {
            content = context.getString(contentRes);
            return this;
        }


        public Builder setPositiveButton(String text, OnButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnButtonClickListener listener) {
            this.positiveText = context.getString(textRes);
            this.positiveListener = listener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener listener) {
            this.showListener = listener;
            return this;
        }


        public Builder setNegativeButton(String text, OnButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnButtonClickListener listener) {
            this.negativeText = context.getString(textRes);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, OnButtonClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textRes, OnButtonClickListener listener) {
            this.neutralText = context.getString(textRes);
            this.neutralListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleResource) {
            this.title = context.getString(titleResource);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * Each call stores the new dialog in both dialog and popupView. The click callbacks read
         * popupView when a click happens, so they report whichever dialog the latest create()
         * stored.
         */
        public XDialog create() {
            dialog = new XDialog(context, title, content, positiveText, negativeText, neutralText, customView, showListener, new ButtonActionListener() {
                @Override
                public void onPositiveClick() {
                    if (positiveListener != null) {
                        // The which argument is 0 for all three buttons, so a shared listener
                        // cannot tell them apart by this value.
                        positiveListener.onButtonClick(popupView, 0);

                    }
                }

                @Override
                public void onNegativeClick() {
                    if (negativeListener != null) {
                        negativeListener.onButtonClick(popupView, 0);

                    }

                }

                @Override
                public void onNeutralClick() {
                    if (neutralListener != null) {
                        neutralListener.onButtonClick(popupView, 0);

                    }
                }
            });


            MenuBuilder.Builder builder = new MenuBuilder.Builder(context);
            builder.setHasShadowBg(Boolean.TRUE);
            // With cancelable false, neither a touch outside nor the back key dismisses the
            // dialog, leaving the buttons as the way to close it.
            builder.setDismissOnTouchOutside(cancelable);
            builder.setDismissOnBackPress(cancelable);
            //set popup animation
            builder.setPopupAnimation(PopupAnimation.ScaleAlphaFromCenter);
            //setting background color
            builder.setBackgroundColor(AlarmUtils.getBackgroundColor(context));
            builder.setPopupView(dialog);
            // Assigned after construction. The callbacks only read it on a click, which cannot
            // happen before the dialog is shown.
            popupView = dialog;
            return dialog;
        }


    }

    /**
     * Listener invoked when a dialog's button is clicked.
     */
    public interface OnButtonClickListener {
        /**
         * Invoked when a dialog's button pressed.
         *
         * @param dialog The PopupView this button is associated with.
         * @param which  The value passed along with the click.
         */
        void onButtonClick(BasePopupView dialog, int which);
    }

    /**
     * Connects XDialog's button clicks to the Builder, one method per button, each called after
     * dismiss().
     */
    public interface ButtonActionListener {
        void onPositiveClick();

        void onNegativeClick();

        void onNeutralClick();
    }

    /**
     * Called from onShow on every showing, after the dismissed flag has been reset.
     */
    public interface OnShowListener {
        void onShow(XDialog dialog);
    }
}

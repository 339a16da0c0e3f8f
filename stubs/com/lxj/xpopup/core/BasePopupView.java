// Stand-in for XPopup's BasePopupView (the library is not served here), written from the app's
// calls only: a full-window view added to the activity's window, with a dim background and the
// popup's content inside it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    private boolean dismissOnBackPressed = true, dismissOnTouchOutside = true, hasShadowBg = true, autoDismiss = true;
    private Integer popupBackgroundColor;
    private boolean created;
    /** The content: the inflated getImplLayoutId(), or the view a subclass builds in onCreate(). */
    protected View contentView;

    public BasePopupView(Context context) {
        super(context);
        // Taps that reach this view fell on the dim area, since the content consumes its own.
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    /** Layout of the content; 0 means the subclass sets contentView itself in onCreate(). */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show, after the content is inflated. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public void setDismissOnBackPressed(boolean dismissOnBackPressed) {
        this.dismissOnBackPressed = dismissOnBackPressed;
    }

    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public void setHasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
    }

    /** Background of the content (not of the whole window). */
    public void setPopupBackgroundColor(int color) {
        popupBackgroundColor = color;
    }

    /** Whether a popup closes itself once an item is picked (read by list popups). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    protected boolean isAutoDismiss() {
        return autoDismiss;
    }

    /** Adds the popup to its activity's window; does nothing without an activity or when shown. */
    public BasePopupView show() {
        // The popup appears at once, without the show animation that XPopup's own popups play by
        // default.
        Activity activity = findActivity(getContext());
        if (activity == null || getParent() != null) return this;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                ((LayoutParams) contentView.getLayoutParams()).gravity = Gravity.CENTER;
                addView(contentView);
            }
            onCreate();
            if (contentView != null) {
                contentView.setClickable(true);
                if (popupBackgroundColor != null) contentView.setBackgroundColor(popupBackgroundColor);
            }
        }
        setBackgroundColor(hasShadowBg ? 0x80000000 : Color.TRANSPARENT);
        setFocusableInTouchMode(true);
        requestFocus();
        onShow();
        return this;
    }

    /** Takes the popup out of the window; does nothing when it is not shown. */
    public void dismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        // Back never reaches the activity while the popup is shown.
        if (event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) dismiss();
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}

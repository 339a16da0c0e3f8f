/*
 * Stand-in for rey5137 material's com.rey.material.widget.Switch: the served 1.3.1 has no
 * setThumbColors(int)/setTrackColors(int). Only the members the app calls. It is a FrameLayout that
 * hands drawing and toggling to a child androidx SwitchCompat (not a CompoundButton, so it has a
 * single setOnCheckedChangeListener). The listener hears every change of state: user toggles and
 * setChecked calls that change it.
 */
package com.rey.material.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

public class Switch extends FrameLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean checked);
    }

    private static final int[][] STATES = {{android.R.attr.state_checked}, {}};
    private static final int GREY_THUMB = 0xFFBDBDBD;
    private static final int GREY_TRACK = 0x4D000000;
    private static final int TRACK_ALPHA = 0x4D;

    private final SwitchCompat child;
    private OnCheckedChangeListener listener;

    /**
     * Only this constructor exists, and attrs reach only the FrameLayout, so the switch style
     * attributes that the library's Switch reads from XML have no effect here.
     */
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        child = new SwitchCompat(context);
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (listener != null) {
                    listener.onCheckedChanged(Switch.this, checked);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return child.isChecked();
    }

    /** Changes the state; the listener is called when the state actually changes. */
    public void setChecked(boolean checked) {
        child.setChecked(checked);
    }

    /** Thumb in the given colour when checked, neutral grey when unchecked. */
    public void setThumbColors(int color) {
        child.setThumbTintList(new ColorStateList(STATES, new int[]{color, GREY_THUMB}));
    }

    /** Track in the given colour (30% opaque, as AppCompat's) when checked, grey when unchecked. */
    public void setTrackColors(int color) {
        int checked = Color.argb(TRACK_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
        child.setTrackTintList(new ColorStateList(STATES, new int[]{checked, GREY_TRACK}));
    }
}

/*
 * Holds one app-wide status line in static fields: a TextView reference, the last text, and
 * enabled and visible flags. showText queues the update on the view's own message queue. applyText
 * then writes the message and reads the view's text back into the stored text. The setters only
 * record values. Until a view is set, showText does nothing.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity;

import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class StatusTextManager {
    private static TextView statusView;
    private static boolean enabled;
    private static String text = "";
    private static boolean visible = true;

    /**
     * Runs later on the view's thread. The view is read again here, so it may have been cleared or
     * replaced since the post.
     */
    private static final void applyText(String msg) {
        Intrinsics.checkNotNullParameter(msg, "$msg");
        TextView view = statusView;
        if (view != null) {
            view.setText(msg);
        }

        TextView current = statusView;
        // If the view is null by now, String.valueOf receives a null object and stores the
        // four-character string "null".
        text = String.valueOf(current != null ? current.getText() : null);
    }

    public static final void showText(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        TextView view = statusView;
        if (view != null) {
            // The message is captured by the lambda, so each queued call applies its own text in
            // posting order.
            view.post(() -> applyText(msg));
        }
    }

    public static final void setTextView(TextView view) {
        statusView = view;
    }

    public static final void setVisible(boolean value) {
        visible = value;
    }

    public static final void setEnabled(boolean value) {
        enabled = value;
    }

    public static final void setText(String s) {
        text = s;
    }

    public static final TextView getTextView() {
        return statusView;
    }

    public static final boolean isVisible() {
        return visible;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final String getText() {
        return text;
    }
}

/*
 * Two fluent builders share the Settings base. Their setters only write fields, and nothing
 * reaches a popup until setPopupView or with calls applyTo. applyTo copies the four flags and, if
 * set, the background colour. Builder also makes ListPopup, a list popup built in code that lays
 * out its rows in onCreate and places them relative to an anchor view. A list therefore comes from
 * create, passes through setPopupView, and is then shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Builders for the app's popups. They collect settings and push them into the popup handed to
 * setPopupView or with (always the last call); the popup's own show() then shows it.
 */
public class MenuBuilder {

    /**
     * Settings shared by both builders; the defaults match the popup's own.
     */
    abstract static class Settings {
        final Context context;
        /**
         * All four flags start true. Builder cannot change autoDismiss and DialogBuilder cannot
         * change hasShadowBg, so those stay true in each.
         */
        boolean hasShadowBg = true, dismissOnTouchOutside = true, dismissOnBackPressed = true, autoDismiss = true;
        /**
         * Null means untouched: applyTo then keeps the popup's own colour, such as the one
         * ListPopup's constructor picks.
         */
        Integer backgroundColor;

        Settings(Context context) {
            this.context = context;
        }

        /**
         * Returns the same popup it was given, so show() can be called straight on the result.
         */
        BasePopupView applyTo(BasePopupView popup) {
            popup.setHasShadowBg(hasShadowBg);
            popup.setDismissOnTouchOutside(dismissOnTouchOutside);
            popup.setDismissOnBackPressed(dismissOnBackPressed);
            popup.setAutoDismiss(autoDismiss);
            if (backgroundColor != null) popup.setPopupBackgroundColor(backgroundColor);
            return popup;
        }
    }

    public static class Builder extends Settings {
        private View anchorView;
        private boolean darkTheme;

        public Builder(Context context) {
            super(context);
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setDarkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        /**
         * A list of the items with their icons (matched by index) next to the anchor view. A tap on
         * an item closes the list and calls listener.handleAction(position, text).
         */
        public ListPopup create(String[] items, int[] iconResIds, OnSelectListener listener) {
            return new ListPopup(context, anchorView, darkTheme, items, iconResIds, listener);
        }

        /**
         * Null keeps the default (shadow shown).
         */
        public Builder setHasShadowBg(Boolean hasShadowBg) {
            // Only Boolean.FALSE turns the shadow off; null and TRUE both give true.
            this.hasShadowBg = !Boolean.FALSE.equals(hasShadowBg);
            return this;
        }

        public Builder setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder setDismissOnBackPress(boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /**
         * Accepted for the callers; popups are shown without animation.
         */
        public Builder setPopupAnimation(PopupAnimation animation) {
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * Pushes the settings into popup and returns it; popup.show() shows it.
         */
        public BasePopupView setPopupView(BasePopupView popup) {
            // When this runs after create, a background colour set on the builder overrides the
            // one ListPopup chose.
            return applyTo(popup);
        }
    }

    public static class DialogBuilder extends Settings {

        public DialogBuilder(Context context) {
            super(context);
        }

        public DialogBuilder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * Whether back press closes the popup.
         */
        public DialogBuilder setCancelable(boolean cancelable) {
            this.dismissOnBackPressed = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.dismissOnTouchOutside = cancel;
            return this;
        }

        /**
         * Accepted for the callers; popups are shown without animation.
         */
        public DialogBuilder setAnimation(PopupAnimation animation) {
            return this;
        }

        public DialogBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * Pushes the settings into popup and returns it; popup.show() shows it.
         */
        public BasePopupView with(BasePopupView popup) {
            return applyTo(popup);
        }
    }

    /**
     * The list popup of {@link Builder#create}, built in code: a column of items, each its text
     * with its icon on the left, placed below or above the anchor view.
     */
    public static class ListPopup extends BasePopupView {
        private final View anchorView;
        private final boolean darkTheme;
        private final String[] items;
        private final int[] iconResIds;
        private final OnSelectListener listener;
        private int gravity = Gravity.START;

        /**
         * The popup keeps the caller's arrays rather than copies, and iconResIds needs at least as
         * many entries as items.
         */
        ListPopup(Context context, View anchorView, boolean darkTheme, String[] items, int[] iconResIds, OnSelectListener listener) {
            super(context);
            this.anchorView = anchorView;
            this.darkTheme = darkTheme;
            this.items = items;
            this.iconResIds = iconResIds;
            this.listener = listener;
            // The background here and the text colour in onCreate swap the same two values between
            // the themes.
            setPopupBackgroundColor(darkTheme ? 0xFF333333 : Color.WHITE);
        }

        /**
         * Horizontal gravity of each item's icon and text within the list.
         */
        public ListPopup setGravity(int gravity) {
            // Read in onCreate, so it must be set before onCreate runs to take effect.
            this.gravity = gravity;
            return this;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            float dp = getResources().getDisplayMetrics().density;
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            list.setElevation(8 * dp);
            for (int i = 0; i < items.length; i++) {
                final int position = i;
                TextView item = new TextView(getContext());
                item.setText(items[i]);
                item.setTextColor(darkTheme ? Color.WHITE : 0xFF333333);
                item.setGravity(gravity | Gravity.CENTER_VERTICAL);
                // The icon goes on the left; an index past the end of iconResIds throws here.
                item.setCompoundDrawablesWithIntrinsicBounds(iconResIds[i], 0, 0, 0);
                item.setCompoundDrawablePadding((int) (12 * dp));
                item.setPadding((int) (16 * dp), (int) (12 * dp), (int) (24 * dp), (int) (12 * dp));
                item.setOnClickListener(v -> {
                    // When auto-dismiss is on the popup closes first, and then the listener gets
                    // the index and its text.
                    if (isAutoDismiss()) dismiss();
                    listener.handleAction(position, items[position]);
                });
                list.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Sets the base class's contentView field to the list before adding the list with the
            // anchor layout.
            contentView = list;
            addView(list, anchorParams());
        }

        /**
         * Below the anchor when it sits in the upper half of the window, else above it; aligned
         * with the anchor's left edge, or its right edge when it sits in the right half.
         */
        private LayoutParams anchorParams() {
            // Without an anchor the list is centred.
            if (anchorView == null) return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // The popup fills the window, so window coordinates are its own.
            View window = (View) getParent();
            int[] at = new int[2];
            anchorView.getLocationInWindow(at);
            // The centres decide. In a 1080×1920 window, a 100×100 anchor at (900, 100) has centre
            // x 950 > 540, so right, and centre y 150 < 960, so below.
            boolean right = at[0] + anchorView.getWidth() / 2 > window.getWidth() / 2;
            boolean below = at[1] + anchorView.getHeight() / 2 < window.getHeight() / 2;
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    (right ? Gravity.RIGHT : Gravity.LEFT) | (below ? Gravity.TOP : Gravity.BOTTOM));
            // Continuing the example, rightMargin is 1080 − 900 − 100 = 80 and topMargin is 100 +
            // 100 = 200, so the list hangs under the anchor, flush with its right edge.
            if (right) params.rightMargin = window.getWidth() - at[0] - anchorView.getWidth();
            else params.leftMargin = at[0];
            if (below) params.topMargin = at[1] + anchorView.getHeight();
            else params.bottomMargin = window.getHeight() - at[1];
            return params;
        }
    }
}

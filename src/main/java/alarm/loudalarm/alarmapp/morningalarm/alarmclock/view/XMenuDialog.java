/*
 * Shows a centered popup menu with an optional title, a list of strings in a RecyclerView, and an
 * optional neutral button. One entry of the list is handed to the adapter as the current choice.
 * Builder gathers the text, items and listener, then build() creates the dialog and binds it to
 * MenuBuilder.DialogBuilder with cancel, animation and background settings. onCreate fills the
 * views from the values the constructor stored. Picking an item or the neutral button dismisses
 * the dialog first and then calls the matching listener, and the dismiss listener runs from
 * onDismiss.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter.XMenuDialogAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AlarmUtils;
import unnamed.MenuBuilder;
import unnamed.PopupAnimation;
import unnamed.Logger2;

public class XMenuDialog extends CenterPopupView {

    /**
     * The dialog keeps the caller's list reference and passes it to the adapter created in
     * setupRecyclerView.
     */
    private List<String> items;

    private ItemClickListener itemClickListener;

    private Context context;
    private String title;
    private XMenuDialogAdapter adapter;
    private TextView neutralButton;
    private String neutralText;
    private NeutralListener neutralListener;
    /**
     * Holds the text of the preselected item chosen in Builder.build(), or null. It goes to the
     * adapter rather than to a message view.
     */
    private String message;
    private DismissListener dismissListener;

    /**
     * Listeners are stored as given; only dismissListener and neutralListener are null-checked
     * before use.
     */
    public XMenuDialog(Context context, String title, String neutralText, String message, List<String> items, ItemClickListener itemClickListener, NeutralListener neutralListener, DismissListener dismissListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        this.neutralListener = neutralListener;
        this.items = items;
        this.context = context;
        this.title = title;
        this.neutralText = neutralText;
        this.message = message;
        this.dismissListener = dismissListener;
    }

    /**
     * Must run before bindItemClick, because the click handler is registered on the adapter
     * created here.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new XMenuDialogAdapter(context, items, message);
        recyclerView.setAdapter(adapter);
        bindItemClick();
    }

    private void bindItemClick() {
        // dismiss() runs before the item is read. If getItem throws, the error is logged
        // and itemClickListener is not called.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            dismiss();
            String item = null;
            try {
                item = ((XMenuDialogAdapter) quickAdapter).getItem(position);
            } catch (Exception e) {
                Logger2.e(e.toString());
                return;
            }
            Logger2.d("position: " + position + " ,item：" + item);
            itemClickListener.onItemClick(this, view, position, item);
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The listener runs after the base class has finished its own dismiss handling.
        if (dismissListener != null) dismissListener.onDismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // These lookups need the layout from getImplLayoutId to contain title_tv, recycler_view
        // and neutral_tv.
        TextView titleView = findViewById(R.id.title_tv);
        // A null or empty title hides the title view instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        setupRecyclerView(findViewById(R.id.recycler_view));

        neutralButton = findViewById(R.id.neutral_tv);
        if (!TextUtils.isEmpty(neutralText)) {
            neutralButton.setText(neutralText);
            // The dialog closes before the listener is told. The position argument is 0, since
            // there is one neutral button.
            neutralButton.setOnClickListener(view -> {
                dismiss();
                if (neutralListener != null) neutralListener.onNeutralClick(XMenuDialog.this, 0);
            });
        } else {
            neutralButton.setVisibility(View.GONE);
        }
        // The accent color is set whether or not the button is visible.
        neutralButton.setTextColor(AlarmUtils.getAccentColor());
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_dialog_x_menu;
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

    /**
     * text receives the clicked item's String.
     */
    public interface ItemClickListener {
        void onItemClick(XMenuDialog dialog, View view, int position, CharSequence text);
    }

    public interface NeutralListener {
        void onNeutralClick(XMenuDialog dialog, int position);
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Collects options for one dialog. addItems must be called before build(), which reads
     * items.size() to check the selected index.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String neutralText;
        private List<String> items;
        /**
         * Index into items of the preselected entry. It stays 0 unless setSelection changes it.
         */
        private int selectedIndex;
        private ItemClickListener itemClickListener;
        private XMenuDialog dialog;
        private NeutralListener neutralListener;
        private DismissListener dismissListener;
        /**
         * Controls both back-press cancel and touch-outside cancel in build(), and defaults to
         * true.
         */
        public boolean cancelable;

        public Builder(Context context) {
            this.context = context;
            cancelable = true;
        }

        /**
         * The resource is resolved through the Builder's context when this is called, not when the
         * dialog is built.
         */
        public Builder setTitle(int titleId) {
            title = context.getString(titleId);
            return this;
        }

        /**
         * Each call builds a new dialog, so calling show() twice on one Builder creates two
         * popups.
         */
        public XMenuDialog show() {
            XMenuDialog menuDialog = build();
            menuDialog.show();
            return menuDialog;
        }

        public Builder setNeutralText(String neutralText) {
            this.neutralText = neutralText;
            return this;
        }

        public Builder setMessage(String message) {
            return this;
        }

        public Builder setSelection(int checkedIndex, ItemClickListener itemClickListener) {
            this.selectedIndex = checkedIndex;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Replaces any earlier list instead of appending to it, so only the last call's items are
         * kept. With no arguments the list is empty.
         */
        public Builder addItems(String... items) {
            this.items = new ArrayList<>();
            Collections.addAll(this.items, items);
            return this;
        }

        private BasePopupView popup;

        public XMenuDialog build() {
            // selectedIndex defaults to 0, so the first item is chosen when setSelection was not
            // called. With 3 items, index 2 picks the third item and index 3 or -1 gives null.
            this.dialog = new XMenuDialog(context, title, neutralText, selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null, items, itemClickListener, neutralListener, dismissListener);
            // The popup settings are applied to this DialogBuilder, and with(dialog) binds them to
            // the dialog, which is returned without being shown.
            MenuBuilder.DialogBuilder builder = new MenuBuilder.DialogBuilder(context);
            builder.setCancelable(cancelable);
            builder.setCanceledOnTouchOutside(cancelable);
            builder.setAnimation(PopupAnimation.ScaleAlphaFromCenter);
            builder.setBackgroundColor(AlarmUtils.getBackgroundColor(context));
            builder.with(dialog);
            popup = dialog;
            return dialog;
        }
    }
}

/*
 * Fills a chooser dialog's list with folder names and marks the row whose name equals the selected
 * folder with a check icon tinted in the accent colour. The selection is fixed when the adapter is
 * built, and each bind compares the row's name against it.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import unnamed.AlarmUtils;

public class XMenuDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String selectedFolder;
    private Context context;

    public XMenuDialogAdapter(Context context, List<String> folderList, String selectedFolder) {
        super(R.layout.item_choose_folder, folderList);
        this.context = context;
        this.selectedFolder = selectedFolder;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, String folderName) {
        viewHolder.setText(R.id.folder_name_tv, folderName);

        TextView folderTextView = viewHolder.getView(R.id.folder_name_tv);

        // A null selection marks no row. The else branch clears the icon because a recycled row
        // may still carry it from an earlier bind.
        if (selectedFolder != null && selectedFolder.equals(folderName)) {
            Drawable vectorDrawable = context.getResources().getDrawable(R.mipmap.ic_ring_selected);
            vectorDrawable.setColorFilter(AlarmUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            vectorDrawable.setBounds(0, 0, vectorDrawable.getMinimumWidth(), vectorDrawable.getMinimumHeight());
            folderTextView.setCompoundDrawables(null, null, vectorDrawable, null);
        } else {
            folderTextView.setCompoundDrawables(null, null, null, null);
        }
    }
}

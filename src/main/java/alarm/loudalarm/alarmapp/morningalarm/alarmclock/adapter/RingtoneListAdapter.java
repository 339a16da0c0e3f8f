/*
 * Lists ringtones held as maps with keys "ring_name" and "ring_url", and puts an accent-tinted
 * mark on the row whose name equals selectedName. Rendering that row also writes its name and URL
 * into the SelectedRingtone singleton. The selection lives only in selectedName: setSelectedName
 * changes it, and resetSelectedName copies defaultName back into it.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.adapter;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.App;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.entity.SelectedRingtone;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import unnamed.AlarmUtils;

/**
 * Ringtone list adapter
 */
public class RingtoneListAdapter extends ArrayAdapter<Map<String, String>> {

    private final Context context;
    private final Drawable selectedIcon;
    /**
     * Picks the pager value recorded in SelectedRingtone: 1 when true, 2 when false.
     */
    private boolean ringPagerFlag;
    private String selectedName;
    /**
     * Holds the value that resetSelectedName restores. It keeps the passed name even in crazy
     * mode.
     */
    private String defaultName;

    public RingtoneListAdapter(Context context, List<Map<String, String>> audioRings, String selectedName, boolean ringPagerFlag) {
        super(context, 0, audioRings);
        this.context = context;
        // In crazy mode the selection starts empty, so the passed name is not marked until a
        // setter changes it.
        if (!SelectedRingtone.getInstance().mIsCrazyMode) {
            this.selectedName = selectedName;
        } else {
            this.selectedName = "";
        }
        this.defaultName = selectedName;
        // One tinted drawable is created here and shared by every marked row.
        selectedIcon = App.getContext().getResources().getDrawable(R.mipmap.ic_ring_selected);
        selectedIcon.setColorFilter(AlarmUtils.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
        this.ringPagerFlag = ringPagerFlag;
    }

    /**
     * Sets the field only and does not redraw any rows.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void resetSelectedName() {
        this.selectedName = defaultName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_select_ringtone, parent, false);
            holder = new ViewHolder();
            holder.displayName = (TextView) convertView.findViewById(R.id.ring_list_display_name);
            holder.selectMark = (ImageView) convertView.findViewById(R.id.ring_list_select_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map mediaInfo = getItem(position);

        holder.displayName.setText((String) mediaInfo.get("ring_name"));
        // selectedName must not be null, because equals is called on it.
        if (selectedName.equals(mediaInfo.get("ring_name"))) {
            holder.selectMark.setImageDrawable(selectedIcon);
            // store selected ringtone
            SelectedRingtone.getInstance().setName(selectedName);
            // The singleton is updated only when the selected row is actually drawn, and again
            // each time it is redrawn.
            SelectedRingtone.getInstance().setUrl((String) mediaInfo.get("ring_url"));
            // Only a pager value of 0 is replaced, so the first value recorded stays.
            if (0 == SelectedRingtone.getInstance().getRingPager()) {
                SelectedRingtone.getInstance().setRingPager(ringPagerFlag ? 1 : 2);
            }
        } else {
            // Clears any mark left on a recycled row from its previous item.
            holder.selectMark.setImageResource(0);
        }

        return convertView;
    }

    /**
     * Stored in the row's tag so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        TextView displayName;
        ImageView selectMark;
    }
}

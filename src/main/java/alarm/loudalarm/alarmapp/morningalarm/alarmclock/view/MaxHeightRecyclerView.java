/*
 * A RecyclerView whose measured height is capped by a maxHeight layout attribute. The cap is read
 * once at construction. During measuring, the parent's height spec is swapped for an AT_MOST spec
 * when the cap is positive.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    /**
     * If the attribute is absent, the current field value of 0 is kept, which leaves measuring
     * unchanged.
     */
    private void readStyleAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // the max height is the first attribute of the styleable
        maxHeight = a.getLayoutDimension(0, maxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int measureSpec;
        // Zero and the negative match_parent or wrap_content codes keep the parent's spec. A cap
        // of 300px becomes AT_MOST 300: short content stays short and taller content is clipped to
        // 300.
        if (maxHeight > 0) {
            measureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            measureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}

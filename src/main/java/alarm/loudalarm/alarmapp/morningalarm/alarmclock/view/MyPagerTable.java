/*
 * Builds one text tab per adapter page on each setViewPager call and keeps the highlighted tab in
 * step with the pager both ways. A tab click sets the pager's item, and the pager's page-selected
 * callback calls setCurrentIndex. setCurrentIndex repaints every tab: the current one gets the
 * indicator colour and the rest get the tabs' original colour list. Each setViewPager call
 * rebuilds the tabs from scratch, so calls that style tabs must come after it.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab strip over a ViewPager: one tab per page titled by the pager adapter. The current tab is
 * drawn in the indicator colour; tapping a tab turns the pager, and swiping moves the mark.
 */
public class MyPagerTable extends LinearLayout {
    private ViewPager pager;
    private int indicatorColor;
    private ColorStateList defaultColors;
    private int currentIndex;

    public MyPagerTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Twelve density-independent pixels above and below the text; at density 2.0 this is
            // 24 pixels.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // Every tab is built the same way, so the last tab's default colours stand for all of
            // them. With no pages this line never runs, but then there are no tabs to repaint
            // either.
            defaultColors = tab.getTextColors();
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndex(position);
            }
        });
        setCurrentIndex(viewPager.getCurrentItem());
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // An indicator colour of 0 leaves the current tab in the default colours as well.
            if (i == index && indicatorColor != 0) {
                tab.setTextColor(indicatorColor);
            } else {
                tab.setTextColor(defaultColors);
            }
        }
    }

    /**
     * Only tabs that exist at this moment are changed, so this call must follow setViewPager.
     */
    public void setTypeface(Typeface typeface, int style) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface, style);
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        setCurrentIndex(currentIndex);
    }
}

/*
 * Robolectric tests for three view helpers: a RecyclerView whose height is capped by an attribute,
 * a layout manager that must survive an exception thrown during layout, and a static status-text
 * holder whose update reaches its TextView only after the main looper runs. Each test builds its
 * own views on the application context or on a fresh activity. The status test sets the shared
 * static view and always clears it again so later tests never see it. The Rows adapter supplies
 * fixed-height rows, or throws when a row is created.
 */
package alarm.loudalarm.alarmapp.morningalarm.alarmclock.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alarm.loudalarm.alarmapp.morningalarm.alarmclock.R;
import alarm.loudalarm.alarmapp.morningalarm.alarmclock.activity.StatusTextManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppViewPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void maxHeightRecyclerViewCapsItsMeasuredHeight() {
        // The first entry of the MaxHeightRecyclerView styleable array receives "100px", so the
        // list's cap is 100 pixels.
        MaxHeightRecyclerView list = new MaxHeightRecyclerView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.styleable.MaxHeightRecyclerView[0], "100px").build());
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new Rows(false));
        // Ten 50px rows want 500px and the parent gives exactly 1000px, so a measured height of
        // 100 can only come from the cap overriding even an exact spec.
        list.measure(exactly(200), exactly(1000));
        assertEquals(100, list.getMeasuredHeight());
    }

    @Test
    public void wrapContentLinearLayoutManagerSurvivesAFailingLayout() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new WrapContentLinearLayoutManager(context));
        // Every onCreateViewHolder call throws, so layout cannot create a single row.
        list.setAdapter(new Rows(true));
        list.measure(exactly(200), exactly(400));
        list.layout(0, 0, 200, 400);
        // The test passes only if layout returns without passing the exception on and leaves no
        // children attached.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void statusTextManagerShowsTextOnItsViewThroughThePostedUpdate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView status = new TextView(activity);
        activity.setContentView(status);
        StatusTextManager.setTextView(status);
        try {
            StatusTextManager.showText("ringing");
            // showText posts its update, so the TextView shows the new text only after the main
            // looper is idled; asserting before this line would still see the old text.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ringing", status.getText().toString());
            // getText reports the last text passed to showText, independent of the view.
            assertEquals("ringing", StatusTextManager.getText());
        } finally {
            // Clears the static reference so this activity's TextView does not carry over into
            // other tests.
            StatusTextManager.setTextView(null);
        }
    }

    /**
     * Builds an EXACTLY measure spec, which forces the given size whatever the content asks for.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /** Ten 50px rows; with fail set, creating a row throws. */
    private static final class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * When true, onCreateViewHolder throws IllegalStateException instead of making a row.
         */
        final boolean fail;
        Rows(boolean fail) { this.fail = fail; }
        public int getItemCount() { return 10; }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (fail) throw new IllegalStateException("row");
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new RecyclerView.ViewHolder(row) {};
        }
    }
}

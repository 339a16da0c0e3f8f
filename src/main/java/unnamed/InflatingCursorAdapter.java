/*
 * Base cursor adapter that creates each list row and drop-down entry by inflating a layout id
 * given at construction. Subclasses still supply bindView to fill those views from the cursor's
 * current row.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class InflatingCursorAdapter extends CursorAdapter {
   private int layoutId;
   private int dropDownLayoutId;
   private LayoutInflater inflater;

   @Deprecated
   public InflatingCursorAdapter(Context context, int pLayoutId, Cursor cursor, boolean autoRequery) {
      super(context, cursor, autoRequery);
      this.layoutId = pLayoutId;
      // Both layout fields get the same id, so rows and drop-down entries always inflate the same
      // layout.
      this.dropDownLayoutId = pLayoutId;
      // The inflater is fetched once and reused for every row.
      this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
      // Passing parent with attachToRoot false lets the new view's layout params be resolved
      // against the list without adding it; the adapter view attaches it itself.
      return this.inflater.inflate(this.dropDownLayoutId, parent, false);
   }

   @Override
   public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
      return this.inflater.inflate(this.layoutId, parent, false);
   }
}

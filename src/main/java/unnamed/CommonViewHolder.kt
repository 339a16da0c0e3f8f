/*
 * Wraps a RecyclerView item view and caches its child views by id in a SparseArray, so a found id
 * goes through findViewById only once. The companion builds holders either from an existing view
 * or by inflating a layout for a parent without attaching it.
 */
package unnamed

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CommonViewHolder(val convertView: View) :
    RecyclerView.ViewHolder(convertView) {

    fun setText(viewId: Int, text: CharSequence): CommonViewHolder {
        getView<TextView>(viewId)?.text = text
        return this
    }

    /**
     * An id that is not found stores null, which reads back as absent, so that id is looked up
     * again on every call.
     */
    private val views = SparseArray<View>()

    fun <T : View> findView(viewId: Int): T? {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        return view as T?
    }

    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        return view as T
    }

    companion object {
        fun create(itemView: View): CommonViewHolder {
            return CommonViewHolder(itemView)
        }

        fun inflate2(context: Context, parent: ViewGroup, layoutId: Int): CommonViewHolder {
            // attachToRoot is false so RecyclerView can attach the view itself later, while parent
            // still supplies the layout params.
            var convertView = LayoutInflater.from(context).inflate(layoutId, parent, false)
            return CommonViewHolder(convertView)
        }
    }
}

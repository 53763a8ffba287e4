/*
 * An ArrayAdapter that inflates every row from one layout resource and fills it with a
 * caller-supplied lambda run on a ListViewBindContext, so callers write only the binding code.
 */
package pelvivik.monitorbms.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

class SimpleListViewAdapter<M>(
    context: Context,
    val itemResourceId: Int,
    val data: List<M> = emptyList(),
    val viewBinder: ListViewBindContext<M>.() -> Unit
) : ArrayAdapter<M>(context, itemResourceId, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled row when the list passes one in; otherwise it inflates a new row
        // without attaching it, because ListView adds the row itself.
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResourceId, parent, false)
        }

        val item = getItem(position)

        ListViewBindContext(this, view!!, item, position).viewBinder()

        return view
    }

}

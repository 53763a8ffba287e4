/*
 * Bundles the adapter, item view, model and position for binding one item.
 */
package pelvivik.monitorbms.util

import android.view.View

class ListViewBindContext<out M>(
		val adapter: SimpleListViewAdapter<out M>,
		val itemView: View,
		val model: M,
		val position: Int)

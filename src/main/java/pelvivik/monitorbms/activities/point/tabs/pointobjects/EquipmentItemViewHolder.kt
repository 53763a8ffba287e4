/*
 * Sealed base for row holders; subclasses reach the host through the adapter.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import android.view.View

import androidx.recyclerview.widget.RecyclerView

sealed class EquipmentItemViewHolder(view: View, protected val adapter: EquipmentListRecyclerViewAdapter) : RecyclerView.ViewHolder(view)

/*
 * Binds one real equipment row, showing its name, status, optional placement, checkbox and a type
 * image loaded asynchronously. Checkbox visibility, check state and row clicks all go through the
 * adapter's host.
 */
package pelvivik.monitorbms.activities.point.tabs.pointobjects

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView

import ru.pelvivik.android.view.makeVisibleIf

import pelvivik.monitorbms.R
import pelvivik.monitorbms.app
import pelvivik.monitorbms.pointobjects.getEquipmentImage

class RealEquipmentViewHolder(view: View, adapter: EquipmentListRecyclerViewAdapter) : EquipmentItemViewHolder(view, adapter) {

    fun bind(item: RealEquipmentListItem) = itemView.run {
        fun v(id: Int) = findViewById<View>(id)
        val checkBox = v(R.id.checkbox) as ImageView
        val image = v(R.id.img) as SimpleDraweeView
        val serialView = v(R.id.serial) as TextView
        val statusView = v(R.id.status) as TextView
        val placementView = v(R.id.placement) as TextView
        checkBox.makeVisibleIf(adapter.host.isSelectionMode)
        // Clears the previous picture so a recycled row does not show another item's image while
        // the new one loads.
        image.setActualImageResource(0)
        val equipment = item.equipment
        // Tagging the view with the type lets the callback drop a late result once the holder has
        // been rebound to a different type. A null uri falls back to the unknown drawable.
        image.tag = equipment.type
        context.app.imageLoader.getEquipmentImage(null, equipment.type) { uri ->
            if (image.tag != equipment.type) return@getEquipmentImage
            if (uri != null) {
                image.setImageURI(uri)
            } else {
                image.setActualImageResource(R.drawable.unknown)
            }
        }
        serialView.text = equipment.name
        statusView.text = equipment.status
        // Placement is hidden for blank strings, including whitespace-only ones.
        placementView.makeVisibleIf(equipment.placement.isNotBlank())
        placementView.text = equipment.placement
        // Lottery equipment gets a disabled checkbox, but the row's click listener still fires for
        // it.
        checkBox.isEnabled = equipment.type != "lottery"
        checkBox.setImageResource(if (adapter.host.isSelected(item)) R.drawable.ic_check_box else R.drawable.ic_check_box_outline)
        itemView.setOnClickListener {
            adapter.host.onEquipmentListItemClicked(item)
        }
    }
}

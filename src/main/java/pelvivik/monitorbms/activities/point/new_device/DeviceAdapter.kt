/*
 * Feeds a spinner or list with a header row followed by one row per device, so position 0 maps to
 * no device and each later position p shows deviceslist[p-1]. Rows are recycled through a
 * ViewHolder kept in the view tag. The holder records the position it currently shows, so an
 * equipment image that arrives asynchronously for an earlier position is dropped.
 */
package pelvivik.monitorbms.activities.point.new_device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.drawee.view.SimpleDraweeView
import pelvivik.monitorbms.App
import pelvivik.monitorbms.R
import pelvivik.monitorbms.pointobjects.getEquipmentImage

class DeviceAdapter(
        private val mActivity: AppCompatActivity,
        private val deviceslist: List<Device>?
) : BaseAdapter() {

    /**
     * deviceslist must be non-null by the time the adapter is queried; an empty list still gives a
     * count of 1 for the header.
     */
    override fun getCount() = deviceslist!!.size + 1 // +1 - заголовок

    /**
     * Example: position 3 returns deviceslist[2], while position 0 returns null, which getView
     * draws as the header.
     */
    override fun getItem(position: Int): Device? {
        return if (position == 0)
            null
        else
            deviceslist!![position-1]
    }

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, existingView: View?, viewGroup: ViewGroup): View {
        val holder: ViewHolder
        val view = if (existingView == null) {
            holder = ViewHolder()
            LayoutInflater.from(mActivity).inflate(R.layout.spinner_item_equipment, viewGroup, false).apply {
                holder.name = findViewById(R.id.serial)
                holder.image = findViewById(R.id.img)
                tag = holder
            }
        } else {
            holder = existingView.tag as ViewHolder
            existingView
        }

        val device = getItem(position)
        // Set before the image request so the callback can tell whether this recycled row has
        // since been rebound to another position.
        holder.boundPosition = position
        if (device != null) {
            holder.name!!.text = device.name

            App.getInstance(mActivity).imageLoader.getEquipmentImage(
                    mActivity.lifecycle,
                    device.code
            ) { imgUri ->
                if (holder.boundPosition != position) return@getEquipmentImage
                if (imgUri == null) {
                    holder.image!!.setImageResource(R.drawable.unknown)
                } else {
                    holder.image!!.setImageURI(imgUri)
                }
            }
        } else {
            holder.name!!.text = mActivity.getString(R.string.equipment_type)
            // Clears any image a recycled row still shows from an earlier device.
            holder.image!!.setImageURI(null as String?)
        }

        return view
    }

    class ViewHolder {
        var name: TextView? = null
        var image: SimpleDraweeView? = null
        var status: TextView? = null
        var boundPosition = -1
    }
}

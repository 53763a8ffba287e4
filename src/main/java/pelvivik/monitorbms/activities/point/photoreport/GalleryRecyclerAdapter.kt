/*
 * Lists a mix of audit photos and scanned codes in one RecyclerView, choosing a layout and view
 * holder for each item by its runtime class. getItemViewType turns each item into a ViewType
 * ordinal. onCreateViewHolder maps that ordinal back to a layout and holder, and onBindViewHolder
 * casts the item to match the holder. Photo rows show a Glide thumbnail and the capture time, and
 * in editable mode a long press on a status 0 photo toggles it in selected and notifies the
 * listener. Scanned-code rows only show a name, while taps on photo rows report their position.
 */
package pelvivik.monitorbms.activities.point.photoreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotterknife.bindView

import org.joda.time.format.DateTimeFormat

import pelvivik.monitorbms.R
import pelvivik.monitorbms.dao.model.Image
import pelvivik.monitorbms.util.RecyclerViewAdapter

class GalleryRecyclerAdapter(val editable: Boolean,
                             val listener: Listener)
    : RecyclerViewAdapter<Any, RecyclerView.ViewHolder>() {

    /**
     * Holds only Image items, since only photo rows attach the long-press toggle. The linked set
     * keeps the order in which images were picked.
     */
    val selected: MutableSet<Image> = linkedSetOf()

    internal enum class ViewType {
        IMAGE, SCANCODE,
    }

    /**
     * Any item that is neither an ItemScanCode nor an Image throws IllegalArgumentException, so
     * items may hold only these two kinds.
     */
    override fun getItemViewType(position: Int): Int {
        val value = items.get(position)
        val viewType: ViewType
        viewType = when (value) {
            is EditAuditActivity.ItemScanCode -> ViewType.SCANCODE
            is Image -> ViewType.IMAGE
            else -> throw IllegalArgumentException()
        }
        return viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeInt: Int): RecyclerView.ViewHolder {
        // The int is the ordinal returned by getItemViewType, so values()[viewTypeInt] restores
        // the same constant. A new ViewType needs a case in all three when blocks.
        val viewType = ViewType.values()[viewTypeInt]
        val layout = when (viewType) {
            ViewType.IMAGE -> R.layout.item_order_photo
            ViewType.SCANCODE -> R.layout.item_scan_code
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when (viewType) {
            ViewType.IMAGE -> ImageViewHolder(view)
            ViewType.SCANCODE -> ScanCodeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            val image = items.get(position)
            holder.setModel(image as Image, position)
        } else if (holder is ScanCodeViewHolder) {
            val scanCode = items.get(position)
            holder.setModel(scanCode as EditAuditActivity.ItemScanCode, position)
        }
    }

    private fun switchSelected(position: Int) {
        // The cast holds because only ImageViewHolder attaches the long-press listener that calls
        // this method.
        val image = items.get(position) as Image
        if (image in selected) {
            selected.remove(image)
        } else {
            selected.add(image)
        }
        notifyItemChanged(position)
        listener.onSelectionChanged()
    }


    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView by bindView(R.id.image)
        private val filenameView: TextView by bindView(R.id.fileName)
        private val selectedView: ImageView by bindView(R.id.checkbox)

        fun setModel(image: Image, position: Int) {
            Glide.with(itemView.context)
                    .load(image.uri)
                    .centerCrop()
                    .error(R.drawable.unknown)
                    .into(imageView)
            // time is in seconds and Joda expects milliseconds. For example, 3600 becomes 3600000
            // ms, printed as 01:00:00 when the default zone is UTC. A null time throws here.
            filenameView.text = DateTimeFormat.forPattern("HH:mm:ss").print(image.time!! * 1000)

            if (editable) {
                // status 0: selectable by long click, status 1: checkbox hidden
                when (image.status) {
                    0 -> {
                        selectedView.visibility = View.VISIBLE
                        selectedView.setImageResource(
                                if (image in selected)
                                    R.drawable.ic_check_circle_white_36dp
                                else
                                    R.drawable.ic_check_circle_black_36dp)
                        // Returning false leaves the long press unconsumed. The position is
                        // captured when the row is bound and is refreshed by notifyItemChanged in
                        // switchSelected.
                        itemView.setOnLongClickListener {
                            switchSelected(position)
                            false
                        }
                    }
                    1 -> {
                        selectedView.visibility = View.INVISIBLE
                        itemView.setOnLongClickListener(null)
                    }
                }
            } else {
                // Read-only mode hides the check icon, but the tap listener below is still set.
                selectedView.visibility = View.INVISIBLE
            }

            itemView.setOnClickListener { listener.onItemClicked(position) }

        }
    }

    /**
     * Nested rather than inner because it reads no adapter state. It only writes the code's name
     * into its text view.
     */
    class ScanCodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val codeView: TextView by bindView(R.id.code)

        fun setModel(scanCode: EditAuditActivity.ItemScanCode, position: Int) {
            codeView.text = scanCode.name
        }
    }


    interface Listener {
        fun onSelectionChanged()
        fun onItemClicked(position: Int)
    }

}

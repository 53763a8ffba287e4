/*
 * Shows a strip of order images in a RecyclerView. Each row gets a PDF icon when its URI ends in
 * .pdf, and a Glide-loaded thumbnail otherwise. When the adapter is editable, a long press on an
 * image with status 0 toggles it in the shared selected set. The adapter then rebinds that row so
 * its check icon switches between white and black, and tells the listener. A plain tap on any row
 * reports its position to the listener.
 */
package pelvivik.monitorbms.activities.point.photoreport

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import kotterknife.bindView

import pelvivik.monitorbms.R
import pelvivik.monitorbms.activities.point.issues.photo.OrderImage
import pelvivik.monitorbms.util.RecyclerViewAdapter

class FooterRecyclerAdapter(val editable: Boolean,
                            val listener: Listener)
    : RecyclerViewAdapter<OrderImage, FooterRecyclerAdapter.FooterViewHolder>() {

    /**
     * Images picked by long press. The linked set keeps them in the order they were picked, and a
     * second long press on the same image removes it.
     */
    val selected: MutableSet<OrderImage> = linkedSetOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeInt: Int): FooterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_footer_image, parent, false)
        return FooterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        holder.setModel(position)
    }

    /**
     * Toggles the item at position in selected and rebinds only that row, so setModel redraws its
     * check icon. Only then does it call onSelectionChanged, so the listener reads the updated
     * set.
     */
    private fun switchSelected(position: Int) {
        val image = items[position]
        if (image in selected) {
            selected.remove(image)
        } else {
            selected.add(image)
        }
        notifyItemChanged(position)
        listener.onSelectionChanged()
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView by bindView(R.id.image)
        private val selectedView: ImageView by bindView(R.id.checkbox)

        fun setModel(position: Int) {
            val image = items[position]
            // The test is case-sensitive on the whole URI string, so a name ending in .PDF goes to
            // Glide instead. Glide shows the unknown drawable if loading fails.
            if (image.uri.toString().endsWith(".pdf")) {
                imageView.setImageResource(R.drawable.pdf)
            } else {
                Glide.with(itemView.context)
                        .load(image.uri)
                        .centerCrop()
                        .error(R.drawable.unknown)
                        .into(imageView)
            }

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
                        // captured at bind time and is refreshed each time the row is rebound.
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
                // Read-only adapters hide the check icon but still register the tap listener
                // below.
                selectedView.visibility = View.INVISIBLE
            }

            itemView.setOnClickListener { listener.onItemClicked(position) }

        }
    }

    interface Listener {
        fun onSelectionChanged()
        fun onItemClicked(position: Int)
    }

}

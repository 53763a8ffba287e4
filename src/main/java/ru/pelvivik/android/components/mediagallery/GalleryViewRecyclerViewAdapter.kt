/*
 * Binds a list of MediaGalleryItem into gallery tiles. Each tile shows a thumbnail, a file-type
 * icon or an extension label, plus a title, a selection marker and a checkbox. Each ViewHolder
 * builds one Fresco controller around a RetainingDataSourceSupplier when it is created, then swaps
 * in a new image request on every bind instead of building a new controller. setModel drops the
 * previous observer, stores the model and position, renders, then subscribes so later model
 * changes render again. onViewRecycled disposes that subscription.
 */
package ru.pelvivik.android.components.mediagallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.RetainingDataSourceSupplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import kotterknife.bindView
import ru.pelvivik.android.R
import ru.pelvivik.android.disposables.Disposable
import ru.pelvivik.android.io.UriUtil
import ru.pelvivik.android.view.makeVisibleIf

/**
 * A tile is marked only when its bound position equals activePosition; the default of -1 matches
 * no position.
 */
internal class GalleryViewRecyclerViewAdapter(
    var activePosition: Int = -1,
    val onItemClicked: (MediaGalleryItem, Int) -> Unit)
    : RecyclerView.Adapter<GalleryViewRecyclerViewAdapter.ViewHolder>() {

    var data: List<MediaGalleryItem> = listOf()
        set(value) {
            field = value
            // No diff is computed, so every visible row is rebound.
            notifyDataSetChanged()
        }

    var showSelection = true
        set(value) {
            field = value
            // Checkbox visibility is applied only in the holder's init and setModel, so a rebind
            // is needed for a change to show.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false)
        return ViewHolder(layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setModel(data[position], position)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Stops the model observer so a recycled holder no longer redraws for an item it has
        // stopped showing.
        holder.dispose()
    }

    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), Disposable {
        val draweeView by bindView<SimpleDraweeView>(R.id.image)
        val overlayView by bindView<ImageView>(R.id.overlay)
        val extensionView by bindView<TextView>(R.id.extension_view)
        val selectionMarkerView by bindView<View>(R.id.selection_marker)
        val titleView by bindView<TextView>(R.id.title)
        val checkboxView by bindView<ImageView>(R.id.checkbox)

        /**
         * The controller built in init keeps reading from this supplier, so replacing its inner
         * supplier changes the image without a new controller.
         */
        private val retainingDataSourceSupplier = RetainingDataSourceSupplier<CloseableReference<CloseableImage>>()

        init {
            val controller = Fresco.newDraweeControllerBuilder()
                .setDataSourceSupplier(retainingDataSourceSupplier)
                .setOldController(draweeView.controller)
                .build()
            draweeView.controller = controller
            checkboxView.makeVisibleIf(showSelection)

            // This only flips the model flag; the checkbox image itself is set in updateView from
            // isSelected.
            checkboxView.setOnClickListener { model!!.isSelected = !model!!.isSelected }
            // layoutPosition reports where the row sits now, which can differ from the position
            // stored at bind time.
            itemView.setOnClickListener { onItemClicked(model!!, layoutPosition) }
        }

        private var model: MediaGalleryItem? = null
        private var modelSubscription: Disposable? = null
        private var position: Int? = null

        fun setModel(model: MediaGalleryItem, position: Int) {
            // Disposing first means only the newly bound model's changes call updateView for this
            // holder.
            modelSubscription?.dispose()
            modelSubscription = null

            this.model = model
            this.position = position
            checkboxView.makeVisibleIf(showSelection)

            // Renders once right away, because the observer only fires on later changes.
            updateView()

            modelSubscription = model.addObserver { updateView() }
        }

        private fun updateView() {
            // updateView depends on model being set, so setModel must run before it.
            model!!.apply {
                if (title == null) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.visibility = View.VISIBLE
                    titleView.text = title
                }

                // For example, with activePosition 3 the tile bound at position 3 shows the
                // marker, and the tile at position 2 hides it.
                if (position == null || position != activePosition) {
                    selectionMarkerView.visibility = View.GONE
                } else {
                    selectionMarkerView.visibility = View.VISIBLE
                }

                // Thumbnails and icons are requested resized toward 75 by 75 pixels to keep
                // decoding small.
                val resizeOptions = ResizeOptions(75, 75)
                when {
                    // Images and videos load thumbnailUri with the overlay shown; the overlay
                    // resource comes from getOverlayImageResource.
                    FileTypeUtil.isImage(thumbnailUri) || FileTypeUtil.isVideo(thumbnailUri) ->
                        with(draweeView) {
                            visibility = View.VISIBLE

                            overlayView.apply {
                                visibility = View.VISIBLE
                                setImageResource(getOverlayImageResource())
                            }

                            extensionView.visibility = View.GONE

                            retainingDataSourceSupplier.replaceSupplier(Fresco.getImagePipeline().getDataSourceSupplier(
                                ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbnailUri))
                                    .setResizeOptions(resizeOptions)
                                    .build(),
                                null, // no caller context
                                ImageRequest.RequestLevel.FULL_FETCH))
                        }

                    else -> {
                        // The extension is taken from uri, not from thumbnailUri.
                        val extension = UriUtil.getExtension(uri)
                        val fileTypeIcon = extension?.let { FileTypeIcon.get(it) }

                        // A known file type loads its icon resource through the same pipeline and
                        // supplier as thumbnails.
                        if (fileTypeIcon != null) {
                            draweeView.visibility = View.VISIBLE
                            overlayView.visibility = View.GONE
                            extensionView.visibility = View.GONE
                            retainingDataSourceSupplier.replaceSupplier(Fresco.getImagePipeline().getDataSourceSupplier(
                                ImageRequestBuilder.newBuilderWithResourceId(fileTypeIcon.iconResource)
                                    .setResizeOptions(resizeOptions)
                                    .build(),
                                null, // no caller context
                                ImageRequest.RequestLevel.FULL_FETCH))
                        } else {
                            // With no icon, the image is hidden and a text label is shown. An
                            // extension "xyz" becomes ".XYZ", and a missing extension becomes "?".
                            with (draweeView) {
                                visibility = View.GONE
                                overlayView.visibility = View.GONE

                                extensionView.apply {
                                    visibility = View.VISIBLE
                                    text = if (extension != null) ".${extension.toUpperCase()}" else "?"
                                }
                            }
                        }
                    }
                }

                // Runs on every update, so selection changes reported by the model redraw the
                // checkbox.
                checkboxView.setImageResource(if (isSelected) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
            }
        }

        /**
         * Only VIDEO gets the play arrow; resource 0 leaves the overlay with no image.
         */
        private fun getOverlayImageResource(): Int = when (model!!.kind) {
            MediaGalleryItemKind.VIDEO -> R.drawable.ic_play_arrow_white_24dp
            else -> 0
        }

        /**
         * Only the model subscription is released; the image supplier and controller remain for
         * the holder's next bind.
         */
        override fun dispose() {
            modelSubscription?.dispose()
            modelSubscription = null
        }
    }
}

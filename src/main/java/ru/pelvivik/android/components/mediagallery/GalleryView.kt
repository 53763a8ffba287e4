/*
 * A FrameLayout that shows media items as thumbnails, either in a three-column grid or in a
 * horizontal strip, as chosen by the galleryLayout attribute. The items and showSelection
 * properties pass straight through to the adapter. Tapping a thumbnail opens the full-screen
 * overlay with all items, starting at the tapped position, inside the activity's content
 * container.
 */
package ru.pelvivik.android.components.mediagallery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotterknife.bindView
import ru.pelvivik.android.R

class GalleryView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val recyclerView: RecyclerView by bindView(R.id.gallery_view_recycler_view)
    private val galleryAdapter = GalleryViewRecyclerViewAdapter { _, position ->
        val item = context as? AppCompatActivity ?: return@GalleryViewRecyclerViewAdapter
        val supportFragmentManager = item.supportFragmentManager

        val contentView = item.findViewById<View>(android.R.id.content)
        // Uses the first child of android.R.id.content as the container. If the content view is
        // not a ViewGroup or has no children, it uses the content view itself.
        val containerView = contentView.let { it as? ViewGroup }?.getChildAt(0) ?: contentView
        showGalleryOverlay(supportFragmentManager, containerView.id, items, position)
    }

    enum class Layout {
        GRID,
        STRIP
    }

    var showSelection: Boolean
        get() = galleryAdapter.showSelection
        set(value) {
            galleryAdapter.showSelection = value
        }

    var items: List<MediaGalleryItem>
        get() = galleryAdapter.data
        set(value) {
            galleryAdapter.data = value
        }

    init {
        var layout = Layout.GRID
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.GalleryView, 0, 0)
        try {
            // The attribute's integer indexes Layout.values() by ordinal, so 0 means GRID and 1
            // means STRIP. A missing attribute gives 0, which is GRID.
            array.getInt(R.styleable.GalleryView_galleryLayout, 0)
                .let { Layout.values()[it] }
                .also { layout = it }
        } finally {
            // Recycling in finally returns the TypedArray even if the lookup throws.
            array.recycle()
        }

        // Inflation has to come first, because bindView finds recyclerView among the inflated
        // children.
        inflate(context, R.layout.gallery_view, this)

        recyclerView.layoutManager = when (layout) {
            Layout.GRID -> GridLayoutManager(context, 3)
            Layout.STRIP -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        recyclerView.adapter = galleryAdapter
    }
}

package pelvivik.monitorbms.activities.gallery

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.mzelzoghbi.zgallery.entities.ZColor

import kotterknife.bindView

import ru.pelvivik.android.components.mediagallery.GalleryView
import ru.pelvivik.android.components.mediagallery.MediaGalleryItem
import ru.pelvivik.android.components.mediagallery.showGalleryOverlay

import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity

/**
 * Shows the images that ZGallery.show() sends as a grid under a toolbar with the given title and
 * colors, and opens the selected image full screen over it.
 */
class ZGalleryActivity : BaseActivity() {

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val galleryView: GalleryView by bindView(R.id.gallery_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_z_gallery)
        setSupportActionBar(toolbar)

        title = intent.getStringExtra("titleString")
        // -1 means ZGallery was given no toolbar color
        val toolbarColorId = intent.getIntExtra("toolbarColorId", -1)
        if (toolbarColorId != -1) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, toolbarColorId))
        }
        (intent.getSerializableExtra("toolbarTitleColor") as ZColor?)?.let { toolbar.setTitleTextColor(it.toColor()) }
        (intent.getSerializableExtra("bgColor") as ZColor?)?.let { galleryView.setBackgroundColor(it.toColor()) }

        val items = intent.getStringArrayListExtra("images").orEmpty().map { MediaGalleryItem(it) }
        galleryView.showSelection = false
        galleryView.items = items

        // Only on first creation: after a recreation the fragment manager restores the overlay.
        if (savedInstanceState == null && items.isNotEmpty()) {
            val position = intent.getIntExtra("selectedImgPos", 0).coerceIn(items.indices)
            showGalleryOverlay(supportFragmentManager, R.id.root, items, position)
        }
    }

    private fun ZColor.toColor() = if (this == ZColor.WHITE) Color.WHITE else Color.BLACK
}

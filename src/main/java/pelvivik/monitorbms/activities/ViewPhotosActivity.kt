/*
 * Base screen for photo galleries. Subclasses supply the title and a refresh routine. Refresh runs
 * on every onResume and when the data loading context asks for a reload. The subclass then calls
 * setData, which converts the items into gallery entries.
 */
package pelvivik.monitorbms.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import kotterknife.bindView
import ru.pelvivik.android.components.mediagallery.GalleryView
import ru.pelvivik.android.components.mediagallery.MediaGalleryItem
import ru.pelvivik.android.dataloadingcontext.DataLoadingContext
import ru.pelvivik.android.dataloadingcontext.dataLoadingContext
import pelvivik.monitorbms.R
import pelvivik.monitorbms.base.BaseActivity

abstract class ViewPhotosActivity : BaseActivity() {

    protected abstract fun refresh()

    protected abstract val titleString: String?

    override val dataLoadingContext: DataLoadingContext by dataLoadingContext { refresh() }

    private var items: List<ViewPhotosActivityItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_photos)
        // setContentView must come first, because toolbar and galleryView are looked up in the
        // inflated layout on first access.
        setSupportActionBar(toolbar)

        title = titleString
        galleryView.showSelection = false
    }

    val galleryView: GalleryView by bindView(R.id.gallery_view)

    val toolbar: Toolbar by bindView(R.id.toolbar)

    fun setData(items: List<ViewPhotosActivityItem>) {
        this.items = items

        // Each item maps field for field to a MediaGalleryItem, and the list replaces whatever the
        // gallery showed before.
        galleryView.items = items.map { MediaGalleryItem(it.url, it.thumbnailUrl, it.title) }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one right after onCreate.
        refresh()
    }
}

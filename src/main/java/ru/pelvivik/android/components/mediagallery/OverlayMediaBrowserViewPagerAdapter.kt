/*
 * Supplies one ItemFragment per MediaGalleryItem to a ViewPager and turns page changes into
 * onSelected and onUnselected calls. Live fragments are tracked by position: getItem or a restore
 * in instantiateItem adds them, and destroyItem removes them. A page that becomes current before
 * its fragment exists is selected as soon as the fragment is created or restored.
 */
package ru.pelvivik.android.components.mediagallery

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.LinkedHashMap
import ru.pelvivik.android.view.utilites.viewpager.CurrentPageAwareViewPagerAdapter

class OverlayMediaBrowserViewPagerAdapter(
    fragmentManager: FragmentManager,
    val items: List<MediaGalleryItem>
) : FragmentStatePagerAdapter(fragmentManager), CurrentPageAwareViewPagerAdapter {

    /**
     * Holds fragments made by getItem or restored by the pager, and not yet destroyed. These are
     * the pages that onCurrentPageChanged can reach.
     */
    private val fragments = LinkedHashMap<Int, ItemFragment>()
    /**
     * Stays null until the first onCurrentPageChanged.
     */
    private var currentPage: Int? = null

    override fun getItem(position: Int): Fragment {
        val item = items[position]
        val uri = item.uri
        val previewUri = item.thumbnailUri
        val title = item.title
        // A null title is passed as "" because the fragment's title argument is a non-null String.
        val fragment = ItemFragmentStarter.newInstance(uri, previewUri, title ?: "")
        fragments[position] = fragment
        if (currentPage?.let { position == it } == true) {
            fragment.onSelected()
        }
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // Fragments restored from saved state skip getItem, so they are registered here; the
        // identity check avoids selecting a tracked fragment a second time.
        if (fragment is ItemFragment && fragments[position] !== fragment) {
            fragments[position] = fragment
            if (currentPage?.let { position == it } == true) {
                fragment.onSelected()
            }
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragments.remove(position)
    }

    override fun getCount() = items.size

    override fun onCurrentPageChanged(newPosition: Int) {
        // A repeated notification for the same page is ignored, and the old page is unselected
        // before the new one is selected.
        if (currentPage == null || currentPage != newPosition) {
            currentPage?.let { fragments[it]?.onUnselected() }
            currentPage = newPosition
            fragments[newPosition]?.onSelected()
        }
    }
}

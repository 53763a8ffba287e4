/*
 * Shows a full-screen media browser over the current screen. A ViewPager pages through the
 * argument items, and a horizontal thumbnail strip below it stays in step with the pager in both
 * directions. Paging moves the strip's highlight and scroll position, and tapping a thumbnail sets
 * the pager's page. Toolbar share and save actions act on the current page through
 * GalleryItemOperations, which also receives DownloadManager completion broadcasts. The activity's
 * action bar is hidden while the overlay is resumed.
 */
package ru.pelvivik.android.components.mediagallery

import activitystarter.Arg
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.marcinmoskala.activitystarter.argExtra
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotterknife.bindView
import ru.pelvivik.android.R
import ru.pelvivik.android.io.TempFileManager
import ru.pelvivik.android.view.utilites.viewpager.ItemTrackingViewPagerListener
import ru.pelvivik.android.view.utilites.viewpager.enableViewPagerAwareFragments

/**
 * @see showGalleryOverlay
 */
class GalleryOverlayFragment : Fragment() {

    @Arg
    val items: ArrayList<MediaGalleryItem> by argExtra()

    @Arg(optional = true)
    val position: Int by argExtra(defaultValue = 0)

    private val toolbar: Toolbar by bindView(R.id.gallery_toolbar)
    private val viewPager: ViewPager by bindView(R.id.view_pager)
    private val recyclerView: RecyclerView by bindView(R.id.recyclerView)

    @Inject
    lateinit var tempFileManager: TempFileManager

    private lateinit var recyclerViewAdapter: GalleryViewRecyclerViewAdapter
    private lateinit var galleryItemOperations: GalleryItemOperations

    /**
     * Passes every download-complete broadcast on to galleryItemOperations, which is assigned in
     * onViewCreated.
     */
    private val downloadCompleteBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            galleryItemOperations.onDownloadComplete(intent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.gallery_overlay_fragment, container, false)

    /**
     * Injection runs before super.onAttach, so tempFileManager is set before onViewCreated hands
     * it to GalleryItemOperations.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        galleryItemOperations = GalleryItemOperations(requireActivity(), this, recyclerView, tempFileManager)

        toolbar.setNavigationOnClickListener { fragmentManager!!.popBackStack() }
        toolbar.inflateMenu(R.menu.menu_gallery_item)
        // Acts on the page shown now, not on the starting position. Returning false for other menu
        // ids leaves those clicks unhandled.
        toolbar.setOnMenuItemClickListener {
            val item = items[viewPager.currentItem]
            when {
                it.itemId == R.id.share -> galleryItemOperations.share(item)
                it.itemId == R.id.save_to_gallery -> galleryItemOperations.saveToGallery(item)
                else -> return@setOnMenuItemClickListener false
            }
            return@setOnMenuItemClickListener true
        }

        viewPager.adapter = OverlayMediaBrowserViewPagerAdapter(childFragmentManager, items)
        viewPager.addOnPageChangeListener(object : ItemTrackingViewPagerListener(viewPager) {
            // Both the old and the new thumbnails are rebound so the highlight moves.
            // activePosition is updated before updateToolbarMenu reads it.
            override fun onPageChanged(oldPosition: Int, newPosition: Int) {
                recyclerViewAdapter.notifyItemChanged(oldPosition)
                recyclerViewAdapter.notifyItemChanged(newPosition)
                recyclerViewAdapter.activePosition = newPosition
                recyclerView.scrollToPosition(newPosition)

                updateToolbarMenu()
            }
        })

        // This must be assigned before the pager's current item is set below and before
        // updateToolbarMenu runs, because the page listener and that method both read it. The
        // lambda's position parameter shadows the fragment's position property.
        recyclerViewAdapter = GalleryViewRecyclerViewAdapter(position) { _, position ->
            viewPager.currentItem = position
        }
        recyclerViewAdapter.data = items
        recyclerViewAdapter.showSelection = false
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = recyclerViewAdapter

        // Jumps to the requested start item, so position 2 opens on the third item. With the
        // default of 0 the first item shows.
        viewPager.currentItem = position

        viewPager.enableViewPagerAwareFragments()

        updateToolbarMenu()

        super.onViewCreated(view, savedInstanceState)
    }

    private fun updateToolbarMenu() {
        // Save and share are visible only when the active item's uri is an http or https URL, so
        // local items hide both actions. The index comes from the strip adapter's activePosition,
        // not from the pager.
        val isNetworkUrl = URLUtil.isNetworkUrl(items[recyclerViewAdapter.activePosition].uri)
        toolbar.menu
            .findItem(R.id.save_to_gallery)
            .setVisible(isNetworkUrl)

        toolbar.menu
            .findItem(R.id.share)
            .setVisible(isNetworkUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is paired with the unregister in onDestroy, so the receiver stays registered for
        // the fragment's whole lifetime.
        context!!.registerReceiver(downloadCompleteBroadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onResume() {
        super.onResume()

        (activity as AppCompatActivity).supportActionBar?.hide()
    }

    override fun onPause() {
        super.onPause()

        (activity as AppCompatActivity).supportActionBar?.show()
    }

    override fun onDestroy() {
        context!!.unregisterReceiver(downloadCompleteBroadcastReceiver)
        super.onDestroy()
    }
}

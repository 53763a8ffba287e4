/*
 * Adds the gallery overlay fragment to the given container, tagged "overlay_media_browser", and
 * puts the transaction on the back stack so Back removes it.
 */
package ru.pelvivik.android.components.mediagallery

import androidx.fragment.app.FragmentManager

fun showGalleryOverlay(
    fragmentManager: FragmentManager,
    containerViewId: Int,
    items: List<MediaGalleryItem>,
    position: Int
) {
    fragmentManager.beginTransaction().run {
        add(
            containerViewId,
            GalleryOverlayFragmentStarter.newInstance(ArrayList(items), position),
            "overlay_media_browser"
        )
        addToBackStack("overlay_media_browser_tx")
        commit()
    }
}

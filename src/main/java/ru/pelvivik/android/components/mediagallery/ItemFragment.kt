/*
 * Shows one gallery entry on a pager page: uris that FileTypeUtil.isVideo accepts play in an
 * ExoPlayer view, uris that FileTypeUtil.isImage accepts load into a zoomable Fresco view, and any
 * other uri gets a file-type icon or an extension label plus a button that hands the uri to
 * another app. The host calls onSelected when the page becomes current and onUnselected when it
 * leaves. A selection that arrives before the view exists is kept in a flag and replayed from
 * onViewCreated. Only video pages hold a player, and release stops and frees it on unselect, on
 * detach, or before a new one is made.
 */
package ru.pelvivik.android.components.mediagallery

import activitystarter.Arg
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ProgressBarDrawable
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.samples.zoomable.ZoomableDraweeView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.marcinmoskala.activitystarter.argExtra
import kotterknife.bindView
import ru.pelvivik.android.R
import ru.pelvivik.android.io.UriUtil

class ItemFragment : Fragment() {

    private val titleView: TextView by bindView(R.id.title)
    private val imageView: ZoomableDraweeView by bindView(R.id.image)
    private val playerView: PlayerView by bindView(R.id.player)
    private val extensionView: TextView by bindView(R.id.extension_view)
    private val openButton: Button by bindView(R.id.open_button)

    /**
     * Non-null only while a video page is selected; release stops it and clears it.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Set when onSelected runs before the view exists, and consumed by onViewCreated; onUnselected
     * clears it so a late view does not start a page that is no longer current.
     */
    private var selectedBeforeViewCreated = false

    @Arg
    val uri: String by argExtra()
    @Arg
    val previewUri: String by argExtra()
    @Arg(optional = true)
    val title: String by argExtra("")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gallery_overlay_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title argument defaults to "", so a page without a title hides the header entirely.
        if (title.isBlank()) {
            titleView.visibility = GONE
        } else {
            titleView.text = title
        }
        // The flag is cleared before the replay so the deferred selection runs only once.
        if (selectedBeforeViewCreated) {
            selectedBeforeViewCreated = false
            onSelected()
        }
    }

    /**
     * Frees the player so it does not outlive the fragment.
     */
    override fun onDetach() {
        super.onDetach()
        release()
    }

    /**
     * The branches are tested in order, so a uri that passes both the video and the image test is
     * shown as video.
     */
    fun onSelected() {
        // The bound views need the fragment's view, so selection waits until it exists.
        if (view == null) {
            selectedBeforeViewCreated = true
            return
        }

        when {
            FileTypeUtil.isVideo(uri) -> {
                val dataSourceFactory = DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), "MediaBrowser"))
                val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(uri))
                // Releasing first means a repeated onSelected replaces the old player instead of
                // leaking it.
                release()
                val player = ExoPlayerFactory.newSimpleInstance(context)
                player.prepare(mediaSource)

                playerView.player = player
                this.player = player

                imageView.visibility = GONE
                playerView.visibility = VISIBLE
                extensionView.visibility = GONE
                openButton.visibility = GONE
            }
            FileTypeUtil.isImage(uri) -> {
                imageView.hierarchy = GenericDraweeHierarchyBuilder.newInstance(resources)
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setProgressBarImage(ProgressBarDrawable())
                    .setRetryImage(R.drawable.ic_refresh_white_24dp)
                    .build()
                imageView.controller = Fresco.newDraweeControllerBuilder()
                    .setTapToRetryEnabled(true)
                    .setLowResImageRequest(ImageRequest.fromUri(previewUri))
                    .setUri(uri)
                    .build()
                // The icon branch shrinks this view to 250 by 250, so an image page must reset it
                // to fill the page.
                imageView.layoutParams.width = MATCH_PARENT // FIXME so ugly
                imageView.layoutParams.height = MATCH_PARENT

                imageView.visibility = VISIBLE
                playerView.visibility = GONE
                extensionView.visibility = GONE
                openButton.visibility = GONE
            }
            else -> {
                // A null extension skips the icon lookup and shows "?"; for example, "report.doc"
                // with no matching icon shows ".DOC".
                val extension = UriUtil.getExtension(uri)
                val fileIcon = extension?.let { FileTypeIcon[extension] }
                if (fileIcon != null) {
                    val draweeController = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(fileIcon.iconResource).build())
                        .build()
                    imageView.hierarchy = GenericDraweeHierarchyBuilder.newInstance(resources).build()
                    imageView.controller = draweeController
                    // Layout params are in pixels, so the icon's size on screen depends on screen
                    // density.
                    imageView.layoutParams.width = 250 // FIXME so ugly
                    imageView.layoutParams.height = 250

                    imageView.visibility = VISIBLE
                    extensionView.visibility = GONE
                } else {
                    extensionView.text = extension?.let { ".${it.toUpperCase()}" } ?: "?"

                    imageView.visibility = GONE
                    extensionView.visibility = VISIBLE
                }
                playerView.visibility = GONE
                openButton.visibility = VISIBLE

                // A new listener is set on each selection and replaces the previous one.
                openButton.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app can view this uri, so the tap does nothing.
                    }
                }
            }
        }
    }

    fun onUnselected() {
        selectedBeforeViewCreated = false
        release()
    }

    /**
     * Only video uris own a player; it is paused, rewound and released, and the field is cleared
     * so the next onSelected builds a fresh one.
     */
    private fun release() {
        if (FileTypeUtil.isVideo(uri)) {
            player?.run {
                playWhenReady = false
                seekToDefaultPosition()
                release()
            }
            player = null
        }
    }
}

/*
 * Shows one call record in a list row: the date, a formatted phone number, and either an embedded
 * player for the call's recording or a status text in place of it. Each holder gets its own player
 * when it is built, and the init block attaches that player to the row's PlayerView once. Every
 * later bind reuses the same player. An answered call with a recording URL prepares the player
 * with that URL. Any other record stops the player and shows a status message instead.
 */
package pelvivik.monitorbms.activities.point.tabs.calls

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotterknife.bindView
import ru.pelvivik.android.util.log_tag
import ru.pelvivik.monitorbms.client.GetCallsResponse
import pelvivik.monitorbms.R
import timber.log.Timber

class CallViewHolder(itemView: View, val player: SimpleExoPlayer) : RecyclerView.ViewHolder(itemView) {

    private val datetime: TextView by bindView(R.id.datetime)
    private val phoneNumber: TextView by bindView(R.id.phone_number)
    private val playerView: PlayerView by bindView(R.id.player)
    private val status: TextView by bindView(R.id.status)

    /**
     * One listener instance is kept per holder, so that removing it and adding it again on every
     * bind leaves at most one registration on the player.
     */
    private val stateListener = object : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            Timber.tag(log_tag).i("Player state changed to: $playbackState")
        }
    }

    init {
        playerView.apply {
            showController()
            player = this@CallViewHolder.player
            // A timeout of zero or less keeps the playback controls on screen instead of letting
            // them auto-hide.
            controllerShowTimeoutMs = -1
        }
    }

    /**
     * A number of more than four characters that starts with "8" is grouped, so "84951234567"
     * becomes "8 (495) 1234567". Any other number, including "8123", is returned unchanged.
     */
    private fun formatPhoneNumber(number: String): String =
            if (number.startsWith("8") && number.length > 4) {
                "8 (${number.substring(1..3)}) ${number.substring(4)}"
            } else number


    fun bind(model: GetCallsResponse.Call) {
        datetime.text = model.dateTime
        phoneNumber.text = formatPhoneNumber(model.phoneNumber)
        // An answered call whose URL is blank falls into the else branch and is shown as a removed
        // file.
        if (model.status == "ANSWERED" && !model.url.isBlank()) {
            playerView.visibility = View.VISIBLE
            status.visibility = View.GONE

            // Produces DataSource instances through which media data is loaded.
            val dataSourceFactory = DefaultDataSourceFactory(itemView.context,
                    Util.getUserAgent(itemView.context, "Pelvivik"))
            // This is the MediaSource representing the media to be played.
            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(model.url))

            // Prepare the player with the source.
            player.prepare(videoSource)
            // Removing before adding keeps a rebound holder from collecting duplicate log
            // listeners on its player.
            player.removeListener(stateListener)
            player.addListener(stateListener)

        } else {
            status.visibility = View.VISIBLE
            playerView.visibility = View.GONE
            // The recycled holder's player may still hold the previous row's recording, so it is
            // stopped while the player view is hidden.
            player.stop()
            // "ANSWERED" can only arrive here with a blank URL. Statuses other than "ANSWERED" and
            // "NO ANSWER" all map to the error text.
            status.text = when (model.status) {
                "ANSWERED" -> status.context.getString(R.string.file_removed)
                "NO ANSWER" -> status.context.getString(R.string.not_answered).toUpperCase()
                else -> status.context.getString(R.string.error).toUpperCase()
            }
        }
    }
}

/*
 * Groups the call list's players so that only one of them plays at a time, and so they can be
 * paused or released together. The listener added in addPlayer reacts to one player starting. It
 * pauses every other player and rewinds it to the start. After stop, the list is cleared and the
 * released players are no longer tracked.
 */
package pelvivik.monitorbms.activities.point.tabs.calls

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player

class ExoPlayerController {

    private val players = mutableListOf<ExoPlayer>()

    fun pause() {
        players.forEach {
            it.playWhenReady = false
        }
    }

    fun stop() {
        players.forEach {
            it.stop()
            it.release()
        }
        // The list is cleared so that later pause calls do not touch released players.
        players.clear()
    }


    fun addPlayer(player: ExoPlayer) {
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // The check passes, for example, when playWhenReady is true and the state is READY
                // or IDLE. It does not pass for a paused player or one that is buffering.
                if (playWhenReady && arrayOf(Player.STATE_READY, Player.STATE_IDLE).contains(playbackState)) {
                    // Если запущено проигрывание этого плеера, надо остановить и отмотать все остальные
                    players.forEach { otherPlayer ->
                        if (otherPlayer != player) {
                            otherPlayer.playWhenReady = false
                            // The seek is skipped for players that are already at position 0.
                            if (otherPlayer.currentPosition != 0L) {
                                otherPlayer.seekTo(0)
                            }
                        }
                    }
                }
            }
        })

        players.add(player)
    }
}

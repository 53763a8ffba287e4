/*
 * Creates a single SimpleExoPlayer for the given context at construction and exposes it as player.
 */
package ru.pelvivik.android.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer

class ExoPlayerProvider(context: Context) {
    val player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context)
}

/*
 * Slider handler: seeks to the slider value in milliseconds, truncated by toLong.
 */
package com.torvelin.app

import androidx.media3.exoplayer.ExoPlayer

internal class VodPlayerSeekAction(private val exoPlayer: ExoPlayer) : (Float) -> Unit {
    override fun invoke(it: Float) {
        exoPlayer.seekTo(it.toLong())
    }
}

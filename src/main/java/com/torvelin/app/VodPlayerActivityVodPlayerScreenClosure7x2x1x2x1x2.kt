package com.torvelin.app

import androidx.media3.exoplayer.ExoPlayer

internal class VodPlayerActivityVodPlayerScreenClosure7x2x1x2x1x2(private val exoPlayer: ExoPlayer) : (Float) -> Unit {
    override fun invoke(it: Float) {
        exoPlayer.seekTo(it.toLong())
    }
}

/*
 * Seeks 10 000 ms before the last polled position and stamps the interaction time; from 4 000 ms
 * the target is -6 000.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableLongState
import androidx.media3.exoplayer.ExoPlayer

internal class VodPlayerRewindAction(private val exoPlayer: ExoPlayer, private val currentPosition: MutableLongState, private val lastInteraction: MutableLongState) : () -> Unit {
    override fun invoke() {
        exoPlayer.seekTo(currentPosition.longValue - 10000)
        lastInteraction.longValue = System.currentTimeMillis()
    }
}

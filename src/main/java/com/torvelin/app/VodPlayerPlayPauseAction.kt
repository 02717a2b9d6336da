/*
 * Toggles playback by the shared playing flag, which the player's listener keeps current: pause
 * when true, play otherwise; then stamps the interaction time.
 */
package com.torvelin.app

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class VodPlayerPlayPauseAction(private val exoPlayer: ExoPlayer, private val isPlaying: MutableState<Boolean>, private val lastInteraction: MutableLongState) : () -> Unit {
    override fun invoke() {
        if (isPlaying.value) exoPlayer.pause() else exoPlayer.play()
        lastInteraction.longValue = System.currentTimeMillis()
    }
}

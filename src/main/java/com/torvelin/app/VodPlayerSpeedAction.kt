package com.torvelin.app

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.media3.exoplayer.ExoPlayer

internal class VodPlayerSpeedAction(
    private val exoPlayer: ExoPlayer,
    private val context: Context,
    private val playbackSpeed: MutableFloatState
) : () -> Unit {
    override fun invoke() {
        // Ciclo: 0.5x -> 1.0x -> 1.5x -> 2.0x -> 0.5x
        playbackSpeed.floatValue = if (playbackSpeed.floatValue >= 2f) {
            0.5f
        } else {
            playbackSpeed.floatValue + 0.5f
        }
        
        // Applica la velocità solo a questo player
        exoPlayer.setPlaybackSpeed(playbackSpeed.floatValue)
        
        // Mostra indicatore velocità
        Toast.makeText(context, "Velocità: ${playbackSpeed.floatValue}x", Toast.LENGTH_SHORT).show()
    }
}

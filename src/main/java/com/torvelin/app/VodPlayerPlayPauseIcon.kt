/*
 * Draws a 48 dp white icon, Pause while the shared playing flag is true and PlayArrow otherwise,
 * so it shows what a press will do. Reading the state inside the composable invoke lets the icon
 * redraw when the listener flips the flag.
 */
package com.torvelin.app

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VodPlayerPlayPauseIcon(private val isPlaying: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
            contentDescription = "Play/Pause",
            modifier = Modifier.size(48.dp),
            tint = Color.White
        )
    }
}

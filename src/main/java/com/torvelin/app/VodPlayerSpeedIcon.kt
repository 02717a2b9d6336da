/*
 * Draws a 28 dp speed icon in a fixed colour whenever the shared speed is not exactly 1, and white
 * at 1. The exact float test holds because the speed cycle reaches 1 as 0.5 + 0.5, which a float
 * represents exactly.
 */
package com.torvelin.app

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Speed
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VodPlayerSpeedIcon(private val playbackSpeed: MutableFloatState) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = Icons.Outlined.Speed,
            contentDescription = "Speed",
            modifier = Modifier.size(28.dp),
            tint = if (playbackSpeed.floatValue != 1f) Color(0xFF7F13EC) else Color.White
        )
    }
}

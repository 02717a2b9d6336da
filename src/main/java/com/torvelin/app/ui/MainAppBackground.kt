/*
 * Paints the app background: a black fill plus two soft purple radial glows, one centred on the
 * top-left corner and one on the bottom-right.
 */
package com.torvelin.app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

import com.torvelin.app.ui.theme.BlackBackground

/**
 * Both radii scale with width only, so on tall screens the glows cover less of the height. Each
 * circle's radius equals its gradient radius, so the colour reaches full transparency at the edge.
 */
val MainAppBackground: DrawScope.() -> Unit = {
    drawRect(BlackBackground)

    val firstSpotlightStart = Offset(0f, 0f)
    val firstSpotlightBrush = Brush.radialGradient(
        colors = listOf(
            Color(0x404A148C),
            Color(0x154A148C),
            Color(0x004A148C)
        ),
        center = firstSpotlightStart,
        radius = size.width * 0.7f
    )
    drawCircle(
        brush = firstSpotlightBrush,
        radius = size.width * 0.7f,
        center = firstSpotlightStart
    )

    val secondSpotlightStart = Offset(size.width, size.height)
    val secondSpotlightBrush = Brush.radialGradient(
        colors = listOf(
            Color(0x30311B92),
            Color(0x10311B92),
            Color(0x00311B92)
        ),
        center = secondSpotlightStart,
        radius = size.width * 0.8f
    )
    drawCircle(
        brush = secondSpotlightBrush,
        radius = size.width * 0.8f,
        center = secondSpotlightStart
    )
}

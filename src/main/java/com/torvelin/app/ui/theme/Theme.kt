/*
 * Wraps content in the TV Material theme with a single dark color scheme, so composables inside
 * read these purple and near-white colors.
 */
package com.torvelin.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.darkColorScheme

/**
 * Every filled role is paired with WhiteText as its on-color, keeping text readable on it.
 */
private val DarkColorPalette = darkColorScheme(
    primary = PurplePrimary,
    onPrimary = WhiteText,
    secondary = PurpleLight,
    onSecondary = WhiteText,
    background = BlackBackground,
    onBackground = WhiteText,
    surface = PurpleDark,
    onSurface = WhiteText
)

@Composable
fun TorveLinTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColorPalette, content = content)
}

/*
 * Fully opaque ARGB colors that make up the app's dark purple palette.
 */
package com.torvelin.app.ui.theme

import androidx.compose.ui.graphics.Color

val BlackBackground = Color(0xFF0A0515)
val PurpleDark = Color(0xFF1E0B2D)
val PurplePrimary = Color(0xFF8A2BE2)
val PurpleLight = Color(0xFFB066FF)
val WhiteText = Color(0xFFEEEEEE)
val GrayText = Color(0xFFAAAAAA)

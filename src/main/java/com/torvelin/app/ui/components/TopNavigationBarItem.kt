/*
 * Bridges the lazy row's item callback to TopNavItem: the index picks a menu entry, that entry's
 * screen is marked selected when it equals currentScreen, and a click reports that screen.
 */
package com.torvelin.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.torvelin.app.ui.Screen

// Contenuto di ogni voce della barra di navigazione superiore
internal class TopNavigationBarItem(
    private val menuItems: List<Pair<Screen, Triple<String, ImageVector, String>>>,
    private val currentScreen: Screen,
    private val onScreenSelected: (Screen) -> Unit
) : @Composable (TvLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: TvLazyListItemScope,
        index: Int,
    ) {
        // The index is always in range because the row's item count is menuItems.size.
        val item = menuItems[index]
        val screen = item.first
        val (label, icon, _) = item.second
        TopNavItem(
            title = label,
            icon = icon,
            isSelected = (currentScreen == screen),
            onClick = { onScreenSelected(screen) }
        )
    }
}

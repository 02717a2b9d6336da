/*
 * Draws the top navigation as a horizontal lazy row of pill buttons, one for each screen in a
 * fixed list of six. TopNavigationBar builds that list and, for each index, lets
 * TopNavigationBarItem pick the entry and pass it to TopNavItem, which draws the pill. Selection
 * comes only from comparing each entry's screen with currentScreen. A click does not change the
 * selection here; it calls onScreenSelected, so the caller must pass the new screen back in for
 * the highlight to move.
 */
package com.torvelin.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Theaters
import androidx.compose.material.icons.filled.Tv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface
import androidx.tv.material3.Text

import com.torvelin.app.ui.Screen
import com.torvelin.app.ui.theme.PurplePrimary

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun TopNavigationBar(
    currentScreen: Screen,
    onScreenSelected: (Screen) -> Unit,
) {
    // Each entry pairs a screen with a label, an icon and an extra string; only the label and icon
    // are read when drawing. The list is rebuilt on every recomposition of this function.
    val menuItems = listOf(
        Screen.Live to Triple("Live", Icons.Filled.Tv, "Canali Live"),
        Screen.Film to Triple("Film", Icons.Filled.Movie, "Film"),
        Screen.SerieTV to Triple("Serie TV", Icons.Filled.Theaters, "Serie TV"),
        Screen.Cerca to Triple("Cerca", Icons.Filled.Search, "Cerca"),
        Screen.Preferiti to Triple("Preferiti", Icons.Filled.Favorite, "Preferiti"),
        Screen.Account to Triple("Account", Icons.Filled.Person, "Account")
    )

    // spacedBy with CenterHorizontally keeps 16 dp gaps and centres the whole group when the six
    // pills are narrower than the row; when they are wider, the row scrolls within its 50 dp side
    // padding.
    TvLazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp),
        contentPadding = PaddingValues(horizontal = 50.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Keys come from the screen's name, so no two entries may share a name. A new
        // TopNavigationBarItem is built for each item composition and invoked at once with the
        // item scope and index.
        items(
            count = menuItems.size,
            key = { menuItems[it].first.name },
            itemContent = { TopNavigationBarItem(menuItems, currentScreen, onScreenSelected)(this, it) }
        )
    }
}

@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
internal fun TopNavItem(
    title: String,
    icon: ImageVector,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }

    val focusModifier = Modifier.onFocusChanged { isFocused = it.isFocused }
    // A focused scale of 1 keeps the pill at its normal size when focused, so focus shows only
    // through colour.
    val scale = ClickableSurfaceDefaults.scale(focusedScale = 1f)

    // Unselected pills are transparent with light grey content, and the selected one is filled
    // purple with white content; any focused pill turns 80% purple with white content, whether it
    // is selected or not.
    val containerColor = if (isSelected) PurplePrimary else Color.Transparent
    val contentColor = if (isSelected) Color.White else Color.LightGray
    val focusedContainerColor = PurplePrimary.copy(alpha = 0.8f)

    Surface(
        onClick = onClick,
        modifier = focusModifier,
        shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            contentColor = contentColor,
            focusedContainerColor = focusedContainerColor,
            focusedContentColor = Color.White
        ),
        scale = scale
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon,
                contentDescription = title,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))
            // No wrapping and a single line keep each label on one line, so the pill's width
            // follows its text.
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

// Stand-in for androidx.tv:tv-material3, which the registry does not serve: only the members the
// app calls, handing on to Compose material3. Card and Surface take the container colour, content
// colour, scale and border of their focused state while they hold focus.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@RequiresOptIn
annotation class ExperimentalTvMaterial3Api

object MaterialTheme {
    val colorScheme: ColorScheme @Composable get() = androidx.compose.material3.MaterialTheme.colorScheme
}

@Composable
fun MaterialTheme(colorScheme: ColorScheme, content: @Composable () -> Unit) =
    androidx.compose.material3.MaterialTheme(colorScheme = colorScheme) {
        CompositionLocalProvider(LocalContentColor provides colorScheme.onSurface, content = content)
    }

fun darkColorScheme(
    primary: Color, onPrimary: Color, secondary: Color, onSecondary: Color,
    background: Color, onBackground: Color, surface: Color, onSurface: Color
): ColorScheme = androidx.compose.material3.darkColorScheme(
    primary = primary, onPrimary = onPrimary, secondary = secondary, onSecondary = onSecondary,
    background = background, onBackground = onBackground, surface = surface, onSurface = onSurface
)

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontWeight = fontWeight,
    lineHeight = lineHeight, overflow = overflow, softWrap = softWrap, maxLines = maxLines
)

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier, tint: Color = LocalContentColor.current) =
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

class Border(val border: BorderStroke, val shape: Shape = RoundedCornerShape(0.dp))

class ClickableColors internal constructor(
    val containerColor: Color, val contentColor: Color, val focusedContainerColor: Color, val focusedContentColor: Color
)

class ClickableShape internal constructor(val shape: Shape)
class ClickableScale internal constructor(val focusedScale: Float)
class ClickableBorder internal constructor(val focusedBorder: Border?)

open class ClickableDefaults internal constructor() {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = ClickableShape(shape)
    fun scale(focusedScale: Float = 1.1f) = ClickableScale(focusedScale)
    // The default colours are fixed values, not taken from the colour scheme as tv-material3 does,
    // and there are no pressed or disabled colours.
    fun colors(
        containerColor: Color = Color(0xFF2B2930),
        contentColor: Color = Color.White,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor
    ) = ClickableColors(containerColor, contentColor, focusedContainerColor, focusedContentColor)
}

object CardDefaults : ClickableDefaults() {
    fun border(focusedBorder: Border? = null) = ClickableBorder(focusedBorder)
}

object ClickableSurfaceDefaults : ClickableDefaults()

@Composable
fun Card(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableShape = CardDefaults.shape(),
    colors: ClickableColors = CardDefaults.colors(),
    scale: ClickableScale = CardDefaults.scale(),
    border: ClickableBorder = CardDefaults.border(),
    content: @Composable ColumnScope.() -> Unit
) = Clickable(onClick, modifier, shape, colors, scale, border) { Column(content = content) }

/**
 * Unlike tv-material3's Surface, this one takes no border argument and never draws a border.
 */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableScale = ClickableSurfaceDefaults.scale(),
    content: @Composable BoxScope.() -> Unit
) = Clickable(onClick, modifier, shape, colors, scale, ClickableBorder(null)) { Box(content = content) }

@Composable
private fun Clickable(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: ClickableShape,
    colors: ClickableColors,
    scale: ClickableScale,
    border: ClickableBorder,
    content: @Composable () -> Unit
) {
    // Focus alone sets the look here: scale, colours and border switch at once with no animation,
    // and the click shows no indication. tv-material3 animates these changes and also styles the
    // pressed state, which is ignored here.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val focusedBorder = border.focusedBorder.takeIf { focused }
    Box(
        modifier
            .graphicsLayer { if (focused) { scaleX = scale.focusedScale; scaleY = scale.focusedScale } }
            .clip(shape.shape)
            .background(if (focused) colors.focusedContainerColor else colors.containerColor)
            .then(if (focusedBorder != null) Modifier.border(focusedBorder.border, focusedBorder.shape) else Modifier)
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    ) {
        CompositionLocalProvider(
            LocalContentColor provides if (focused) colors.focusedContentColor else colors.contentColor,
            content = content
        )
    }
}

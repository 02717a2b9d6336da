/*
 * Draws a fixed credits block for a TV lazy list item: a dim "Cast: " label with a cast line, then
 * a "Generi: " label followed by three outlined genre chips. Every string is a literal, so the
 * block reads no data or state and looks the same wherever it is placed.
 */
package com.torvelin.app

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Text

internal object CastAndGenresItem {
    /**
     * A lambda with a TvLazyListItemScope receiver, so it can only be invoked inside a TV lazy
     * list item; the body never uses the receiver.
     */
    val content: @Composable TvLazyListItemScope.() -> Unit = {

        Column(
            modifier = Modifier.padding(start = 56.dp, end = 56.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "Cast: ",
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp
                )
                // The 6 dp bottom padding makes the cast row taller, and that is the only gap
                // between the cast row and the genre row.
                Text(
                    text = "Chris Pratt, Rebecca Ferguson, Kali Reis, Kylie Rogers, Chris...",
                    modifier = Modifier.padding(bottom = 6.dp),
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 11.sp
                )
            }
            // Centred vertically because each chip is 4 dp taller than the label, from its 2 dp
            // inner padding at top and bottom.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Generi: ",
                    modifier = Modifier.padding(end = 6.dp),
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                )
                // Genres chips
                listOf("Fantascienza", "Azione", "Thriller").forEach { genre ->
                    Box(
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .border(
                                width = 1.dp,
                                color = Color.White.copy(alpha = 0.3f),
                                shape = RoundedCornerShape(2.dp)
                            )
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The text sits 4 dp from the border at the sides and 2 dp above and
                        // below. The chain pads 6 dp at the end before the border and the rest
                        // after it, so the 6 dp gap between chips falls outside the outline;
                        // swapping the two would move it inside.
                        Text(
                            text = genre,
                            color = Color.White.copy(alpha = 0.8f),
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }

    }
}

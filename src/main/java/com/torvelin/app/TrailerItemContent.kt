/*
 * Draws the trailer section of a TV lazy list item: a bold heading above one focusable card that
 * opens the trailer search through TrailerClickAction. A remembered Boolean follows the card's
 * focus through TrailerFocusAction. The card's own focused colours, scale and border come from its
 * CardDefaults parameters. Content is an extension on TvLazyListItemScope, so it can only be
 * called from inside a TvLazyList item block.
 */
package com.torvelin.app

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.Text

import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.ui.theme.PurpleLight
import com.torvelin.app.ui.theme.PurplePrimary

/**
 * Holds the item and context that each composition passes to a fresh TrailerClickAction; no other
 * state lives in the instance.
 */
internal class TrailerItemContent(
    private val item: TmdbItem,
    private val context: Context
) {

    // TRAILER (YouTube in italiano, nessun download diretto)
    @Composable
    fun TvLazyListItemScope.Content() {
            // 56.dp is added on the left and right and 8.dp on top, and the heading and card are
            // stacked from the top at the start edge.
            Column(modifier = Modifier.padding(horizontal = 56.dp).padding(top = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                Text("Guarda il Trailer", modifier = Modifier.padding(bottom = 12.dp), color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // remember keeps this flag across recompositions of the item. It starts false and
                // only TrailerFocusAction changes it, on each focus gain or loss.
                val isFocusedTrailer = remember { mutableStateOf(false) }

                // A focused card scales to 1.05, turning 150 by 40 dp into about 157.5 by 42 dp.
                // It also switches from PurplePrimary to PurpleLight and gains a 2.dp white border
                // with the same 8.dp corners as its shape.
                Card(onClick = TrailerClickAction(item, context),
                    modifier = Modifier.height(40.dp).width(150.dp).onFocusChanged(TrailerFocusAction(isFocusedTrailer)),
                    shape = CardDefaults.shape(shape = RoundedCornerShape(8.dp)),
                    colors = CardDefaults.colors(containerColor = PurplePrimary, focusedContainerColor = PurpleLight),
                    scale = CardDefaults.scale(focusedScale = 1.05f),
                    border = CardDefaults.border(focusedBorder = Border(border = BorderStroke(2.dp, Color.White), shape = RoundedCornerShape(8.dp)))
                ) {
                    // The row fills the card's fixed 150 by 40 dp box, so the glyph and label are
                    // centred both across and down.
                    Row(modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center) {
                    Text("▶", fontSize = 12.sp, color = Color.White)
                    // An 8.dp gap separates the ▶ glyph from the label text.
                    Spacer(modifier = Modifier.width(8.dp))
                    Text("YOUTUBE TRAILER", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
    }
}

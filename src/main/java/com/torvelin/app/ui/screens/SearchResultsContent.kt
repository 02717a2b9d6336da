/*
 * Adds the current search results to a TV lazy column, one focusable card per item. The count and
 * each item are read from the same results state. Each card's key is the item's id, supplied
 * through SearchResultKeys, so ids must be distinct within one list, as lazy lists require. A
 * click opens the details screen through SearchResultClickAction, and SearchResultContent fills
 * the card.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListScope
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api

import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.ui.theme.PurpleDark

// ── Result item ────────────────────────────────────────────────────────────

@OptIn(ExperimentalTvMaterial3Api::class)
internal class SearchResultsContent(
    private val results: State<List<TmdbItem>>,
    private val context: Context
) : (TvLazyListScope) -> Unit {

    override fun invoke(scope: TvLazyListScope) {
        // Because of the keys, a card's remembered focus state follows its item when the list
        // changes, not its position. A focused card grows to 1.02 times its size, switches to the
        // PurpleDark container and gets a 2dp white border with the same 12dp corners.
        scope.items(
            count = results.value.size,
            key = SearchResultKeys(results),
            itemContent = { index ->
                val item = results.value[index]
                // Focus state of this result card
                val isFocusedItem = remember { mutableStateOf(false) }
                Card(
                    onClick = SearchResultClickAction(context, item),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .onFocusChanged(
                            remember { SearchResultFocusAction(isFocusedItem) }
                        ),
                    shape = CardDefaults.shape(RoundedCornerShape(12.dp)),
                    colors = CardDefaults.colors(
                        containerColor = Color(0xFF1A1A1A),
                        focusedContainerColor = PurpleDark
                    ),
                    scale = CardDefaults.scale(focusedScale = 1.02f),
                    border = CardDefaults.border(
                        focusedBorder = Border(
                            border = BorderStroke(2.dp, Color.White),
                            shape = RoundedCornerShape(12.dp)
                        )
                    ),
                    content = { SearchResultContent(item)(this) }
                )
            }
        )
    }
}

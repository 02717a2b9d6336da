/*
 * Draws one live category inside the outer lazy column: its name as a title, then a horizontal row
 * of cards. Channel items get a channel card and event items get an event card. It reads
 * categories.value at the given index each time it composes, so it shows the entry of the list
 * current at that moment.
 */
package com.torvelin.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text

import com.torvelin.app.data.models.CategoryFolder
import com.torvelin.app.data.models.LiveItem

// One category: its title followed by a horizontal row of its live items.
internal class LiveCategoryRow(
    private val categories: State<List<CategoryFolder>>
) : @Composable (TvLazyListItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: TvLazyListItemScope, index: Int) {
        val category = categories.value[index]
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = category.name,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(
                    start = 50.dp,
                    top = 24.dp,
                    bottom = 14.dp
                )
            )
            // The 157 dp height is the 125 dp card height plus 16 dp of padding at the top and at
            // the bottom.
            TvLazyRow(
                contentPadding = PaddingValues(
                    start = 50.dp,
                    top = 16.dp,
                    end = 50.dp,
                    bottom = 16.dp
                ),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.height(157.dp)
            ) {
                // Channels are keyed on guideName, and events on idEvent, or on the index as text
                // when idEvent is null; anything else is keyed on the index. Keys must not repeat
                // within one category's row.
                items(
                    count = category.items.size,
                    key = { i ->
                        when (val itm = category.items[i]) {
                            is LiveItem.ChannelItem -> itm.channel.guideName
                            is LiveItem.EventItem   -> itm.event.idEvent ?: "$i"
                            else                    -> "$i"
                        }
                    }
                ) { i ->
                    when (val item = category.items[i]) {
                        is LiveItem.ChannelItem -> LiveChannelCard(item.channel)
                        is LiveItem.EventItem   -> LiveEventCard(item.event)
                        else -> {}
                    }
                }
            }
        }
    }
}

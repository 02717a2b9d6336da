/*
 * Builds a TV lazy list item that holds a titled horizontal row of poster cards for the trending
 * list, skipping its first entry. Each card's click starts DetailsActivity with that card's item.
 * The row reads trending.value when it composes, so its count and keys follow the state's current
 * list.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import android.content.Intent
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
import androidx.compose.ui.unit.sp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import androidx.tv.material3.Text
import com.torvelin.app.DetailsActivity
import com.torvelin.app.data.models.TmdbItem

internal fun TrendingRowItemLambda(
    trending: State<List<TmdbItem>>,
    context: Context,
): @Composable TvLazyListItemScope.() -> Unit = {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The 50dp start padding matches the row's horizontal content padding, so the heading
        // lines up with the first card.
        Text(
            text = "Film di Tendenza",
            modifier = Modifier.padding(start = 50.dp, top = 32.dp, end = 0.dp, bottom = 12.dp),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // Positions are shifted by one: idx maps to trending.value[idx + 1]. With 5 trending items
        // the row shows 4 cards for list indices 1 to 4, each keyed by its id, and a single item
        // leaves the row empty.
        TvLazyRow(
            modifier = Modifier.height(292.dp),
            contentPadding = PaddingValues(50.dp, 8.dp, 50.dp, 24.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The first trending item is already shown in the hero section.
            items(
                count = trending.value.size - 1,
                key = { trending.value[it + 1].id },
            ) { idx ->
                val item: TmdbItem = trending.value[idx + 1]
                // item is captured for each card, so a click sends that card's own entry instead
                // of reading the list again.
                PosterCard(
                    item,
                    {
                        // Uses the same "ITEM" extra key as the other launchers.
                        val intent = Intent(context, DetailsActivity::class.java).apply {
                            putExtra("ITEM", item)
                        }
                        context.startActivity(intent)
                    },
                )
            }
        }
    }
}

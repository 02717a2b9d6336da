/*
 * Draws one trending-series poster, and clicking it opens the details activity with the item sent
 * as the "ITEM" extra.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.torvelin.app.DetailsActivity
import com.torvelin.app.data.models.TmdbItem

@Composable
internal fun SeriesTrendingItem(
    trending: State<List<TmdbItem>>,
    context: Context,
    index: Int
) {
    // Positions are shifted by one, so row index 0 shows list entry 1. This shift must match the
    // keys in SeriesTrendingRow.
    val item: TmdbItem = trending.value[index + 1]
    PosterCard(
        item,
        { context.startActivity(Intent(context, DetailsActivity::class.java).apply {
            putExtra("ITEM", item)
        }) }
    )
}

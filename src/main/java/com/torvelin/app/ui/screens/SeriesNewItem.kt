/*
 * Draws one poster card for the new-series entry at a given position, and clicking it opens that
 * entry's details.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.torvelin.app.data.models.TmdbItem

@Composable
internal fun SeriesNewItem(
    newSeries: State<List<TmdbItem>>,
    context: Context,
    index: Int
) {
    // This reads the list's current value, so index must be below its size or the lookup throws.
    val item: TmdbItem = newSeries.value[index]
    PosterCard(
        item,
        SeriesNewItemClick(context, item)
    )
}

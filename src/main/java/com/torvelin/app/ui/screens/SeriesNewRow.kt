/*
 * Fills a lazy TV row with one poster per new-series item. SeriesNewKeys supplies the keys and
 * SeriesNewItem draws each slot.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.torvelin.app.data.models.TmdbItem

internal class SeriesNewRow(
    private val newSeries: State<List<TmdbItem>>,
    private val context: Context
) : (TvLazyListScope) -> Unit {
    override fun invoke(rowScope: TvLazyListScope) {
        // Count, keys and content all read the same State, so they agree on the list as it stands.
        // An empty list gives no slots.
        rowScope.items(
            count = newSeries.value.size,
            key = SeriesNewKeys(newSeries),
            itemContent = { index -> SeriesNewItem(newSeries, context, index) }
        )
    }
}

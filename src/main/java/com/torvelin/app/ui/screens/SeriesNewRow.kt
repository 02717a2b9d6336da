package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.torvelin.app.data.models.TmdbItem

/**
 * Unlike the trending row, this shows every item, with no offset.
 */
internal class SeriesNewRow(
    private val newSeries: State<List<TmdbItem>>,
    private val context: Context
) : Function1<TvLazyListScope, Unit> {
    override fun invoke(TvLazyColumnOrRow: TvLazyListScope) {
        // Keys come from item ids, which must be unique in the list.
        TvLazyColumnOrRow.items(
            count = this.newSeries.value.size,
            key = SeriesNewKeys(this.newSeries),
            itemContent = { index -> SeriesNewItem(this@SeriesNewRow.newSeries, this@SeriesNewRow.context, index) }
        );
    }
}

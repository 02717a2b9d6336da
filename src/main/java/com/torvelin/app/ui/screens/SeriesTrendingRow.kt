package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.torvelin.app.data.models.TmdbItem

/**
 * Row index i shows trending[i + 1], so three items give two cards.
 */
internal class SeriesTrendingRow(
    private val trending: State<List<TmdbItem>>,
    private val context: Context
) : Function1<TvLazyListScope, Unit> {
    override fun invoke(TvLazyColumnOrRow: TvLazyListScope) {
        val series: List<TmdbItem> = this.trending.value;
        // The row leaves out the first trending item
        TvLazyColumnOrRow.items(
            count = series.size - 1,
            key = { index -> this.trending.value[index + 1].id },
            itemContent = { index -> SeriesTrendingItem(this@SeriesTrendingRow.trending, this@SeriesTrendingRow.context, index) }
        );
    }
}

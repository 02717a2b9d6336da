/*
 * Fills a lazy TV row with trending series, starting from the list's second entry, and draws each
 * slot through SeriesTrendingItem.
 */
package com.torvelin.app.ui.screens

import android.content.Context
import androidx.compose.runtime.State
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.torvelin.app.data.models.TmdbItem

internal class SeriesTrendingRow(
    private val trending: State<List<TmdbItem>>,
    private val context: Context
) : (TvLazyListScope) -> Unit {
    /**
     * With five trending items the row has four slots. Their keys are the ids of entries 1 through
     * 4, which is the same shift the item composable uses.
     */
    override fun invoke(rowScope: TvLazyListScope) {
        // The row leaves out the first trending item
        rowScope.items(
            count = trending.value.size - 1,
            key = { index -> trending.value[index + 1].id },
            itemContent = { index -> SeriesTrendingItem(trending, context, index) }
        )
    }
}

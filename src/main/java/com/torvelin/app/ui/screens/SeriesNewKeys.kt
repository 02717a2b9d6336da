/*
 * Gives each new-series row position a key equal to that item's id, so items keep their identity
 * when the list changes.
 */
package com.torvelin.app.ui.screens

import androidx.compose.runtime.State
import com.torvelin.app.data.models.TmdbItem

internal class SeriesNewKeys(
    private val newSeries: State<List<TmdbItem>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any { return newSeries.value[index].id }
}

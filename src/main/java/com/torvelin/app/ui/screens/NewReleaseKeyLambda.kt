/*
 * Supplies lazy list keys by mapping a position to that item's id.
 */
package com.torvelin.app.ui.screens

import androidx.compose.runtime.State
import com.torvelin.app.data.models.TmdbItem

internal fun NewReleaseKeyLambda(newReleases: State<List<TmdbItem>>): (Int) -> Any = { idx ->
    newReleases.value[idx].id
}

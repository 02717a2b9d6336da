/*
 * A zero-argument click handler that starts playback of one TmdbItem. It forwards its scope,
 * context, state holders and service to playContent, together with a URL built from the item id.
 */
package com.torvelin.app

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.VixsrcService

import kotlinx.coroutines.CoroutineScope

internal class PlayClickAction(
    private val service: VixsrcService,
    private val item: TmdbItem,
    private val scope: CoroutineScope,
    private val context: Context,
    private val extracting: MutableState<Boolean>,
    private val selectedSeason: MutableIntState
) : () -> Unit {

    override fun invoke() {
        // getMovieUrl is called again on every click. extracting and selectedSeason are passed
        // through without being read here, and playContent decides what to do with them.
        playContent(scope, context, item, extracting, service, selectedSeason, service.getMovieUrl(item.id))
    }
}

/*
 * Acts as the content lambda for an episode row. Invoking it on a TvLazyListScope adds one item
 * per episode in the shared state. Each item is drawn by EpisodeItem, and the same states, scope,
 * context and service are passed through unchanged.
 */
package com.torvelin.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListScope
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TvEpisode
import com.torvelin.app.data.repository.VixsrcService
import kotlinx.coroutines.CoroutineScope

internal class EpisodeListContent(
    private val episodesState: MutableState<List<TvEpisode>>,
    private val selectedSeasonState: MutableIntState,
    private val vixsrc: VixsrcService,
    private val item: TmdbItem,
    private val scope: CoroutineScope,
    private val context: Context,
    private val extractingState: MutableState<Boolean>,
) : (TvLazyListScope) -> Unit {
    override fun invoke(rowScope: TvLazyListScope) {
        // The count comes from episodesState, so for a list of 5 episodes the indices 0 to 4 are
        // passed on, each valid for that same list.
        rowScope.items(
            count = episodesState.value.size,
        ) { episodeIndex ->
            EpisodeItem(
                episodesState = episodesState,
                selectedSeasonState = selectedSeasonState,
                vixsrc = vixsrc,
                item = item,
                scope = scope,
                context = context,
                extractingState = extractingState,
                episodeIndex = episodeIndex,
            )
        }
    }
}

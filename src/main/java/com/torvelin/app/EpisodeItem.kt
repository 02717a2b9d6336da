/*
 * Renders one episode card in a TV lazy list: it looks up the episode at the given index in the
 * shared episodes state and wires the card's click to a play action for the currently selected
 * season.
 */
package com.torvelin.app

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TvEpisode
import com.torvelin.app.data.repository.VixsrcService
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun TvLazyListItemScope.EpisodeItem(
    episodesState: MutableState<List<TvEpisode>>,
    selectedSeasonState: MutableIntState,
    vixsrc: VixsrcService,
    item: TmdbItem,
    scope: CoroutineScope,
    context: Context,
    extractingState: MutableState<Boolean>,
    episodeIndex: Int,
) {
    // The list is read at render time, so episodeIndex must be below its current size; an index
    // from items(count = size) over this same state keeps that true.
    val episode = episodesState.value[episodeIndex]
    EpisodeCard(
        episode = episode,
        seasonNumber = selectedSeasonState.intValue,
        onClick = EpisodePlayAction(
            vixsrc = vixsrc,
            item = item,
            episode = episode,
            selectedSeasonState = selectedSeasonState,
            scope = scope,
            context = context,
            extractingState = extractingState,
        ),
    )
}

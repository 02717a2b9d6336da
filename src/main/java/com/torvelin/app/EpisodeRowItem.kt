/*
 * Lays out the episodes as a horizontally scrolling TV row that fills the width. Its content is an
 * EpisodeListContent built from the shared states and services, so each episode becomes one
 * clickable card.
 */
package com.torvelin.app

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.list.TvLazyListItemScope
import androidx.tv.foundation.lazy.list.TvLazyRow
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TvEpisode
import com.torvelin.app.data.repository.VixsrcService
import kotlinx.coroutines.CoroutineScope

/**
 * Runs as an item of an outer TV lazy list. It receives the state holders themselves, so the row
 * and its cards read their current values.
 */
@Composable
internal fun TvLazyListItemScope.EpisodeRowItem(
    episodesState: MutableState<List<TvEpisode>>,
    selectedSeasonState: MutableIntState,
    vixsrc: VixsrcService,
    item: TmdbItem,
    scope: CoroutineScope,
    context: Context,
    extractingState: MutableState<Boolean>,
) {
    // The 56dp start and end padding matches the header title and season row, which keeps the
    // cards aligned with them; 16dp separates neighbouring cards.
    TvLazyRow(
        contentPadding = PaddingValues(start = 56.dp, end = 56.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        content = EpisodeListContent(
            episodesState = episodesState,
            selectedSeasonState = selectedSeasonState,
            vixsrc = vixsrc,
            item = item,
            scope = scope,
            context = context,
            extractingState = extractingState,
        ),
    )
}

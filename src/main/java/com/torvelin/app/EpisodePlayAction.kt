/*
 * Turns starting playback of one episode into a no-argument click callback. When invoked, it
 * builds the episode URL from the show id, the selected season and the episode number. It then
 * hands that URL to playContent along with the scope, context and extracting flag.
 */
package com.torvelin.app

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TvEpisode
import com.torvelin.app.data.repository.VixsrcService
import kotlinx.coroutines.CoroutineScope

internal class EpisodePlayAction(
    private val vixsrc: VixsrcService,
    private val item: TmdbItem,
    private val episode: TvEpisode,
    private val selectedSeasonState: MutableIntState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val extractingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The season is read from selectedSeasonState at click time, not when this action is
        // built, so the URL uses the season selected when the card is pressed.
        playContent(
            scope = scope,
            context = context,
            item = item,
            extractingState = extractingState,
            vixsrc = vixsrc,
            selectedSeason = selectedSeasonState,
            contentUrl = vixsrc.getEpisodeUrl(
                item.id,
                selectedSeasonState.intValue,
                episode.episodeNumber,
            ),
            episode = episode,
        )
    }
}

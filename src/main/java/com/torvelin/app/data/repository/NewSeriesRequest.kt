/*
 * Loads TMDB's on-the-air series; a failed request or absent results gives an empty list, while
 * malformed JSON lets Gson's exception escape.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TmdbResponse
import kotlinx.coroutines.CoroutineScope

internal class NewSeriesRequest(
    private val repository: TmdbRepository
) : suspend (CoroutineScope) -> List<TmdbItem> {
    override suspend fun invoke(scope: CoroutineScope): List<TmdbItem> {
        val json = repository.tmdbGet("/tv/on_the_air") ?: return emptyList()
        return repository.gson.fromJson(json, TmdbResponse::class.java).results ?: emptyList()
    }
}

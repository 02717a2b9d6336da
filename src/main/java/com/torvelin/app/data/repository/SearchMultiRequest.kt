/*
 * Searches TMDB films and series in one call while fetching both stream-site id lists in parallel
 * in the caller's scope, and returns the kept results in TMDB order.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TmdbResponse
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

// Ricerca trasversale movie/tv: filtra il risultato con i due Set
// (movieIds/tvIds), così un match senza contenuto reale su vixsrc
// non finisce nei risultati.
internal class SearchMultiRequest(
    private val query: String,
    private val repository: TmdbRepository
) : suspend (CoroutineScope) -> List<TmdbItem> {

    override suspend fun invoke(scope: CoroutineScope): List<TmdbItem> {
        // URL-encodes the query as form data, so "star wars" becomes "star+wars".
        val encoded = URLEncoder.encode(query, "UTF-8")
        // Only the search switches to IO here; the id fetches move to IO inside the repository.
        val resultsDeferred = scope.async(Dispatchers.IO) {
            val json = repository.tmdbGet("/search/multi?query=$encoded") ?: return@async emptyList()
            val response: TmdbResponse = repository.gson.fromJson(json, TmdbResponse::class.java)
            response.results ?: emptyList()
        }
        val movieIdsDeferred = scope.async { repository.fetchVixsrcMovieIds() }
        val tvIdsDeferred = scope.async { repository.fetchVixsrcTvIds() }

        // If any of the three requests throws, await rethrows it here.
        val results = resultsDeferred.await()
        val movieIds = movieIdsDeferred.await()
        val tvIds = tvIdsDeferred.await()

        // Results of other types, such as "person", are dropped.
        return results.filter { item ->
            when (item.mediaType) {
                "movie" -> movieIds.contains(item.id)
                "tv" -> tvIds.contains(item.id)
                else -> false
            }
        }
    }
}

/*
 * Fetches TMDB lists, searches and series details and checks them against the stream site's id
 * lists. Each list method runs an id request and a TMDB request in parallel through available and
 * keeps the TMDB items whose id is listed, so a failed id download empties the row. JSON is parsed
 * with the one shared Gson instance.
 */
package com.torvelin.app.data.repository

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelin.app.data.models.SeasonDetails
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.models.TvShowDetails
import com.torvelin.app.data.models.VixsrcId
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Films and series from TMDB, keeping only the titles whose id the stream site lists.
 */
class TmdbRepository {
    /**
     * Each endpoint can be overridden by a JVM system property; otherwise the default applies.
     */
    val BASE_URL: String = System.getProperty("torvelin.tmdb.url", "https://api.themoviedb.org/3")
    val API_KEY: String = System.getProperty("torvelin.tmdb.key", "")
    val TAG = "TmdbRepository"
    val gson = Gson()
    private val VIXSRC_BASE = System.getProperty("torvelin.vixsrc", "https://vixsrc.to")

    /**
     * Runs TmdbGetRequest on the IO dispatcher; the scope it receives is the one withContext
     * creates.
     */
    suspend fun tmdbGet(endpoint: String): String? =
        withContext(Dispatchers.IO, TmdbGetRequest(endpoint, this))

    suspend fun fetchVixsrcMovieIds(): Set<Int> = fetchVixsrcIds("movie", VixsrcMovieIdListType())

    suspend fun fetchVixsrcTvIds(): Set<Int> = fetchVixsrcIds("tv", VixsrcTvIdListType())

    /**
     * Downloads the whole id list for the type on IO; entries without a tmdbId are skipped, and
     * any error is logged and yields an empty set.
     */
    private suspend fun fetchVixsrcIds(type: String, token: TypeToken<List<VixsrcId>>): Set<Int> =
        withContext(Dispatchers.IO) {
            try {
                val json = URL("$VIXSRC_BASE/api/list/$type?lang=it").readText()
                gson.fromJson(json, token).mapNotNull { it.tmdbId }.toSet()
            } catch (e: Exception) {
                Log.e(TAG, "Vixsrc list failed: ${e.message}")
                emptySet()
            }
        }

    /**
     * Filtering keeps TMDB order: ids {5, 9} and items [9, 7, 5] give [9, 5].
     */
    private suspend fun available(
        ids: suspend (CoroutineScope) -> Set<Int>,
        items: suspend (CoroutineScope) -> List<TmdbItem>
    ): List<TmdbItem> = coroutineScope {
        val idsDeferred = async(block = ids)
        val itemsDeferred = async(block = items)
        val listed = idsDeferred.await()
        itemsDeferred.await().filter { it.id in listed }
    }

    suspend fun getTrendingMovies() = available(
        TrendingMovieIdsRequest(this), TrendingMoviesRequest(this))

    suspend fun getNewReleases() = available(
        NewReleaseIdsRequest(this), NewReleasesRequest(this))

    suspend fun getTrendingSeries() = available(
        TrendingSeriesIdsRequest(this), TrendingSeriesRequest(this))

    suspend fun getNewSeries() = available(
        NewSeriesIdsRequest(this), NewSeriesRequest(this))

    suspend fun searchMulti(query: String): List<TmdbItem> =
        withContext(Dispatchers.IO, SearchMultiRequest(query, this))

    /**
     * Null when the request fails.
     */
    suspend fun getTvShowDetails(id: Int): TvShowDetails? =
        tmdbGet("/tv/$id")?.let { gson.fromJson(it, TvShowDetails::class.java) }

    suspend fun getSeasonDetails(id: Int, season: Int): SeasonDetails? =
        tmdbGet("/tv/$id/season/$season")?.let { gson.fromJson(it, SeasonDetails::class.java) }

    companion object {
        private val IMAGE_BASE = System.getProperty("torvelin.tmdb.images", "https://image.tmdb.org/t/p")

        /**
         * A null path gives null; otherwise base, size and path join directly, so "w500" and
         * "/a.jpg" give ".../w500/a.jpg".
         */
        fun getImageUrl(path: String?, size: String): String? = path?.let { "$IMAGE_BASE/$size$it" }
    }
}

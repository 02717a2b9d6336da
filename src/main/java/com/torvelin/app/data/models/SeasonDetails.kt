/*
 * Maps a season's "episodes" array to TvEpisode items; the list stays null when absent.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class SeasonDetails(
    @SerializedName("episodes") val episodes: List<TvEpisode>? = null
)

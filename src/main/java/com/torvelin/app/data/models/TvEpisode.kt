/*
 * Gson shape of one TMDB episode; a missing number becomes 0 and missing text fields null.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class TvEpisode(
    @SerializedName("episode_number") val episodeNumber: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("still_path") val stillPath: String? = null
)

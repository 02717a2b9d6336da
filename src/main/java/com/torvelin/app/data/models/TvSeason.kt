/*
 * Holds one season entry parsed by Gson; absent JSON keys keep the zero or null defaults.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class TvSeason(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("season_number") val seasonNumber: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("episode_count") val episodeCount: Int = 0
)

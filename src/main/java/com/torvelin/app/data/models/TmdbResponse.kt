/*
 * Gson shape of a TMDB list answer; results stays null when absent.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class TmdbResponse(
    @SerializedName("results") val results: List<TmdbItem>? = null
)

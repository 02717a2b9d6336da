/*
 * Gson model holding only a nullable tmdb_id read from JSON.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class VixsrcId(
    @SerializedName("tmdb_id") val tmdbId: Int? = null
)

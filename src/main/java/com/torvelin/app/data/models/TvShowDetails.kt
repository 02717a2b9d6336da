/*
 * Gson model of a show's id, name and season list; seasons stays null when omitted.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class TvShowDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("seasons") val seasons: List<TvSeason>? = null
)

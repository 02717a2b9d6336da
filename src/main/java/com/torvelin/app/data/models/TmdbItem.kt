package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A film or a series as TMDB lists it: films carry title and release_date, series name and
 * first_air_date; media_type is present only in mixed answers such as trending and search.
 */
data class TmdbItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("media_type") val mediaType: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("release_date") val releaseDate: String? = null,
    @SerializedName("first_air_date") val firstAirDate: String? = null
) : Serializable {
    val displayTitle: String get() = title ?: name ?: ""

    // The first four characters of the date, "" when it is unknown.
    val year: String get() = (releaseDate ?: firstAirDate).orEmpty().take(4)

    fun isSeries(): Boolean = mediaType == "tv" || (mediaType == null && title == null && name != null)
}

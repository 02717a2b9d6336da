package com.torvelin.app.data.models

/**
 * A match as TheSportsDB and the events panel write it. linkedChannel is the channel that shows
 * it, found after parsing, and stays outside equals and copy.
 */
data class SportEvent(
    val idEvent: String? = null,
    val strEvent: String? = null,
    val strHomeTeam: String? = null,
    val strAwayTeam: String? = null,
    val dateEvent: String? = null,
    val strTime: String? = null,
    val strLeague: String? = null,
    val strBroadcast: String? = null,
    val strThumb: String? = null
) {
    var linkedChannel: Channel? = null
}

/*
 * Holds one channel that Gson fills from the GuideNumber, GuideName and URL keys, defaulting each
 * to an empty string. It also carries settable icon, name and score fields.
 */
package com.torvelin.app.data.models

import com.google.gson.annotations.SerializedName

data class Channel(
    @SerializedName("GuideNumber") val guideNumber: String = "",
    @SerializedName("GuideName") val guideName: String = "",
    @SerializedName("URL") val url: String = ""
) {
    // Mutable values kept outside equals/hashCode
    var localIconResId: Int? = null
    var cleanName: String = ""
    var score: Int = 1
    var iconUrl: String = ""
}

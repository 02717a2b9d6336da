/*
 * Matches a channel when its lowercased guide name or clean name contains the query text.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.Channel

private object ChannelContains : (Channel, String) -> Boolean {
    /**
     * The query is not lowercased here, so callers pass it already lowercase.
     */
    override fun invoke(ch: Channel, name: String): Boolean =
        ch.guideName.lowercase().contains(name) || ch.cleanName.lowercase().contains(name)
}

/*
 * Wraps either a channel or a sport event as one live list entry.
 */
package com.torvelin.app.data.models

sealed class LiveItem {
    data class ChannelItem(val channel: Channel) : LiveItem()
    data class EventItem(val event: SportEvent) : LiveItem()
}

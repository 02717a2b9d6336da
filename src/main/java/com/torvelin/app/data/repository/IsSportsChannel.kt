/*
 * Counts a channel as sports unless its lowercased guide name contains any of five excluded words.
 */
package com.torvelin.app.data.repository

import com.torvelin.app.data.models.Channel

private object IsSportsChannel : (Channel) -> Boolean {
    override fun invoke(ch: Channel): Boolean {
        val n = ch.guideName.lowercase()
        // Substring match, so "Sky Cinema Uno" is rejected via "cinema".
        return !n.contains("cinema") && !n.contains("film") && !n.contains("romance") && !n.contains("series") && !n.contains("primafila")
    }
}

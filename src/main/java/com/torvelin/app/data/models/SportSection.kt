/*
 * Pairs a section title with its list of sport events.
 */
package com.torvelin.app.data.models

data class SportSection(
    val title: String,
    val events: List<SportEvent>
)

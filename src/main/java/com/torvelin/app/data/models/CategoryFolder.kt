/*
 * Pairs a folder name with its list of live channel or event items.
 */
package com.torvelin.app.data.models

data class CategoryFolder(
    val name: String,
    val items: List<LiveItem>
)

package com.torvelin.app.ui.screens

import androidx.compose.runtime.State

import com.torvelin.app.data.models.TmdbItem

// Supplies the list key for each search result.
internal class SearchResultKeys(
    private val results: State<List<TmdbItem>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = results.value[index].id
}

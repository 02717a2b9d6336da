/*
 * Holds the state of a search screen: the query text, the active filter tab, the result list and a
 * loading flag, each exposed read-only. A change to the query or the filter cancels any pending
 * search. When the query has at least 3 characters, the change starts a new search after a 500 ms
 * pause, so only the last change in a quick burst reaches the repository. The repository's
 * combined results are then narrowed to movies, TV shows or both, according to the tab.
 */
package com.torvelin.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.TmdbRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel(
    private val repository: TmdbRepository = TmdbRepository()
) : ViewModel() {

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    // "Tutti", "Film", "Serie TV"
    private val _activeFilter = MutableStateFlow("Tutti")
    val activeFilter: StateFlow<String> = _activeFilter.asStateFlow()

    private val _results = MutableStateFlow<List<TmdbItem>>(emptyList())
    val results: StateFlow<List<TmdbItem>> = _results.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * This is the one pending or running search; each new trigger cancels it before replacing it.
     */
    private var searchJob: Job? = null

    fun onQueryChanged(newQuery: String) {
        _query.value = newQuery
        executeSearchWithDebounce()
    }

    fun onFilterChanged(newFilter: String) {
        _activeFilter.value = newFilter
        executeSearchWithDebounce()
    }

    fun clearSearch() {
        _query.value = ""
        _results.value = emptyList()
        // Cancelling a search that is already running still runs the finally block in
        // performSearch, so isLoading goes back to false.
        searchJob?.cancel()
    }

    private fun executeSearchWithDebounce() {
        searchJob?.cancel()
        // A short query such as "ab" empties the results without calling the repository; the
        // cancel above has already stopped any earlier search.
        if (_query.value.length < 3) {
            _results.value = emptyList()
            return
        }

        searchJob = viewModelScope.launch {
            // A cancel that lands during this pause drops the keystroke: typing "a", "av", "ava"
            // quickly leaves only the last job running.
            delay(500) 
            performSearch()
        }
    }

    /**
     * The filter is read after the network call returns, so the tab active at that moment decides
     * what is kept; an unknown filter string keeps nothing.
     */
    private suspend fun performSearch() {
        _isLoading.value = true
        try {
            val allResults = repository.searchMulti(_query.value)
            
            // Filtra gli item in base al tab attivo
            val filtered = allResults.filter { item ->
                when (_activeFilter.value) {
                    "Tutti" -> item.mediaType == "movie" || item.mediaType == "tv"
                    "Film" -> item.mediaType == "movie"
                    "Serie TV" -> item.mediaType == "tv"
                    else -> false
                }
            }
            
            _results.value = filtered
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed search shows an empty list rather than the results of the previous query.
            _results.value = emptyList()
        } finally {
            _isLoading.value = false
        }
    }
}

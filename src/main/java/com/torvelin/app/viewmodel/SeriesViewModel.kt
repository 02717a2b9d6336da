/*
 * Loads trending and new series once, when the view model is created, and exposes both lists with
 * a loading flag. The flag starts true, so the screen shows loading before the fetch begins. Both
 * repository calls run at the same time inside coroutineScope, where a failure in either one
 * cancels the other.
 */
package com.torvelin.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvelin.app.data.models.TmdbItem
import com.torvelin.app.data.repository.TmdbRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SeriesViewModel : ViewModel() {

    private val repository = TmdbRepository()

    private val _trending = MutableStateFlow<List<TmdbItem>>(emptyList())
    val trending: StateFlow<List<TmdbItem>> = _trending

    private val _newSeries = MutableStateFlow<List<TmdbItem>>(emptyList())
    val newSeries: StateFlow<List<TmdbItem>> = _newSeries

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    init {
        fetchContent()
    }

    private fun fetchContent() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Esegui le due chiamate API in parallelo
                coroutineScope {
                    // Both requests are started before either is awaited, so the two network calls
                    // overlap.
                    val trendingDeferred = async { repository.getTrendingSeries() }
                    val newSeriesDeferred = async { repository.getNewSeries() }
                
                    // Trending is awaited first, so newSeries is published only after trending has
                    // arrived, even if its own request finished earlier.
                    _trending.value = trendingDeferred.await()
                    _newSeries.value = newSeriesDeferred.await()
                }
            } catch (e: Exception) {
                // On failure the lists keep their previous values, which are empty on the first
                // load.
                e.printStackTrace()
            } finally {
                // Loading ends on success and on error alike.
                _isLoading.value = false
            }
        }
    }
}

/*
 * Loads trending movies and new releases from the repository in parallel as soon as the view model
 * is created, and publishes them through read-only state flows together with a loading flag.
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

class HomeViewModel : ViewModel() {
    private val repository = TmdbRepository()

    private val _trending = MutableStateFlow<List<TmdbItem>>(emptyList())
    val trending: StateFlow<List<TmdbItem>> = _trending

    private val _newReleases = MutableStateFlow<List<TmdbItem>>(emptyList())
    val newReleases: StateFlow<List<TmdbItem>> = _newReleases

    /**
     * Starts true so observers see a loading state before the first fetch has launched.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading

    init {
        fetchContent()
    }

    private fun fetchContent() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Ties both async calls together, so if either throws, the other is cancelled and
                // the exception reaches the catch below.
                coroutineScope {
                    val trendingDeferred = async { repository.getTrendingMovies() }
                    val newReleasesDeferred = async { repository.getNewReleases() }

                    // Trending is awaited and published first, so a later failure of new releases
                    // leaves trending set but new releases still empty.
                    _trending.value = trendingDeferred.await()
                    _newReleases.value = newReleasesDeferred.await()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs after success or failure, so the flag is cleared either way.
                _isLoading.value = false
            }
        }
    }
}

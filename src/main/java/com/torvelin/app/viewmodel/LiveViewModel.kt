/*
 * Loads live channel folders and daily sports events once, at construction, and publishes the
 * merged folder list and a loading flag as read-only state flows. The init block starts one
 * coroutine in viewModelScope that first reads all channels, because the sports fetch takes them
 * as input, and then fetches categories and sports events in parallel. Each sports section is
 * merged into a folder with the same name or inserted as a new folder. On any exception the folder
 * list keeps its previous value and only the loading flag is cleared.
 */
package com.torvelin.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvelin.app.data.models.CategoryFolder
import com.torvelin.app.data.models.LiveItem
import com.torvelin.app.data.repository.LiveRepository
import com.torvelin.app.data.repository.SportRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LiveViewModel(
    private val repository: LiveRepository,
    private val sportRepository: SportRepository
) : ViewModel() {

    private val _categories = MutableStateFlow<List<CategoryFolder>>(emptyList())
    val categories: StateFlow<List<CategoryFolder>> = _categories.asStateFlow()

    /**
     * Starts true so collectors see a loading state before the coroutine has run.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    init {
        fetchLiveContent()
    }

    private fun fetchLiveContent() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val allChannels = repository.getAllChannels()
                
                // Fetch baseline categories and sports events in parallel
                val (liveCategories, sportSections) = coroutineScope {
                    val categoriesDeferred = async { repository.getLiveCategories() }
                    val sportsDeferred = async { sportRepository.fetchDailySportsEvents(allChannels) }

                    // coroutineScope waits for both results; if either call throws, the other is
                    // cancelled and the exception reaches the catch below.
                    categoriesDeferred.await() to sportsDeferred.await()
                }
                
                val finalCategories = liveCategories.toMutableList()
                // Counts new folders added so far, so each lands after the previous one and
                // section order is kept; e.g. with "Dazn" at index 2, the first new folder goes to
                // 3 and the second to 4.
                var insertOffset = 0
                
                sportSections.forEach { section ->
                    // Check if there is already a channel category with the same name
                    val existingIndex = finalCategories.indexOfFirst { it.name == section.title }
                    
                    val sportItems = section.events.map { LiveItem.EventItem(it) }
                    
                    if (existingIndex != -1) {
                        // Prepend events to the existing category's items
                        val existing = finalCategories[existingIndex]
                        // Sports events come before the folder's existing channel items.
                        val combinedItems = sportItems + existing.items
                        finalCategories[existingIndex] = CategoryFolder(existing.name, combinedItems)
                    } else {
                        // Create a separate folder right after the "Dazn" folder
                        val daznIndex = finalCategories.indexOfFirst { it.name == "Dazn" }
                        if (daznIndex != -1) {
                            finalCategories.add(daznIndex + 1 + insertOffset, CategoryFolder(section.title, sportItems))
                        } else {
                            // Fallback to top if Dazn folder didn't exist
                            finalCategories.add(insertOffset, CategoryFolder(section.title, sportItems))
                        }
                        insertOffset++
                    }
                }
                
                // Published only after every section is merged, so collectors never see a partial
                // list.
                _categories.value = finalCategories
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on both success and failure, so the loading flag is always cleared.
                _isLoading.value = false
            }
        }
    }
}

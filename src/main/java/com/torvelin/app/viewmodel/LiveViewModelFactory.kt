/*
 * Builds LiveViewModel for ViewModelProvider, creating one LiveRepository from the given context
 * and passing that same instance to both SportRepository and the view model.
 */
package com.torvelin.app.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torvelin.app.data.repository.LiveRepository
import com.torvelin.app.data.repository.SportRepository

class LiveViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LiveViewModel::class.java)) {
            val liveRepository = LiveRepository(context)
            val sportRepository = SportRepository(liveRepository)
            return LiveViewModel(liveRepository, sportRepository) as T
        }
        // Any other requested class ends here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}

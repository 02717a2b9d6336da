/*
 * Click handler that passes its fixed filter string to the view model's onFilterChanged.
 */
package com.torvelin.app.ui.screens

import com.torvelin.app.viewmodel.SearchViewModel

internal class SearchFilterClickAction(
    private val viewModel: SearchViewModel,
    private val filter: String
) : () -> Unit {
    override fun invoke() {
        viewModel.onFilterChanged(filter)
    }
}

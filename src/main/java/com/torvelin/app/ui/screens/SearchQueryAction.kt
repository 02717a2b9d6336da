/*
 * Passes every edited query string unchanged to the view model's onQueryChanged.
 */
package com.torvelin.app.ui.screens

import com.torvelin.app.viewmodel.SearchViewModel

internal class SearchQueryAction(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(newQuery: String) {
        viewModel.onQueryChanged(newQuery)
    }
}

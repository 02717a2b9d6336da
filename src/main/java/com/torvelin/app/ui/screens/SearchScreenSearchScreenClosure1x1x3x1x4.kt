package com.torvelin.app.ui.screens

import com.torvelin.app.viewmodel.SearchViewModel

internal class SearchScreenSearchScreenClosure1x1x3x1x4(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override fun invoke(newQuery: String) {
        viewModel.onQueryChanged(newQuery)
    }
}
